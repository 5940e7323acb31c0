package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A location message that could not be sent over TCP; msg is its TcpMsgJson, latLng "lat,lng".
 * Keyed by the fix's location time, which is how a resent row is deleted.
 */
@Entity(tableName = "t_tcp_message")
class TcpMsgEntity(
    val msg: String,
    @PrimaryKey val locationTime: Long,
    val latLng: String
)
