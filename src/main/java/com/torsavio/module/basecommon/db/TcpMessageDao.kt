package com.torsavio.module.basecommon.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.torsavio.module.basecommon.entity.TcpMsgEntity

@Dao
interface TcpMessageDao {

    @Query("SELECT * FROM t_tcp_msg ORDER BY locationTime")
    fun getAll(): List<TcpMsgEntity>

    @Insert
    fun insert(entity: TcpMsgEntity): Long

    @Query("DELETE FROM t_tcp_msg WHERE locationTime = :locationTime")
    fun deleteByLocationTime(locationTime: Long): Int
}
