/*
 * Abstract base for a Netty client. Subclasses implement isConnected, bind and unBind. The sendMsg
 * overloads and sendAck do nothing by default, so a subclass overrides only the ones it supports.
 * Creating any instance sets Netty's internal logging to the JDK logger factory.
 */
package com.bralevex.library.netty.client

import android.content.Context

import androidx.annotation.Keep

import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity

import io.netty.util.internal.logging.InternalLoggerFactory
import io.netty.util.internal.logging.JdkLoggerFactory

@Keep
abstract class NettyClient {


    init{
        // jdk 日志
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE)
    }

    abstract fun isConnected() : Boolean

    /**
     * The lambda runs with a NettyCallback as its receiver, for example bind(ctx) { bindSuccess {
     * } }, so the caller registers listeners inside it.
     */
    abstract fun bind(context:Context, nettyCallback: (NettyCallback.() -> Unit))

    abstract fun unBind(context:Context)


    open fun sendMsg(text: String, topic: String, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)? = null) {

    }

    open fun sendMsg(nettyMsgEntity: NettyMsgEntity, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)? = null) {
    }

    open fun sendMsg(nettyMsgEntity: NettyMsgEntity, retry:Boolean = false, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)? = null) {
    }

    open fun sendAck(id: String, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)? = null) {
    }

}
