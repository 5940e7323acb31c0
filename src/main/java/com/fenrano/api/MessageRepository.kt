package com.fenrano.api

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.db.MessageDao
import com.torsavio.module.basecommon.entity.MessageEntity

/**
 * Each method forwards directly to messageDao with no caching or mapping, so threading and
 * transaction rules are those of the DAO.
 */
class MessageRepository(private val messageDao: MessageDao, var lxApi: LxApi) {

    fun clearAll() = messageDao.clearAll()
    fun clearMessages() = messageDao.deleteAllMessages()

    fun queryMessages(pageSize: Int): List<MessageEntity> =
        messageDao.queryMessages(pageSize)

    fun getMessageStatus(messageNo: String): Int = messageDao.getMessageStatus(messageNo)

    fun insertMessage(messageEntity: MessageEntity) = messageDao.insertMessage(messageEntity)

    fun deleteMessage(messageNo: String) = messageDao.deleteMessage(messageNo)


}
