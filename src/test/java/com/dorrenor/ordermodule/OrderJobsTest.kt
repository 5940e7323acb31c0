package com.dorrenor.ordermodule

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.order.report.ReportEditActivity
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.recoder.AudioRecorderManager
import com.dorrenor.ordermodule.adapter.OrderListAdapter
import com.dorrenor.ordermodule.lifecycle.EventBusComponent
import com.dorrenor.ordermodule.lifecycle.RecordComponent
import com.dorrenor.ordermodule.ui.UpdateCancelReasonActivity
import com.example.backend.BackendServer
import com.fenrano.api.ApiInterceptor
import com.fenrano.api.CacheModel
import com.fenrano.api.maps.DiMapView
import com.fenrano.api.nav.DNavigator
import com.talrivan.driver.ShadowARouterClassUtils
import com.talrivan.driver.TestBackend
import com.talrivan.driver.resetAppStatics
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.RelayOrderCountdownEvent
import com.torsavio.module.basecommon.service.AudioSessionManager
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
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Jobs O1-O11: the order screens and parts, run against the backend and map stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowARouterClassUtils::class])
class OrderJobsTest {
    private val server: BackendServer get() = TestBackend.server
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var driver: BackendServer.Driver
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        val token = "tok" + System.nanoTime()
        driver = server.addDriver("139" + (10000000 + System.nanoTime() % 89999999), token)
        UserCacheModel.instance.saveUser(UserEntity().apply { this.token = token; uid = driver.uid })
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ARouter.openDebug()
        ARouter.init(RuntimeEnvironment.getApplication())
        startKoin {
            modules(module {
                single { VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build().create(LxApi::class.java) }
            })
        }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        resetAppStatics()
    }

    private fun order(status: Int = 1) =
        server.dispatchOrder(driver, "西单", 39.907, 116.374, "国贸", 39.909, 116.461).also { it.status = status }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out: $what; toast=${ShadowToast.getTextOfLatestToast()}", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> open(cls: Class<T>, orderNo: String?): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("ORDER_NO_EXTRA", orderNo)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun map(activity: Activity): DiMapView = activity.findViewById<ViewGroup>(R.id.mapView).getChildAt(0) as DiMapView

    /** The view [id] in the newest showing dialog that has it. */
    private fun dialogView(id: Int): View =
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)

    private fun started(activity: Activity): Intent? {
        waitUntil("an activity started") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Home is /app/home: its screen starts, or while that route is not built ARouter says it has none. */
    private fun assertHomeOpened() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitUntil("home requested") {
            app.peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast()?.contains("/app/home") == true
        }
        app.nextStartedActivity?.let { assertTrue(it.component!!.className.endsWith("MainActivity")) }
    }

    @Test
    fun o1_detailShowsOrderAndMasksPassenger() {
        val o = order(1)
        val detail = open(OrderDetailActivity::class.java, o.orderNo)
        waitUntil("detail shown") { detail.text(R.id.tv_start_address) == "西单" }
        assertEquals("国贸", detail.text(R.id.tv_end_address))
        assertEquals("****", detail.text(R.id.tv_phone_num))

        val done = order(6)
        val finished = open(OrderDetailActivity::class.java, done.orderNo)
        waitUntil("status shown") { finished.text(R.id.tv_order_status) == app.getString(R.string.str_order_state_complete) }
        assertEquals(done.passengerName, finished.text(R.id.tv_phone_num))
    }

    @Test
    fun o1_emptyOrderNumberToastsAndCloses() {
        val detail = open(OrderDetailActivity::class.java, null)
        assertEquals(app.getString(R.string.str_order_id_empty_error), ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }

    @Test
    fun o2_detailMapDrawsMarkersAndRouteAndFollowsLifecycle() {
        val controller = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra("ORDER_NO_EXTRA", order(1).orderNo)).setup()
        val detail = controller.get()
        waitUntil("route drawn") { map(detail).map.polylines.isNotEmpty() }
        assertEquals(2, map(detail).map.markers.size)
        waitUntil("estimate shown") { detail.text(R.id.tv_itinerary_estimation_info).contains("公里") }
        controller.pause()
        assertEquals("paused", map(detail).state)
        controller.stop().destroy()
        assertEquals(0, detail.findViewById<ViewGroup>(R.id.mapView).childCount)
    }

    @Test
    fun o3_cancelOutsideFreeRuleAsksQuotaThenOpensReasons() {
        val o = order(1)
        val detail = open(OrderDetailActivity::class.java, o.orderNo)
        waitUntil("cancel offered") { detail.text(R.id.tv_order_status) == app.getString(R.string.str_cancel_order_route) }
        detail.findViewById<View>(R.id.tv_order_status).performClick()
        waitUntil("quota dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_dialog_positive) != null } }
        dialogView(R.id.btn_dialog_positive).performClick()
        val next = started(detail)
        assertEquals(UpdateCancelReasonActivity::class.java.name, next?.component?.className)
        assertEquals(9, o.status)
        assertEquals(1, driver.cancelsUsed)
    }

    @Test
    fun o3_cancelInsideFreeRuleConfirmsAndGoesHome() {
        val o = order(2).also { it.arriveTime = System.currentTimeMillis() - 6 * 60_000 }
        CacheModel.instance.location = VenusLocation().apply { latitude = 39.9071; longitude = 116.3741 }
        val detail = open(OrderDetailActivity::class.java, o.orderNo)
        waitUntil("cancel offered") { detail.text(R.id.tv_order_status) == app.getString(R.string.str_cancel_order_route) }
        detail.findViewById<View>(R.id.tv_order_status).performClick()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertEquals(app.getString(R.string.str_btn_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("order cancelled") { o.status == 9 }
        assertEquals(0, driver.cancelsUsed)
        assertFalse(shadowOf(detail).peekNextStartedActivity()?.component?.className == UpdateCancelReasonActivity::class.java.name)
        assertHomeOpened()
    }

    @Test
    fun o4_menuCopiesOrderNumberAndOpensReport() {
        val o = order(6)
        val detail = open(OrderDetailActivity::class.java, o.orderNo)
        waitUntil("detail shown") { detail.text(R.id.tv_start_address) == "西单" }
        detail.getMenuListener()!!.invoke()
        dialogView(R.id.ll_copy_order_no).performClick()
        dialogView(R.id.btn_dialog_positive).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(o.orderNo, clip.getItemAt(0).text.toString())

        detail.getMenuListener()!!.invoke()
        dialogView(R.id.ll_order_report).performClick()
        waitUntil("report opened") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val report = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReportEditActivity::class.java.name, report.component?.className)
        assertEquals(o.orderNo, report.getParcelableExtra<ReportListItemBean>("EXTRA_ORDER_DATA")?.orderNo)
    }

    @Test
    fun o5_completeShowsBillThenGoesHomeAfterCountdown() {
        val o = order(5)
        val actions = mutableListOf<MainAction.Action>()
        val listener = object {
            @Subscribe
            fun on(action: MainAction) {
                actions.add(action.action)
            }
        }
        EventBus.getDefault().register(listener)
        val complete = Robolectric.buildActivity(CompleteActivity::class.java,
            Intent(app, CompleteActivity::class.java).putExtra("order_id", o.orderNo)).setup().get()
        waitUntil("bill shown") { complete.text(R.id.tv_total_fee).isNotEmpty() }
        assertEquals(2, complete.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        waitUntil("countdown done") { tick(1); actions.isNotEmpty() }
        EventBus.getDefault().unregister(listener)
        assertEquals(MainAction.Action.ACTION_START_DIRECTLY, actions.single())
        assertHomeOpened()
    }

    @Test
    fun o6_orderListShowsTrips() {
        val first = order(7)
        val second = order(9)
        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as OrderListAdapter
        waitUntil("trips listed") { adapter.data.size == 2 }
        assertEquals(setOf(first.orderNo, second.orderNo), adapter.data.map { it.orderNo }.toSet())
    }

    @Test
    fun o7_cancelReasonIsSent() {
        val o = order(9)
        val screen = open(UpdateCancelReasonActivity::class.java, o.orderNo)
        val reasons = screen.resources.getStringArray(R.array.order_cancel_reasons)
        assertEquals(reasons.size, screen.findViewById<RadioGroup>(R.id.rg_reasons).childCount)
        screen.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil("reason saved") { o.cancelReason != null }
        assertEquals(reasons[0], o.cancelReason)
        waitUntil("screen closed") { screen.isFinishing }
    }

    @Test
    fun o8_operationMovesTheOrderThroughItsStatesToTheBill() {
        val o = order(1)
        val screen = open(OrderOperationActivity::class.java, o.orderNo)
        val steps = listOf(R.string.str_arrive_start_point, R.string.str_pick_up_passenger, R.string.str_arrive_destination, R.string.str_send_bill)
        steps.forEachIndexed { index, step ->
            waitUntil("step $index") { screen.text(R.id.tv_action) == app.getString(step) }
            screen.findViewById<View>(R.id.tv_action).performClick()
        }
        waitUntil("bill sent") { o.status == 5 }
        assertEquals(CompleteActivity::class.java.name, started(screen)?.component?.className)
    }

    @Test
    fun o9_operationPlansTheRouteAndStartsInAppNavigation() {
        val here = VenusLocation().apply { latitude = 39.92; longitude = 116.40 }
        CacheModel.instance.location = here
        LocationManager.getInstance().pushFix(here)
        val screen = open(OrderOperationActivity::class.java, order(1).orderNo)
        waitUntil("route planned") { screen.text(R.id.tv_route_info).startsWith("全程") }
        assertEquals(1, map(screen).map.markers.size)
        screen.findViewById<View>(R.id.tv_nav).performClick()
        assertTrue(DNavigator.current!!.isCameraLocked)
        assertFalse(map(screen).map.markers.values.single().isVisible)
    }

    @Test
    fun o10_relayCountdownShowsAndItsCancelCancelsTheRelayOrder() {
        val o = order(3)
        val screen = open(OrderOperationActivity::class.java, o.orderNo)
        waitUntil("screen ready") { screen.text(R.id.tv_action) == app.getString(R.string.str_arrive_destination) }
        val relay = server.dispatchOrder(driver, "A", 39.91, 116.41, "B", 39.92, 116.42)
        EventBus.getDefault().post(RelayOrderCountdownEvent(true, relay.orderNo, VenusTimeManager.INSTANCE.serverTime))
        tick(1)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_relay).visibility)
        screen.findViewById<View>(R.id.tv_relay_cancel).performClick()
        waitUntil("relay cancelled") { relay.status == 9 }
        waitUntil("countdown hidden") { screen.findViewById<View>(R.id.ll_relay).visibility == View.GONE }
    }

    @Test
    fun o11_recordComponentRecordsTheOrderAndEventBusComponentFollowsTheLifecycle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        val target = object {
            @Subscribe
            fun on(event: MainAction) {}
        }
        owner.registry.addObserver(EventBusComponent(target))
        owner.registry.addObserver(RecordComponent(activity, "O-REC"))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue(EventBus.getDefault().isRegistered(target))
        assertTrue(AudioRecorderManager.instance.isRunning)
        assertEquals("O-REC", AudioRecorderManager.instance.token)
        assertEquals("O-REC", AudioSessionManager.token)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertFalse(EventBus.getDefault().isRegistered(target))
        AudioRecorderManager.instance.stopRecorder("O-REC")
        assertFalse(AudioRecorderManager.instance.isRunning)
    }
}
