package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A TCP message that failed to send, kept until it is resent; rows are keyed by the fix's time.
 */
@Entity(tableName = "t_tcp_msg")
data class TcpMsgEntity(
    var msg: String,
    var locationTime: Long,
    var latLng: String? = null,
) {
    @PrimaryKey(autoGenerate = true)
    var _id = 0
}
