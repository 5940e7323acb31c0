/*
 * Sends pushes from the test TCP server into the app while home is bound to it, and checks how the
 * app reacts. The reactions covered are cancelling the held order and speaking its text,
 * refreshing home's latest message, uploading the push client id, checking the order after the
 * link signs in again, the storage limits for message pushes, and the relay bar on the order
 * operation screen. JUnit builds a new instance for each test, so the properties sign in a new
 * driver and touch both servers before any screen starts, and tearDown resets the app statics
 * afterwards.
 */
package com.talrivan.driver

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.pushservice.AppPushManager
import com.dorrenor.ordermodule.OrderOperationActivity
import com.example.tts.TtsEngine
import com.fenrano.api.MessageRepository
import com.fenrano.api.SessionManager
import com.google.gson.Gson
import com.torsavio.module.basecommon.entity.MessageEntity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.torsavio.module.login.InputCodeActivity
import android.widget.EditText
import com.torsavio.module.basecommon.tcp.PushType
import com.torsavio.module.business.R
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import com.torsavio.module.business.ui.fragments.HomePageMsgFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** Jobs H6, H13 and O10 as the TCP stand-in's pushes reach the app, home bound to it. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * Property initializers run in declaration order for each test: reading both servers sets the
     * backend URL and the TCP port before signedInDriver registers this test's driver.
     */
    private val server = TestBackend.server
    private val tcp = TestTcp.server
    private val driver = signedInDriver()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetAppStatics()

    /**
     * Null when the session holds no order.
     */
    private fun heldOrder() = SessionManager.getInstance().currentOrder?.orderNo

    /** Home holding an order, which the server then ends. */
    private fun homeHoldingAnOrderTheServerEnds() = order().also { order ->
        openHome()
        // Home must hold the order before the server ends it, so it is restored first and only
        // later server checks find it ended.
        waitFor("the held order") { heldOrder() == order.orderNo }
        // Status 9 is set on the server's copy only; the app learns of it only through its next
        // push or check.
        order.status = 9
    }

    /**
     * Each call dispatches a new order for this test's driver.
     */
    private fun order() = server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45)

    @Test
    fun h6_cancelPushForTheHeldOrderClearsAndSpeaksIt_runningOrOtherOrdersAreKept() {
        val order = homeHoldingAnOrderTheServerEnds()
        // The first two pushes must change nothing: one gives status 2 for the held order, the
        // other names a different order.
        tcp.push(PushType.ORDER_CANCELLED, """{"orderNo":"${order.orderNo}","message":"仍在服务","orderStatus":2}""")
        tcp.push(PushType.ORDER_CANCELLED, """{"orderNo":"O-other","message":"别的订单","orderStatus":9}""")
        tcp.push(PushType.ORDER_CANCELLED, """{"orderNo":"${order.orderNo}","message":"尾号1234乘客取消了订单","orderStatus":9}""")
        waitFor("the order cleared") { heldOrder() == null }
        // Spoken lines are filtered to these three texts so that other speech is ignored; the
        // spoken form writes the digits 1234 out as words.
        val said = setOf("仍在服务", "别的订单", "尾号一二三四乘客取消了订单")
        assertEquals(listOf("尾号一二三四乘客取消了订单"), TtsEngine.current!!.spoken.map { it.first }.filter { it in said })
    }

    @Test
    fun h6_systemMessagePushRefreshesHomesLatestMessage() {
        val home = openHome()
        val latest = { home.findViewById<TextView>(R.id.tv_message_content).text.toString() }
        // Waits for home's empty-state text before the message is added, so the change seen later
        // comes from the push.
        waitFor("no message yet") { latest() == "暂无消息" }
        server.addMessage(driver, "通知", "今晚高峰")
        // The push has no body; home is expected to fetch the latest message from the backend.
        tcp.push(PushType.SYSTEM_MESSAGE, null)
        waitFor("the new message") { latest() == "今晚高峰" }
    }

    @Test
    fun h6_pushClientIdReachesTheBackend() {
        // signed in on the code screen, which starts the push SDK; home uploads the id it gets
        UserCacheModel.instance.clearUser()
        // The user is cleared and push turned off so that a client id can only come through this
        // sign-in.
        AppPushManager.turnOffPush(app)
        val code = openRoute<InputCodeActivity>("/login/code") { withString("mobile", driver.phone) }
        waitFor("the SMS code") { server.smsCode(driver.phone) != null }
        code.findViewById<EditText>(com.torsavio.module.login.R.id.et_code).setText(server.smsCode(driver.phone))
        code.findViewById<View>(com.torsavio.module.login.R.id.btn_login).performClick()
        waitFor("signed in") { UserCacheModel.instance.isLogin() }
        openHome()
        // Both values must be set and equal, so a missing or stale id on either side fails.
        waitFor("the client id on the backend") { driver.clientId != null && driver.clientId == AppPushManager.clientId }
    }

    @Test
    fun h6_linkSignedInAgainChecksTheHeldOrder_oneTheServerEndedIsCleared() {
        homeHoldingAnOrderTheServerEnds()
        // Drains the services started so far, so the search below sees only those started after
        // the link drops.
        while (shadowOf(app).nextStartedService != null) Unit
        // Dropping the clients makes the app reconnect and sign its link in again; up to 15 s is
        // allowed for the check service to start.
        tcp.dropClients()
        var check: android.content.Intent? = null
        waitFor("the check", 15_000) {
            // Pulls started services until it reaches the check service, discarding any others;
            // null keeps the wait going.
            check = generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == CheckOrderStatusIntentService::class.java.name }
            check != null
        }
        // Robolectric does not run started services, so the captured intent is run by hand through
        // create and one startCommand.
        Robolectric.buildService(CheckOrderStatusIntentService::class.java, check).create().startCommand(0, 1)
        waitFor("the order cleared") { heldOrder() == null }
    }

    @Test
    fun h13_messagePushesAreStoredOnceWithOnePinAndTheLatestTen() {
        val repository = GlobalContext.get().get<MessageRepository>()
        // Each query runs on a new single-thread executor and is waited on, which keeps database
        // access off the thread that runs the main looper.
        val stored = { Executors.newSingleThreadExecutor().submit<List<MessageEntity>> { repository.queryPage(50) }.get() }
        val now = System.currentTimeMillis()
        // Message i has messageTime now + i, so higher numbers are newer; messages 3 and 8 are
        // pinned until an hour from now.
        val message = { i: Int -> MessageEntity(messageNo = "M$i", title = "t$i", messageTime = now + i,
            topFlag = if (i == 3 || i == 8) 1 else 0, topInvalidTime = now + 3_600_000) }
        // the database outlives the sandbox's earlier tests: start from a store holding one message
        Executors.newSingleThreadExecutor().submit { repository.clearAll(); repository.insert(message(0)) }.get()
        // Home opens only after the store holds M0 alone, so its list starts from that one
        // message.
        val home = openHome()
        val shown = home.supportFragmentManager.fragments.filterIsInstance<HomePageMsgFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rv_messages).adapter as MessageListAdapter
        waitFor("home's list loaded") { shown.data.map { it.messageNo } == listOf("M0") }
        (1 until 12).forEach { i ->
            tcp.push(PushType.MESSAGE, Gson().toJson(message(i)))
            // Starting from M0, the count grows to i + 1 and is capped at 10: it reaches 10 at i =
            // 9 and stays 10 at i = 11, dropping the oldest.
            waitFor("M$i stored") { stored().let { s -> s.any { it.messageNo == "M$i" } && s.size == minOf(i + 1, 10) } }
        }
        // M5 again, with a new title and a later time: it must not replace the stored M5, whose
        // title stays t5.
        tcp.push(PushType.MESSAGE, """{"messageNo":"M5","title":"again","messageTime":${now + 99}}""")
        tcp.push(PushType.MESSAGE, """{"messageNo":"M12","title":"t12","messageTime":${now + 12}}""")
        waitFor("M12 stored") { stored().let { s -> s.any { it.messageNo == "M12" } && s.size == 10 } }

        val kept = stored()
        // After M12 the ten kept are M3 to M12; M0, M1 and M2 were dropped as the oldest.
        assertEquals((3..12).map { "M$it" }.toSet(), kept.map { it.messageNo }.toSet())
        // Only one pin survives: M3 arrived pinned but is kept unpinned once M8 arrives.
        assertEquals(listOf("M8"), kept.filter { it.topFlag == 1 }.map { it.messageNo })
        assertEquals("t5", kept.single { it.messageNo == "M5" }.title)
        // Home lists the pinned M8 first, then the rest newest first by messageTime.
        waitFor("home's list") { shown.data.map { it.messageNo } == listOf("M8", "M12", "M11", "M10", "M9", "M7", "M6", "M5", "M4", "M3") }
    }

    @Test
    fun o10_relayCountdownPushShowsTheRelayBarOnTheOperationScreen_itsStopHidesIt() {
        // Status 3 on the server, so the operation screen opens with the arrive-at-destination
        // action that is awaited below.
        val order = order().apply { status = 3 }
        openHome()
        val screen = openRoute<OrderOperationActivity>("/order/operation") { withString("ORDER_NO_EXTRA", order.orderNo) }
        val bar = screen.findViewById<View>(com.dorrenor.ordermodule.R.id.ll_relay)
        // Waits until the screen has loaded the order, shown by its action text, before any push.
        waitFor("the order") { screen.findViewById<TextView>(com.dorrenor.ordermodule.R.id.tv_action).text == app.getString(com.dorrenor.ordermodule.R.string.str_arrive_destination) }
        val relay = order()
        // The relay is a second dispatched order; startTime is taken from the server clock, so the
        // countdown starts at the current time.
        tcp.push(PushType.RELAY_COUNTDOWN, """{"start":true,"relayOrderId":"${relay.orderNo}","startTime":${VenusTimeManager.INSTANCE.serverTime}}""")
        waitFor("the relay bar") { bar.visibility == View.VISIBLE }
        // The stop push names the same relay order and has no start time.
        tcp.push(PushType.RELAY_COUNTDOWN, """{"start":false,"relayOrderId":"${relay.orderNo}"}""")
        waitFor("the relay bar hidden") { bar.visibility == View.GONE }
    }
}
