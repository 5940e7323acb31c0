package com.torsavio.module.basecommon.tcp

import com.squareup.moshi.JsonClass

/**
 * JSON form of a NettyMsgEntity, kept in TcpMsgEntity.msg while it waits to be resent.
 */
@JsonClass(generateAdapter = true)
class TcpMsgJson(val id: String?, val confirm: Boolean, val type: Int, val body: String?, val time: Long)
