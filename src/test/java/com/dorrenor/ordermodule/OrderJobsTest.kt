package com.dorrenor.ordermodule

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.activity.ui.rank.ActivityRankActivity
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.order.report.ReportEditActivity
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.recoder.AudioRecorderManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorrenor.ordermodule.ui.UpdateCancelReasonActivity
import com.example.backend.BackendServer
import com.example.oss.ObjectStorage
import com.fenrano.api.CacheModel
import com.fenrano.api.maps.DiMap
import com.fenrano.api.maps.DiMapView
import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.nav.DNavigator
import com.fenrano.api.nav.model.ParallelRoadInfo
import com.talrivan.driver.TestBackend
import com.talrivan.driver.awaitStartedActivity
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.startedScreen
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.tcp.PushType
import com.talrivan.driver.TestTcp
import com.talrivan.driver.openHome
import com.torsavio.module.business.ui.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Jobs O1-O11: the order screens, opened by their routes in the app as it starts, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    private val server: BackendServer get() = TestBackend.server
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val driver = signedInDriver()
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // Set before any screen opens, so every Rx timer on the computation scheduler moves only
        // when tick() advances the clock, never in real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Recording in o11 needs this permission already granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // The next test gets real schedulers, not this clock.
        RxJavaPlugins.reset()
        // Static app state outlives the test in the same process, so it is cleared here.
        resetAppStatics()
    }

    /**
     * Status codes as these tests use them: 1 heading to the pickup, 2 at the pickup, 3 heading to
     * the destination, 4 bill to send, 5 bill sent, 6 and 7 complete, 9 cancelled.
     */
    private fun order(status: Int) =
        server.dispatchOrder(driver, "西单", 39.907, 116.374, "国贸", 39.909, 116.461).also { it.status = status }

    /** One second of the app's timers. */
    private fun tick() {
        // The clock moves first and the main looper idles after, so results that timers post to
        // the main thread have landed before the caller checks.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> open(path: String, orderNo: String?): T = openRoute(path) { withString("ORDER_NO_EXTRA", orderNo) }

    /** The operation screen of a trip on its way to the destination, home's push link up, and a relay order dispatched. */
    private fun onTripWithARelayOrder(): Pair<OrderOperationActivity, BackendServer.Order> {
        // Status 3 makes the screen offer "arrive destination" on the slider.
        val o = order(3)
        openHome() // home binds the push link
        val screen = open<OrderOperationActivity>("/order/operation", o.orderNo)
        screen.awaitAction(R.string.str_arrive_destination, slides = true)
        return screen to server.dispatchOrder(driver, "三里屯", 39.93, 116.45, "望京", 39.99, 116.47)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The map view is the first child of the mapView container.
     */
    private fun map(activity: Activity): DiMap = (activity.findViewById<ViewGroup>(R.id.mapView).getChildAt(0) as DiMapView).map

    /** The view [id] in the newest showing dialog that has it. */
    private fun dialogView(id: Int): View =
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)

    private fun assertHomeOpened() = assertEquals(MainActivity::class.java.name, awaitStartedActivity()?.component?.className)

    /** Waits until the action bar offers [action], on the slider where [slides], else on the button. */
    private fun Activity.awaitAction(action: Int, slides: Boolean = false) = waitFor(app.getString(action)) {
        // Slider and button are never shown together. The label is read from tv_option when
        // sliding and from tv_action otherwise.
        shown(R.id.slide_action) == slides && shown(R.id.tv_action) != slides &&
            text(if (slides) R.id.tv_option else R.id.tv_action) == app.getString(action)
    }

    /** Slides the action bar's slider to its right end, as a driver confirms. */
    private fun Activity.slide() {
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Lays the window out at 480x800 so the slider has a real width before the touch points
        // are taken from it. Unlaid, its width is 0 and the move would go nowhere.
        window.decorView.run { measure(exactly(480), exactly(800)); layout(0, 0, 480, 800) }
        val slider = findViewById<View>(R.id.slide_action)
        val t = SystemClock.uptimeMillis()
        // One gesture, since all three events share downTime t. It goes down 5 px from the left
        // edge and ends 5 px short of the right edge, at y 5.
        listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to slider.width - 5f, MotionEvent.ACTION_UP to slider.width - 5f)
            .forEach { (event, x) -> slider.dispatchTouchEvent(MotionEvent.obtain(t, t, event, x, 5f, 0)) }
    }

    /** The texts of [id] in the order list's rows. */
    private fun Activity.rowTexts(id: Int): List<String> = findViewById<RecyclerView>(R.id.recyclerView).run {
        // Lays out the list so its rows are attached as children before they are read.
        layout(0, 0, 1080, 1920)
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    @Test
    fun o1_detailShowsOrderAndMasksPassenger() {
        val detail = open<OrderDetailActivity>("/order/detail", order(1).orderNo)
        waitFor("detail shown") { detail.text(R.id.tv_start_address) == "西单" }
        assertEquals("国贸", detail.text(R.id.tv_end_address))
        // A trip still underway masks the passenger as ****. The completed one below shows the
        // name.
        assertEquals("****", detail.text(R.id.tv_phone_num))

        val done = order(6)
        val finished = open<OrderDetailActivity>("/order/detail", done.orderNo)
        waitFor("status shown") { finished.text(R.id.tv_order_status) == app.getString(R.string.str_order_state_complete) }
        assertEquals(done.passengerName, finished.text(R.id.tv_phone_num))
    }

    @Test
    fun o1_emptyOrderNumberToastsAndCloses() {
        val detail = openRoute<OrderDetailActivity>("/order/detail")
        assertEquals(app.getString(R.string.str_order_id_empty_error), ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }

    @Test
    fun o1_aRetriedNavigationInitSetsTheDetailUp() {
        val user = UserCacheModel.instance.getUser()
        val uid = user.uid.also { user.uid = null } // the driver's profile not loaded yet: navigation init fails
        val detail = open<OrderDetailActivity>("/order/detail", order(6).orderNo)
        waitFor("retry offered") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The uid goes back before the retry is pressed, so the second navigation init succeeds.
        user.uid = uid
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("status shown") { detail.text(R.id.tv_order_status) == app.getString(R.string.str_order_state_complete) }
    }

    @Test
    fun o2_detailMapDrawsMarkersAndRouteAndFollowsLifecycle() {
        // Routes first to get the intent ARouter starts, then drives that intent through a
        // controller so pause, stop and destroy can be stepped.
        ARouter.getInstance().build("/order/detail").withString("ORDER_NO_EXTRA", order(1).orderNo).navigation()
        val controller = Robolectric.buildActivity(OrderDetailActivity::class.java, awaitStartedActivity()).setup()
        val detail = controller.get()
        waitFor("route drawn") { map(detail).polylines.isNotEmpty() }
        assertEquals(2, map(detail).markers.size)
        waitFor("estimate shown") { detail.text(R.id.tv_itinerary_estimation_info).contains("公里") }
        controller.pause()
        assertEquals("paused", (detail.findViewById<ViewGroup>(R.id.mapView).getChildAt(0) as DiMapView).state)
        controller.stop().destroy()
        // Destroy removes the map view from its container.
        assertEquals(0, detail.findViewById<ViewGroup>(R.id.mapView).childCount)
    }

    @Test
    fun o3_cancelInsideFreeRuleConfirmsAndGoesHome() {
        // Arrived six minutes ago. The fix is 0.0001° north and east of the pickup, about 11 m by
        // 9 m at this latitude. That case gets a plain confirm and uses no cancel quota.
        val o = order(2).also { it.arriveTime = System.currentTimeMillis() - 6 * 60_000 }
        CacheModel.instance.location = VenusLocation().apply { latitude = 39.9071; longitude = 116.3741 }
        val detail = open<OrderDetailActivity>("/order/detail", o.orderNo)
        waitFor("cancel offered") { detail.text(R.id.tv_order_status) == app.getString(R.string.str_cancel_order_route) }
        detail.findViewById<View>(R.id.tv_order_status).performClick()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(app.getString(R.string.str_btn_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("order cancelled") { o.status == 9 }
        assertEquals(0, driver.cancelsUsed)
        assertHomeOpened()
    }

    @Test
    fun o3_o7_cancelOutsideFreeRuleAsksQuota_thenTheChosenReasonIsSent() {
        // Not yet arrived, so cancelling falls outside the free rule: a quota dialog comes first
        // and one cancel is used.
        val o = order(1)
        val detail = open<OrderDetailActivity>("/order/detail", o.orderNo)
        waitFor("cancel offered") { detail.text(R.id.tv_order_status) == app.getString(R.string.str_cancel_order_route) }
        detail.findViewById<View>(R.id.tv_order_status).performClick()
        waitFor("quota dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_dialog_positive) != null } }
        dialogView(R.id.btn_dialog_positive).performClick()
        val screen = startedScreen<UpdateCancelReasonActivity>()
        // Confirming cancels the order at once (status 9) before the reason screen is used.
        assertEquals(listOf(9, 1), listOf(o.status, driver.cancelsUsed))

        val reasons = screen.resources.getStringArray(R.array.order_cancel_reasons)
        assertEquals(reasons.size, screen.findViewById<RadioGroup>(R.id.rg_reasons).childCount)
        // Submitting without picking a reason sends the first one in the array.
        screen.findViewById<View>(R.id.tv_submit).performClick()
        waitFor("reason saved") { o.cancelReason != null }
        assertEquals(reasons[0], o.cancelReason)
        waitFor("screen closed") { screen.isFinishing }
    }

    @Test
    fun o4_menuCopiesOrderNumberAndOpensReport() {
        val o = order(6)
        val detail = open<OrderDetailActivity>("/order/detail", o.orderNo)
        waitFor("detail shown") { detail.text(R.id.tv_start_address) == "西单" }
        detail.getMenuListener()!!.invoke()
        dialogView(R.id.ll_copy_order_no).performClick()
        // Copying goes through a second dialog whose positive button is pressed before the
        // clipboard is read.
        dialogView(R.id.btn_dialog_positive).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(o.orderNo, clip.getItemAt(0).text.toString())

        detail.getMenuListener()!!.invoke()
        dialogView(R.id.ll_order_report).performClick()
        val report = awaitStartedActivity()!!
        assertEquals(ReportEditActivity::class.java.name, report.component?.className)
        assertEquals(o.orderNo, report.getParcelableExtra<ReportListItemBean>("EXTRA_ORDER_DATA")?.orderNo)
    }

    @Test
    fun o5_sentBillShowsOnTheCompleteScreenThenHomeAfterCountdown() {
        val o = order(4)
        val actions = mutableListOf<MainAction.Action>()
        // Registered before the screen opens, so the action posted when the countdown ends is
        // caught.
        EventBus.getDefault().register(object {
            @Subscribe
            fun on(action: MainAction) {
                actions.add(action.action)
            }
        })
        val screen = open<OrderOperationActivity>("/order/operation", o.orderNo)
        screen.awaitAction(R.string.str_send_bill)
        screen.findViewById<View>(R.id.tv_action).performClick()
        val complete = startedScreen<CompleteActivity>()
        assertEquals(5, o.status)
        waitFor("bill shown") { complete.text(R.id.tv_total_fee).isNotEmpty() }
        assertEquals(2, complete.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // The countdown moves only with the clock, so every poll ticks one second.
        waitFor("countdown done") { tick(); actions.isNotEmpty() }
        assertEquals(listOf(MainAction.Action.ACTION_START_DIRECTLY), actions)
        assertHomeOpened()
    }

    @Test
    fun o6_orderListRowsShowTheirStatus() {
        order(7)
        order(9)
        val list = openRoute<OrderListActivity>("/order/list")
        waitFor("trips listed") { list.rowTexts(R.id.tv_order_status).size == 2 }
        assertEquals(setOf("已完成", "已取消"), list.rowTexts(R.id.tv_order_status).toSet())
    }

    @Test
    fun o6_aFullTenthPageIsNotTheLast() {
        // 101 trips are ten pages of ten plus one. The tenth page comes back full, so the list
        // must still ask for an eleventh.
        repeat(101) { order(7) }
        val rows = openRoute<OrderListActivity>("/order/list").findViewById<RecyclerView>(R.id.recyclerView)
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        waitFor("all 101 trips listed") {
            // Scrolling to the last row on each poll is what asks for the next page.
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            rows.measure(exactly(1080), exactly(1920)); rows.layout(0, 0, 1080, 1920)
            (rows.adapter as BaseQuickAdapter<*, *>).data.size == 101
        }
    }

    @Test
    fun o6_anActivitysTripsListOnlyTheTripsThatCountForIt() {
        server.activities += mutableMapOf<String, Any?>("activityId" to "A6", "title" to "冲单奖", "currentRankStatus" to 2, "partitionData" to mapOf<String, Any?>())
        // One trip is tagged with A6 and one is not. Only the tagged one may be listed.
        server.dispatchOrder(driver, "三里屯", 39.93, 116.45, "望京", 39.99, 116.47).also { it.status = 7; it.activityId = "A6" }
        order(7)
        val rank = openRoute<ActivityRankActivity>("/activity/rank") { withParcelable("EXTRA_DATA", ActivityItemBean("A6", "冲单奖")) }
        waitFor("the activity's trips entry") { rank.findViewById<View>(R.id.rankItemOrder)?.hasOnClickListeners() == true }
        rank.findViewById<View>(R.id.rankItemOrder).performClick()
        val list = startedScreen<OrderListActivity>()
        waitFor("trips listed") { list.rowTexts(R.id.tv_start_address).isNotEmpty() }
        assertEquals(listOf("三里屯"), list.rowTexts(R.id.tv_start_address))
    }

    @Test
    fun o8_actionIsSlidWhereTheStateSaysAndTappedElsewhere_cancelOnlyWhileCancellable() {
        val o = order(1)
        val screen = open<OrderOperationActivity>("/order/operation", o.orderNo)
        screen.awaitAction(R.string.str_arrive_start_point, slides = true)
        // Cancel on this screen opens the order detail for the same order rather than cancelling
        // here.
        screen.findViewById<View>(R.id.tv_cancel).performClick()
        val detail = awaitStartedActivity()!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component?.className)
        assertEquals(o.orderNo, detail.getStringExtra("ORDER_NO_EXTRA"))
        // each state: its action, whether it slides, whether the order can still be cancelled
        listOf(Triple(R.string.str_arrive_start_point, true, true), Triple(R.string.str_pick_up_passenger, false, true),
            Triple(R.string.str_arrive_destination, true, false)).forEachIndexed { i, (action, slides, cancellable) ->
            screen.awaitAction(action, slides)
            assertEquals(i + 1, o.status)
            assertEquals(cancellable, screen.shown(R.id.tv_cancel))
            if (slides) screen.slide() else screen.findViewById<View>(R.id.tv_action).performClick()
        }
        screen.awaitAction(R.string.str_send_bill)
        assertEquals(4, o.status)
        assertTrue(screen.shown(R.id.ll_bill_page))
    }

    @Test
    fun o9_inAppNavigationKeepsTheRoute_positionsUpdateWhatIsLeftUntilArrival() {
        LocationManager.getInstance().pushFix(VenusLocation().apply { latitude = 39.907; longitude = 116.374 })
        val screen = open<OrderOperationActivity>("/order/operation", order(3).orderNo)
        waitFor("route planned") { screen.text(R.id.tv_route_info).startsWith("全程") }
        // The only marker during the trip is the end marker. It hides while navigating and shows
        // again on arrival.
        val end = map(screen).markers.values.single()
        screen.findViewById<View>(R.id.tv_nav).performClick()
        assertTrue(DNavigator.current!!.isCameraLocked)
        assertFalse(end.isVisible)

        // From 116.45 to 116.461 is 0.011° of longitude, about 0.94 km at this latitude, shown
        // rounded as 0.9公里.
        DNavigator.current!!.updateLocation(LatLng(39.909, 116.45), 8f)
        assertEquals("全程0.9公里，约2分钟", screen.text(R.id.tv_route_info))
        // This point is the order's destination, so reaching it ends the guidance.
        DNavigator.current!!.updateLocation(LatLng(39.909, 116.461), 8f)
        assertTrue("arrived: the end marker is back", end.isVisible)
    }

    @Test
    fun o9_roadTypeShowsItsSwitch_theBridgeSwitchMovesOverOrUnder() {
        val screen = open<OrderOperationActivity>("/order/operation", order(3).orderNo)
        val sdk = DNavigator.current!!.listener!!
        assertEquals(listOf(false, false), listOf(screen.shown(R.id.tv_switch_road), screen.shown(R.id.tv_switch_bridge)))
        // Type 3 shows only the bridge switch, starting at "to under bridge"; a tap flips it to
        // "to on bridge".
        sdk.onParallelRoad(ParallelRoadInfo(3, true))
        assertEquals(listOf(false, true), listOf(screen.shown(R.id.tv_switch_road), screen.shown(R.id.tv_switch_bridge)))
        assertEquals(app.getString(R.string.str_to_under_bridge), screen.text(R.id.tv_switch_bridge))
        screen.findViewById<View>(R.id.tv_switch_bridge).performClick()
        assertEquals(app.getString(R.string.str_to_on_bridge), screen.text(R.id.tv_switch_bridge))

        // Type 1 shows only the side-road switch.
        sdk.onParallelRoad(ParallelRoadInfo(1, true))
        assertEquals(listOf(true, false), listOf(screen.shown(R.id.tv_switch_road), screen.shown(R.id.tv_switch_bridge)))
        assertEquals(app.getString(R.string.str_to_side_road), screen.text(R.id.tv_switch_road))
    }

    @Test
    fun o9_aScreenClosedWhileItsRouteIsPlannedHearsNoLateTimeout() {
        // With no fix, route planning waits, and the screen is closed while it waits.
        CacheModel.instance.location = null // no fix yet: the route waits for one
        ARouter.getInstance().build("/order/operation").withString("ORDER_NO_EXTRA", order(1).orderNo).navigation()
        val controller = Robolectric.buildActivity(OrderOperationActivity::class.java, awaitStartedActivity()).setup()
        controller.get().awaitAction(R.string.str_arrive_start_point, slides = true)
        controller.pause().stop().destroy()
        // Runs main-looper work due in the next 16 s. A late route timeout that still reached the
        // destroyed screen would write tv_route_info.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals("", controller.get().text(R.id.tv_route_info))
    }

    @Test
    fun o10_o5_relayOrderFoundByPollingIsOpenedAfterTheBill() {
        val (screen, relay) = onTripWithARelayOrder()
        // The relay countdown pushed 8 s after it started: it has run out with no result pushed, so the app
        // asks the backend (order-wait) for the relay order.
        TestTcp.server.push(PushType.RELAY_COUNTDOWN,
            """{"start":true,"relayOrderId":"${relay.orderNo}","startTime":${VenusTimeManager.INSTANCE.serverTime - 8000}}""")
        waitFor("relay order found") { tick(); ShadowToast.getTextOfLatestToast() == "接力单接单成功" }

        screen.slide()
        screen.awaitAction(R.string.str_send_bill)
        screen.findViewById<View>(R.id.tv_action).performClick()
        val complete = startedScreen<CompleteActivity>()
        // The complete screen counts down to 0, then opens the relay order's operation screen.
        waitFor("countdown done") { tick(); complete.text(R.id.tv_continue) == "0秒后继续服务接力单" }
        val next = startedScreen<OrderOperationActivity>()
        next.awaitAction(R.string.str_arrive_start_point, slides = true)
        assertEquals("三里屯", next.text(R.id.tv_address))
    }

    @Test
    fun o10_relayCountdownWithoutStartTimeRunsEightSeconds_aLateOneEndsAtOnce() {
        val (screen, relayOrder) = onTripWithARelayOrder()
        val relay = relayOrder.orderNo
        // With no startTime, the 8 s count starts when the push is received.
        TestTcp.server.push(PushType.RELAY_COUNTDOWN, """{"start":true,"relayOrderId":"$relay"}""")
        waitFor("countdown running") { tick(); screen.text(R.id.tv_relay_countdown).isNotEmpty() }
        assertTrue("still counting: " + screen.text(R.id.tv_relay_countdown), screen.shown(R.id.ll_relay))
        TestTcp.server.push(PushType.RELAY_COUNTDOWN, """{"start":false,"relayOrderId":"$relay"}""")
        waitFor("countdown stopped") { !screen.shown(R.id.ll_relay) }
        // pushed 10 s after it started: already run out
        TestTcp.server.push(PushType.RELAY_COUNTDOWN,
            """{"start":true,"relayOrderId":"$relay","startTime":${VenusTimeManager.INSTANCE.serverTime - 10_000}}""")
        waitFor("late countdown shown") { screen.shown(R.id.ll_relay) }
        waitFor("late countdown ended") { tick(); !screen.shown(R.id.ll_relay) }
    }

    @Test
    fun o11_recordingRefreshesAtEachStateChangeAndStopsWithTheBill() {
        // A recording left by another trip, named "<orderNo>_1.m4a". The next state change must
        // upload it and delete the local file.
        val earlier = File(File(app.filesDir, "audio").apply { mkdirs() }, "${order(7).orderNo}_1.m4a").apply { writeText("earlier trip") }
        ConfigHelper.updateSts() // as home does on start: the bucket the recordings go to
        val o = order(3)
        val screen = open<OrderOperationActivity>("/order/operation", o.orderNo)
        val recorder = AudioRecorderManager.instance
        screen.awaitAction(R.string.str_arrive_destination, slides = true)
        // The recorder is keyed to the open order's number.
        assertEquals(o.orderNo, recorder.token)

        screen.slide()
        waitFor("pending audio uploaded at the state change") { !earlier.exists() }
        assertTrue(ObjectStorage.objects.keys.any { it.endsWith("audio/${earlier.name}") })
        screen.awaitAction(R.string.str_send_bill)
        assertTrue(recorder.isRunning)
        screen.findViewById<View>(R.id.tv_action).performClick()
        waitFor("recording stopped with the bill") { o.status == 5 && !recorder.isRunning }
    }
}
