package com.example.sdk

import android.app.Application
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import com.example.tcp.TcpPushServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/** C1: the long connection against the TCP push server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class C1TcpLinkTest {
    private val server = TcpPushServer { it == "B1@tok1@u1" }
    private val ctx get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    private fun client(auth: String, port: Int) = NettyProtoBufClient.Builder()
        .setAuthContent(auth).setHost("127.0.0.1", port).setHeartbeatInterval(1).build()

    @Test
    fun c1_authenticates_receivesPush_acksAndBeats() {
        val port = server.start()
        val bound = CountDownLatch(1)
        val pushes = LinkedBlockingQueue<NettyMsgEntity>()
        val client = client("B1@tok1@u1", port)
        client.bind(ctx) {
            bindSuccess { bound.countDown() }
            messageReceived { pushes.add(it); client.sendAck(it.id) }
        }
        assertTrue(bound.await(5, SECONDS))
        assertTrue(client.isConnected())

        val pushed = server.push(201, "{\"orderNo\":\"O1\"}", confirm = true)
        val got = pushes.poll(5, SECONDS)!!
        assertEquals(pushed.id, got.id)
        assertEquals(201, got.type)
        assertEquals("{\"orderNo\":\"O1\"}", got.body)
        assertTrue(got.confirm)

        val sent = CountDownLatch(1)
        client.sendMsg(NettyMsgEntity().also { it.type = 101; it.body = "101,u1" }, false) {
            onResult { ok, _ -> if (ok) sent.countDown() }
        }
        assertTrue(sent.await(5, SECONDS))
        val deadline = System.currentTimeMillis() + 5000
        while ((server.received.isEmpty() || pushed.id !in server.acked || server.heartbeats.get() == 0)
            && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("101,u1", server.received.single().body)
        assertTrue(pushed.id in server.acked)
        assertTrue(server.heartbeats.get() > 0)
        client.unBind(ctx)
    }

    @Test
    fun c1_wrongAuthString_isRefused_andReportedAsAuthError() {
        val port = server.start()
        val authError = CountDownLatch(1)
        var bound = false
        val client = client("B1@stale@u1", port)
        client.bind(ctx) {
            bindSuccess { bound = true }
            authError { authError.countDown() }
        }
        assertTrue(authError.await(5, SECONDS))
        assertFalse(bound)
        assertFalse(client.isConnected())
        assertEquals(0, server.clientCount())
    }
}
