/*
 * Runs a single-threaded Netty event loop that dials the configured host, frames each message with
 * a varint length and passes it through NettyMsgCodec to an inbound handler. bind registers the
 * callbacks and starts the first connect. channelActive stores the channel and sends auth, and
 * only the server's auth reply opens sending. Connect failures, channel closes and idle timeouts
 * all lead to reconnect, which schedules a new connect on the same loop while bound is true.
 * unBind clears bound before closing, so the close it triggers does not reconnect.
 */
package com.bralevex.library.netty.protobuf

import android.content.Context
import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.client.NettyClient
import com.bralevex.library.netty.data.NettyMsgEntity
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender
import io.netty.handler.logging.LoggingHandler
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import io.netty.handler.timeout.IdleStateHandler
import java.util.concurrent.TimeUnit

/**
 * Long TCP connection to the push server. On connect it sends TYPE_AUTH with the auth content;
 * TYPE_AUTH_OK binds it, TYPE_AUTH_FAIL reports authError and stops. A heartbeat goes out after
 * heartbeatInterval seconds without writes; a lost connection is retried every RECONNECT_DELAY_S
 * seconds until unBind. Callbacks run on Netty's I/O thread.
 */
class NettyProtoBufClient private constructor(private val config: Builder) : NettyClient() {

    companion object {
        const val TYPE_AUTH = 1
        const val TYPE_AUTH_OK = 2
        const val TYPE_AUTH_FAIL = 3
        const val TYPE_HEARTBEAT = 4
        const val TYPE_ACK = 5
        private const val RECONNECT_DELAY_S = 5L

        /**
         * Builds a control message with only type and body set; id and time keep whatever the
         * entity gives them.
         */
        fun control(type: Int, body: String?) = NettyMsgEntity().also { it.type = type; it.body = body }
    }

    class Builder {
        internal var debug = false
        internal var authContent = ""
        internal var host = "127.0.0.1"
        internal var port = 0
        internal var heartbeatInterval = 5

        fun enableDebug(debug: Boolean) = apply { this.debug = debug }
        fun setAuthContent(authContent: String) = apply { this.authContent = authContent }
        fun setHost(host: String, port: Int) = apply { this.host = host; this.port = port }
        fun setHeartbeatInterval(seconds: Int) = apply { heartbeatInterval = seconds }
        fun build() = NettyProtoBufClient(this)
    }

    private val callback = NettyCallback()
    private var group: EventLoopGroup? = null
    @Volatile private var channel: Channel? = null
    @Volatile private var authed = false
    @Volatile private var bound = false

    /**
     * True only after TYPE_AUTH_OK on a channel that is still active; channelInactive clears
     * authed.
     */
    override fun isConnected(): Boolean = authed && channel?.isActive == true

    override fun bind(context: Context, nettyCallback: NettyCallback.() -> Unit) {
        callback.nettyCallback()
        bound = true
        // A single thread runs all channel I/O, the connect listeners and the scheduled
        // reconnects.
        group = NioEventLoopGroup(1)
        connect()
    }

    override fun unBind(context: Context) {
        bound = false
        channel?.close()
        // Shuts the loop down with no quiet period and a one-second timeout.
        group?.shutdownGracefully(0, 1, TimeUnit.SECONDS)
    }

