/*
 * Room DAO over t_push_message: rows are written with insertMessage, counted by messageNo, paged
 * by queryMessages and unpinned with clearTop.
 */
package com.torsavio.module.basecommon.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torsavio.module.basecommon.entity.MessageEntity

/**
 * The local store of pushed messages (table t_push_message): the pinned one first, then newest first.
 */
@Dao
interface MessageDao {

    @Query("DELETE FROM t_push_message")
    fun clearAll()

    @Query("DELETE FROM t_push_message")
    fun deleteAllMessages()

    /**
     * The expression topFlag = 1 evaluates to 1 or 0, so pinned rows sort first; only the first
     * pageSize rows are read, with no offset.
     */
    @Query("SELECT * FROM t_push_message ORDER BY topFlag = 1 DESC, messageTime DESC, _id DESC LIMIT :pageSize")
    fun queryMessages(pageSize: Int): MutableList<MessageEntity>

    @Query("SELECT COUNT(*) FROM t_push_message WHERE messageNo = :messageNo")
    fun getMessageStatus(messageNo: String): Int

    /**
     * When a conflicting row is ignored, Room returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertMessage(messageEntity: MessageEntity): Long

    @Query("DELETE FROM t_push_message WHERE messageNo = :messageNo")
    fun deleteMessage(messageNo: String): Int

    @Query("UPDATE t_push_message SET topFlag = 0 WHERE topFlag = 1")
    fun clearTop()
}
