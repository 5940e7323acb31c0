/*
 * Queue of location messages not yet sent over TCP: rows are read oldest first and deleted by the
 * location time that keys each row.
 */
package com.torsavio.module.basecommon.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torsavio.module.basecommon.entity.TcpMsgEntity

@Dao
interface TcpMessageDao {
    @Query("SELECT * FROM t_tcp_message ORDER BY locationTime")
    fun getAll(): List<TcpMsgEntity>

    /**
     * A second row with the same locationTime replaces the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: TcpMsgEntity)

    @Query("DELETE FROM t_tcp_message WHERE locationTime = :locationTime")
    fun deleteByLocationTime(locationTime: Long)
}