    override fun sendMsg(nettyMsgEntity: NettyMsgEntity, retry: Boolean, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)?) {
        write(nettyMsgEntity, nettyMsgSendCallback)
    }

    override fun sendAck(id: String, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)?) {
        // An ack carries the acknowledged message's id as its body.
        write(control(TYPE_ACK, id), nettyMsgSendCallback)
    }

    private fun write(msg: NettyMsgEntity, nettyMsgSendCallback: (NettyMsgSendCallback.() -> Unit)?) {
        // The DSL block is applied to a fresh callback object just to take its result action; when
        // there is no block, the result is dropped.
        val result = nettyMsgSendCallback?.let { NettyMsgSendCallback().apply(it).mResultAction }
        val ch = channel
        // Before auth succeeds, a send fails at once on the caller's thread with
        // IllegalStateException instead of being queued.
        if (ch == null || !isConnected()) {
            result?.invoke(false, IllegalStateException("not connected"))
            return
        }
        // On an authenticated channel, the result comes from the write future's listener, and the
        // cause is null on success.
        ch.writeAndFlush(msg).addListener(ChannelFutureListener { result?.invoke(it.isSuccess, it.cause()) })
    }

    private fun connect() {
        // group is null only before bind, when there is nothing to connect on.
        val g = group ?: return
        Bootstrap().group(g).channel(NioSocketChannel::class.java)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10_000)
            .handler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    // Placed first so it logs the raw bytes in both directions.
                    if (config.debug) ch.pipeline().addLast(LoggingHandler())
                    // With an interval of 5, the client sends a heartbeat after 5 s without writes
                    // and closes after 15 s without reads. Inbound bytes pass the frame decoder
                    // before the codec, and outbound messages pass the codec before the length
                    // prepender, so the codec always handles exactly one message body.
                    ch.pipeline().addLast(
                        IdleStateHandler(config.heartbeatInterval * 3, config.heartbeatInterval, 0),
                        ProtobufVarint32FrameDecoder(), ProtobufVarint32LengthFieldPrepender(),
                        NettyMsgCodec(), InboundHandler()
                    )
                }
            })
            .connect(config.host, config.port).addListener(ChannelFutureListener {
                // Success continues in channelActive; a failed dial reports a bind failure and
                // schedules a retry.
                if (!it.isSuccess) {
                    callback.mBindFailAction?.invoke(it.cause()?.message ?: "connect failed")
                    reconnect()
                }
            })
    }

    private fun reconnect() {
        // Once bound is false, after unBind or an auth failure, no retry is scheduled; otherwise
        // another connect runs 5 seconds later.
        if (bound) group?.schedule({ connect() }, RECONNECT_DELAY_S, TimeUnit.SECONDS)
    }

    private inner class InboundHandler : SimpleChannelInboundHandler<NettyMsgEntity>() {
        override fun channelActive(ctx: ChannelHandlerContext) {
            // The channel is stored before auth, but isConnected keeps write blocked until
            // TYPE_AUTH_OK arrives.
            channel = ctx.channel()
            // Written directly on the context because write would refuse it while unauthenticated.
            ctx.writeAndFlush(control(TYPE_AUTH, config.authContent))
        }

        override fun channelRead0(ctx: ChannelHandlerContext, msg: NettyMsgEntity) {
            when (msg.type) {
                TYPE_AUTH_OK -> {
                    authed = true
                    callback.mBindSuccessAction?.invoke()
                }
                TYPE_AUTH_FAIL -> {
                    // bound is cleared first so the close caused by shutting down the group does
                    // not schedule a reconnect.
                    bound = false
                    callback.mAuthErrorAction?.invoke()
                    group?.shutdownGracefully(0, 1, TimeUnit.SECONDS)
                }
                // Heartbeats and acks from the server are swallowed; every other type goes to the
                // message callback.
                TYPE_HEARTBEAT, TYPE_ACK -> {}
                else -> callback.mMessageReceivedAction?.invoke(msg)
            }
        }

        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            // Events that are not idle events are passed further down the pipeline unchanged.
            if (evt !is IdleStateEvent) return super.userEventTriggered(ctx, evt)
            // no answer for three heartbeats: the link is dead, closing it triggers the reconnect
            if (evt.state() == IdleState.READER_IDLE) ctx.close()
            else ctx.writeAndFlush(control(TYPE_HEARTBEAT, null))
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            // Sends are refused from here until a new channel authenticates.
            authed = false
            callback.mCloseAction?.invoke()
            reconnect()
        }

        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            // Any pipeline error closes the channel, and channelInactive then schedules the
            // reconnect.
            ctx.close()
        }
    }
}
