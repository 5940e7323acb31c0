/*
 * Mutable message record. Construction stamps a unique id and the creation time. confirm, type and
 * body start as false, 0 and null until the caller sets them.
 */
package com.bralevex.library.netty.data

import androidx.annotation.Keep

import java.util.UUID

@Keep
class NettyMsgEntity {

    var id: String
    var confirm: Boolean = false
    var type: Int = 0
    var body: String? = null
    var time: Long
    init {
        // A UUID string has 36 characters; removing its four hyphens leaves 32 hex characters.
        id = UUID.randomUUID().toString().replace("-","")
        time = System.currentTimeMillis()
    }

    override fun toString(): String {
        return "MsgEntity(id='$id', confirm=$confirm, type=$type, body='$body', time=$time)"
    }

}
