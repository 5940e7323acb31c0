// Stand-in for the private TCP push server that NettyProtoBufClient talks to. Runs on 127.0.0.1
// (Netty, same framing), refuses auth strings that isAuthorized rejects, answers heartbeats, acks
// client messages sent with confirm, keeps what clients send and pushes what it is given.
package com.example.tcp

import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.protobuf.NettyMsgCodec
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.TYPE_ACK
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.TYPE_AUTH
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.TYPE_AUTH_FAIL
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.TYPE_AUTH_OK
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.TYPE_HEARTBEAT
import com.bralevex.library.netty.protobuf.NettyProtoBufClient.Companion.control
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.group.DefaultChannelGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender
import io.netty.util.concurrent.GlobalEventExecutor
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TcpPushServer(private val isAuthorized: (authContent: String) -> Boolean) {
    /** Messages from authenticated clients, in arrival order. */
    val received = CopyOnWriteArrayList<NettyMsgEntity>()
    /** Ids the clients acknowledged. */
    val acked = CopyOnWriteArrayList<String>()
    val heartbeats = AtomicInteger()

    private val group = NioEventLoopGroup(1)
    private val clients = DefaultChannelGroup(GlobalEventExecutor.INSTANCE)
    private var serverChannel: Channel? = null

    /** Starts listening on 127.0.0.1; port 0 takes a free port. Returns the port. */
    fun start(port: Int = 0): Int {
        serverChannel = ServerBootstrap().group(group).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(
                        ProtobufVarint32FrameDecoder(), ProtobufVarint32LengthFieldPrepender(),
                        NettyMsgCodec(), Handler()
                    )
                }
            })
            .bind("127.0.0.1", port).sync().channel()
        return (serverChannel!!.localAddress() as InetSocketAddress).port
    }

    /** Pushes a message to every authenticated client and returns it (its id is what an ack names). */
    fun push(type: Int, body: String?, confirm: Boolean = false): NettyMsgEntity {
        val msg = NettyMsgEntity().also { it.type = type; it.body = body; it.confirm = confirm }
        clients.writeAndFlush(msg).await(5, TimeUnit.SECONDS)
        return msg
    }

    fun clientCount() = clients.size

    /** Closes every client connection, as a network loss would (clients reconnect by themselves). */
    fun dropClients() {
        clients.close().awaitUninterruptibly()
    }

    fun stop() {
        clients.close().awaitUninterruptibly()
        serverChannel?.close()?.awaitUninterruptibly()
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS)
    }

    private inner class Handler : SimpleChannelInboundHandler<NettyMsgEntity>() {
        override fun channelRead0(ctx: ChannelHandlerContext, msg: NettyMsgEntity) {
            val ch = ctx.channel()
            when {
                msg.type == TYPE_AUTH -> if (isAuthorized(msg.body.orEmpty())) {
                    clients.add(ch)
                    ch.writeAndFlush(control(TYPE_AUTH_OK, null))
                } else {
                    ch.writeAndFlush(control(TYPE_AUTH_FAIL, null)).addListener(ChannelFutureListener.CLOSE)
                }
                !clients.contains(ch) -> ch.close()
                msg.type == TYPE_HEARTBEAT -> {
                    heartbeats.incrementAndGet()
                    ch.writeAndFlush(control(TYPE_HEARTBEAT, null))
                }
                msg.type == TYPE_ACK -> acked.add(msg.body)
                else -> {
                    received.add(msg)
                    if (msg.confirm) ch.writeAndFlush(control(TYPE_ACK, msg.id))
                }
            }
        }
    }
}
