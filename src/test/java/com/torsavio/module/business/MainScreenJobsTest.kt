package com.torsavio.module.business

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.task.DialogTaskImpl
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.widget.view.HomeBottomBar
import com.example.oss.ObjectStorage
import com.example.tts.TtsEngine
import com.talrivan.driver.ShadowARouterClassUtils
import com.torsavio.module.basecommon.event.GetuiClientIdEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.business.BusinessTestEnv.Companion.await
import com.torsavio.module.business.presenters.AppEventsHandler
import com.torsavio.module.business.ui.activity.CheckIgnoreBatteryActivity
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.main.MainBannerView
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs H1, H3, H4, H6-H8: the home screen /app/home and what it drives, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowARouterClassUtils::class])
class MainScreenJobsTest {
    private lateinit var env: BusinessTestEnv
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        env = BusinessTestEnv().start()
        BuildInfoCacheModel.instance.initBuildInfo(mapOf("TTS_APP_ID" to "tts-test"))
        AppUpdate.instance().setAppUpdateInfo(null)
        AppUpdate.instance().initDialogTask(DialogTaskImpl())
        if (!EventBus.getDefault().isRegistered(AppEventsHandler)) EventBus.getDefault().register(AppEventsHandler)
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        env.stop()
    }

    /** Opens the home screen and waits until its presenter listens to events. */
    private fun openHome(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        await { EventBus.getDefault().hasSubscriberForEvent(MainAction::class.java) }
        return controller!!.get()
    }

    /** The next screen of [cls] the app started (others started meanwhile are passed over). */
    private fun started(cls: Class<*>): Intent {
        var intent: Intent? = null
        await { shadowOf(env.app).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun h1_homeShowsSummaryMessageToolsBannerAdAndExitsOnSecondBack() {
        env.server.addMessage(env.driver, "通知", "最新内容")
        env.server.ads += mapOf("type" to 3, "pictureUrl" to "ad/banner.png", "jumpUrl" to "http://127.0.0.1/banner")
        env.server.ads += mapOf("type" to 2, "pictureUrl" to "ad/pop.png", "jumpUrl" to "http://127.0.0.1/pop")
        val home = openHome()
        await { home.findViewById<TextView>(R.id.tv_message_content).text == "最新内容" }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_icon_red_tip).visibility)
        await { home.findViewById<RecyclerView>(R.id.rv_tools).adapter?.itemCount == 1 }
        await { home.findViewById<MainBannerView>(R.id.bannerView).visibility == View.VISIBLE }
        await { home.findViewById<TextView>(R.id.tv_today_order_count).text == "0" }
        await { (ShadowDialog.getLatestDialog() as? AdvertisementsDialog)?.isShowing == true }
        home.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun h3_endWorkGoesOfflineOnTheServerAndTheBar() {
        env.driver.online = true
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.ONLINE
        val home = openHome()
        val bar = home.findViewById<HomeBottomBar>(R.id.bottomBar)
        await { (bar.getChildAt(2) as View).visibility == View.VISIBLE }
        bar.getChildAt(2).performClick()
        await { UserCacheModel.instance.workStatus == UserEntity.WorkStatus.OFFLINE }
        assertFalse(env.driver.online)
        assertEquals(View.VISIBLE, bar.getChildAt(1).visibility)
        await { TtsEngine.current!!.spoken.any { it.first == env.app.getString(R.string.str_stop_order) } }
    }

    @Test
    fun h4_resumeRestoresTheOpenOrderAndUploadsOtherRecordings() {
        val done = env.server.dispatchOrder(env.driver, "A", 39.9, 116.4, "B", 39.95, 116.45).apply { status = 7 }
        val open = env.server.dispatchOrder(env.driver, "C", 39.9, 116.4, "D", 39.95, 116.45).apply { status = 3 }
        val audio = File(env.app.filesDir, "audio").apply { mkdirs() }
        File(audio, "${done.orderNo}_1.m4a").writeText("old trip")
        File(audio, "${open.orderNo}_1.m4a").writeText("current trip")
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.UNKNOWN_PASSIVE
        openHome()
        await { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        assertEquals(open.orderNo, com.fenrano.api.SessionManager.getInstance().currentOrder?.orderNo)
        await { done.tape == "oss://driver-audio/audio/${done.orderNo}_1.m4a" }
        assertTrue(ObjectStorage.objects.containsKey(done.tape))
        assertNull(open.tape)
        assertTrue(File(audio, "${open.orderNo}_1.m4a").exists())
    }

    @Test
    fun h6_cancelledCurrentOrderIsClearedAndSpokenAndPushIdIsRegistered() {
        val order = env.server.dispatchOrder(env.driver, "A", 39.9, 116.4, "B", 39.95, 116.45)
        EventBus.getDefault().postSticky(GetuiClientIdEvent("cid-1"))
        openHome()
        await { env.driver.clientId == "cid-1" }
        await { com.fenrano.api.SessionManager.getInstance().currentOrder?.orderNo == order.orderNo }
        EventBus.getDefault().post(OrderCancelledEvent(order.orderNo, "尾号1234乘客取消了订单", 9))
        assertNull(com.fenrano.api.SessionManager.getInstance().currentOrder)
        assertTrue(TtsEngine.current!!.spoken.any { it.first == "尾号一二三四乘客取消了订单" })
        EventBus.getDefault().removeStickyEvent(GetuiClientIdEvent::class.java)
    }

    @Test
    fun h7_pushedMessageOpensItsPageAndPointsMallLinkOpensTheMall() {
        val push = """{"messageNo":"M1","title":"活动","context":"http://127.0.0.1/act"}"""
        openHome(Intent().putExtra(MainActivity.KEY_MESSAGE_PUSH, push))
        val page = started(WebViewActivity::class.java)
        assertEquals("http://127.0.0.1/act", page.getStringExtra("url"))
        controller!!.newIntent(Intent().putExtra("r_url", "lxdriver://mall?lx_router_code=77"))
        val mall = started(WebViewActivity::class.java)
        assertEquals("积分商城", mall.getStringExtra("r_title"))
        assertTrue(mall.getStringExtra("r_url")!!.endsWith("lx_router_code=77"))
    }

    @Test
    fun h8_idleChecksAskForBatteryWhitelistAndOverlayOnceADay() {
        ShadowSettings.setCanDrawOverlays(false)
        SPUtil.putLong("WINDOW_TIP_DATE", 0L)
        openHome()
        shadowOf(Looper.getMainLooper()).idle()
        started(CheckIgnoreBatteryActivity::class.java)
        // other dialogs (loading, ads) may come later: look for the overlay one among all shown
        val title = env.app.getString(R.string.str_grant_window_title)
        await { ShadowDialog.getShownDialogs().any { it.isShowing && it is android.app.AlertDialog && shadowOf(it).title?.toString() == title } }
        assertTrue(SPUtil.getLong("WINDOW_TIP_DATE") > 0)
    }
}
