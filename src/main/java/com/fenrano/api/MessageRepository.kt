/*
 * Each method forwards to one MessageDao call and returns that result unchanged, so how empty,
 * duplicate or missing messages are handled depends on the DAO.
 */
package com.fenrano.api

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.db.MessageDao
import com.torsavio.module.basecommon.entity.MessageEntity

class MessageRepository(private val messageDao: MessageDao, var api: LxApi) {

    fun clearAll() = messageDao.clearAll()
    fun clearMessages() = messageDao.deleteAllMessages()

    /**
     * pageSize is passed on unchecked, so a zero or negative value reaches the DAO as given.
     */
    fun queryPage(pageSize: Int): MutableList<MessageEntity> =
        messageDao.queryMessages(pageSize)

    fun countByNo(messageNo: String): Int = messageDao.getMessageStatus(messageNo)

    fun insert(messageEntity: MessageEntity) = messageDao.insertMessage(messageEntity)

    fun delete(messageNo: String) = messageDao.deleteMessage(messageNo)

    fun clearTop() = messageDao.clearTop()


}
