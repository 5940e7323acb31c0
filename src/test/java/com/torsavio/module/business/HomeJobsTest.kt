/*
 * Robolectric tests of the home screen and what it drives, run against the test HTTP and TCP
 * servers with a driver signed in before each test body. Helpers open home from the launcher and
 * close the launcher as a device would. They also take the next started intent of a given class,
 * skipping others. Every screen a test opens goes into opened, so tearDown can pause, stop and
 * destroy it before backend state and app statics are reset. Tests set state through the backend's
 * drivers, orders, ads and release, then wait on views, toasts, dialogs or backend fields.
 */
package com.torsavio.module.business

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.dialog.UpdateDialog
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.storage.SPUtil
import com.example.backend.BackendServer
import com.dorrenor.ordermodule.OrderOperationActivity
import com.dorrenor.widget.view.HomeBottomBar
import com.example.oss.ObjectStorage
import com.example.tts.TtsEngine
import com.fenrano.api.SessionManager
import com.talrivan.driver.BuildConfig
import com.talrivan.driver.TestBackend
import com.talrivan.driver.TestTcp
import com.talrivan.driver.awaitStartedActivity
import com.talrivan.driver.launchApp
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.ui.activity.AdvertisementActivity
import com.torsavio.module.business.ui.activity.CheckIgnoreBatteryActivity
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.ui.activity.SecureProtocolActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.ui.activity.main.MainBannerView
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.ui.fragments.SystemMsgFragment
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.torsavio.module.business.ui.window.WindowSuspendService
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.torsavio.module.business.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** Jobs H1-H5 and H7-H12: home /app/home from the launcher and what it drives, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val server = TestBackend.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test gets a freshly signed-in driver whose
     * backend record it edits directly.
     */
    private val driver = signedInDriver()
    private val opened = mutableListOf<Activity>()

    /**
     * Runs before each test: it starts the TCP server, allows overlays and grants the permissions
     * home asks for, so no permission prompt gets in the way.
     */
    init {
        TestTcp.server
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // Destroying each opened screen stops its timers and subscriptions, which would otherwise
        // act during a later test.
        opened.forEach { it.close() }
        server.ads.clear()
        server.release = null
        resetAppStatics()
    }

    /** Robolectric keeps each screen's controller in its shadow: through it the test moves a screen as a device does. */
    private fun Activity.lifecycle(): ActivityController<*> = ReflectionHelpers.getField(shadowOf(this), "controller")

    /**
     * Pause, stop and destroy, in the order the system uses.
     */
    private fun Activity.close() = lifecycle().pause().stop().destroy()

    /** The launcher and home with its presenter listening; the launcher, finished, stops as on a device. */
    private fun home(): MainActivity = launchApp<MainActivity>().also { home ->
        ActivityLifecycleManager.getActivityStack().filter { it is SplashActivity && it.application === app }.forEach { it.close() }
        // The presenter's subscription to MainAction marks home as set up, so tests click only
        // after it.
        waitFor("home's presenter on the bus") { EventBus.getDefault().hasSubscriberForEvent(MainAction::class.java) }
        opened += home
    }

    /** The next screen of [cls] that the app started, others started meanwhile passed over. */
    private fun next(cls: Class<*>): Intent = generateSequence { awaitStartedActivity() }.first { it.component?.className == cls.name }

    /** Builds the next screen of [cls] that the app started. */
    private fun <T : Activity> started(cls: Class<T>): T = Robolectric.buildActivity(cls, next(cls)).setup().get().also { opened += it }

    /**
     * The bottom bar's children are buttons; the tests use index 1 to start work and index 2 to
     * end it.
     */
    private fun HomeBottomBar.button(index: Int) = getChildAt(index) as Button

    @Test
    fun h1_homeShowsSummaryMessageToolsBannerAdAndExitsOnSecondBack() {
        server.addMessage(driver, "通知", "最新内容")
        // A type 3 ad feeds the banner and a type 2 ad the pop-up dialog, as the waits below show.
        server.ads += mapOf("type" to 3, "pictureUrl" to "ad/banner.png", "jumpUrl" to server.url + "banner")
        server.ads += mapOf("type" to 2, "pictureUrl" to "ad/pop.png", "jumpUrl" to server.url + "pop")
        val home = home()
        waitFor("the latest message") { home.findViewById<TextView>(R.id.tv_message_content).text == "最新内容" }
        // An unread message shows the red tip.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_icon_red_tip).visibility)
        waitFor("the tools") { home.findViewById<RecyclerView>(R.id.rv_tools).adapter?.itemCount == 1 }
        waitFor("the banner") { home.findViewById<MainBannerView>(R.id.bannerView).visibility == View.VISIBLE }
        // The backend holds no orders for this driver today, so the count is 0.
        waitFor("today's summary") { home.findViewById<TextView>(R.id.tv_today_order_count).text == "0" }
        waitFor("today's online time, with no amount sent") { home.findViewById<TextView>(R.id.tv_today_order_time).text.toString() == "0.0" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the pop-up ad is asked for 1.5 s after the banner
        waitFor("the pop-up ad") { ShadowDialog.getShownDialogs().any { it is AdvertisementsDialog && it.isShowing } }
        // The first back press only shows the exit toast; the second one finishes home.
        home.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** H2 and H11: the protocol is signed on its screen, an open order is restored, then work starts; audit refused is shown. */
    @Test
    fun h2_h11_goingOnlineSignsTheProtocolRestoresTheOpenOrderThenStartsWork() {
        HandleWorkViewModel.protocolGranted = false // a home an earlier test left open keeps its answer
        val bar = home().findViewById<HomeBottomBar>(R.id.bottomBar)
        waitFor("the TCP link") { TcpUtil.getInstance().isConnected }
        bar.button(1).performClick()
        // Without a signed protocol, the start-work button opens the protocol screen instead of
        // going online.
        val protocol = started(SecureProtocolActivity::class.java)
        protocol.findViewById<Button>(R.id.btn_agree).performClick()
        // Version 1.0 of protocol 101 recorded on the backend and the screen finishing together
        // show that signing completed.
        waitFor("the signed protocol") { driver.signedProtocols[101] == "1.0" && protocol.isFinishing }

        // An order open on the backend makes the next start-work click offer to restore it instead
        // of going online.
        val order = server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45)
        bar.button(1).performClick()
        waitFor("the restore dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(order.orderNo, next(OrderOperationActivity::class.java).getStringExtra("ORDER_NO_EXTRA"))
        // Restoring the order leaves the driver offline on the backend.
        assertFalse(driver.online)

        // With status 9 the order no longer stops the click, which then meets the audit check.
        order.status = 9
        // Audit status 1 is refused with a toast and the cached status stays OFFLINE; status 3
        // then lets the driver go online.
        driver.auditStatus = 1
        bar.button(1).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "资料审核未通过，暂不能出车" }
        assertEquals(UserEntity.WorkStatus.OFFLINE, UserCacheModel.instance.workStatus)
        driver.auditStatus = 3
        bar.button(1).performClick()
        // Going online brings up the end-work button at index 2.
        waitFor("online") { driver.online && bar.button(2).visibility == View.VISIBLE }
        assertEquals(UserEntity.WorkStatus.ONLINE, UserCacheModel.instance.workStatus)
    }

    @Test
    fun h3_endWorkGoesOfflineOnTheServerAndTheBar() {
        // The backend and the cache both say online, so home opens offering end work.
        driver.online = true
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.ONLINE
        val bar = home().findViewById<HomeBottomBar>(R.id.bottomBar)
        waitFor("end work offered") { bar.button(2).visibility == View.VISIBLE }
        bar.button(2).performClick()
        waitFor("offline") { UserCacheModel.instance.workStatus == UserEntity.WorkStatus.OFFLINE }
        assertFalse(driver.online)
        assertEquals(View.VISIBLE, bar.button(1).visibility)
        // TtsEngine.current records what was spoken, and the end-work prompt must be among it.
        waitFor("the spoken prompt") { TtsEngine.current!!.spoken.any { it.first == app.getString(R.string.str_stop_order) } }
    }

    @Test
    fun h4_resumeRestoresTheOpenOrderAndUploadsOtherRecordings() {
        // The order with status 3 is the one restored; the recording of the one with status 7 is
        // uploaded, while the restored order's file stays on disk.
        val done = server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45).apply { status = 7 }
        val open = server.dispatchOrder(driver, "C", 39.9, 116.4, "D", 39.95, 116.45).apply { status = 3 }
        // Recordings are named by order number with a _1 suffix under filesDir/audio.
        val audio = File(app.filesDir, "audio").apply { mkdirs() }
        File(audio, "${done.orderNo}_1.m4a").writeText("old trip")
        File(audio, "${open.orderNo}_1.m4a").writeText("current trip")
        // Home starts from this cached work status, the state in which it looks up the open order.
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.UNKNOWN_PASSIVE
        home()
        waitFor("the restore dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(open.orderNo, SessionManager.getInstance().currentOrder?.orderNo)
        // The upload stores the object key as the order's tape on the backend, and the same key is
        // present in ObjectStorage.
        waitFor("the old recording uploaded") { done.tape == "oss://driver-audio/audio/${done.orderNo}_1.m4a" }
        assertTrue(ObjectStorage.objects.containsKey(done.tape))
        assertNull(open.tape)
        assertTrue(File(audio, "${open.orderNo}_1.m4a").exists())
    }

    /** H5 by hand in About: a release equal to the app's is not offered; a newer forced one is, and stays after a failed download. */
    @Test
    fun h5_updateCheckOffersOnlyANewerRelease() {
        AppUpdate.instance().setAppUpdateInfo(null) // a check an earlier test left waiting would hold this one back
        val about = openRoute<Activity>("/person/aboutus").also { opened += it }
        val check = about.findViewById<View>(com.dorrenor.module.personmodule.R.id.ll_check_version)
        // A release with the app's own version must not be offered.
        server.release = mapOf("version" to BuildConfig.VERSION_NAME, "desc" to "新版本说明", "forceUpdate" to true,
            "downloadUrl" to server.url + "missing.apk")
        check.performClick()
        waitFor("no update") { ShadowToast.getTextOfLatestToast() == "目前APP是最新版本" }
        // Only the version changes, to 1.10.7, so the same release now counts as newer.
        server.release = server.release!! + ("version" to "1.10.7")
        // Advancing the main looper by a second lets pending work from the first check run before
        // the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        check.performClick()
        waitFor("the update dialog") { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        // The dialog's views are the direct children of its layout root, searched below by type
        // and text.
        val views = (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
        assertTrue(views.any { it is TextView && it.text == "新版本说明" })
        // A forced update hides the later button.
        assertEquals(View.GONE, views.filterIsInstance<Button>().first { it.text == "以后再说" }.visibility)
        views.filterIsInstance<Button>().first { it.text == "立即更新" }.performClick()
        // The download URL names a file the backend doesn't serve, so the download fails, and the
        // forced dialog stays open.
        waitFor("the failed download") { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertTrue(dialog.isShowing)
    }

    /** A current order without a number counts as none: the update check waiting on it goes on. */
    @Test
    fun h5_aCurrentOrderWithoutANumberLetsTheUpdateCheckGoOn() {
        AppUpdate.instance().setAppUpdateInfo(null)
        // An order with an empty number for this driver is what the current-order lookup finds.
        server.orders += BackendServer.Order("", driver.uid, "A", 39.9, 116.4, "B", 39.95, 116.45)
        server.release = mapOf("version" to "1.10.7", "desc" to "新版本说明", "forceUpdate" to false, "downloadUrl" to server.url + "missing.apk")
        // Home runs the update check itself; the dialog appearing shows the numberless order
        // didn't hold the check back.
        home()
        waitFor("the update dialog") { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
    }

    @Test
    fun h7_pushedMessageOpensItsPageAndPointsMallLinkOpensTheMall() {
        // The push payload's context field is the page URL, which home opens in a WebViewActivity
        // as it starts.
        val push = """{"messageNo":"M1","title":"活动","context":"${server.url}act"}"""
        val home = openRoute<MainActivity>("/app/home") { withString(MainActivity.KEY_MESSAGE_PUSH, push) }.also { opened += it }
        assertEquals(server.url + "act", next(WebViewActivity::class.java).getStringExtra("url"))
        // A new intent with a mall deep link opens the points mall (title 积分商城) in a
        // WebViewActivity, keeping the router code in its URL.
        home.lifecycle().newIntent(Intent().putExtra("r_url", "lxdriver://mall?lx_router_code=77"))
        val mall = next(WebViewActivity::class.java)
        assertEquals("积分商城", mall.getStringExtra("r_title"))
        assertTrue(mall.getStringExtra("r_url")!!.endsWith("lx_router_code=77"))
    }

    @Test
    fun h8_idleChecksAskForBatteryWhitelistAndOverlayOnceADay() {
        // No overlay permission and a last-tip date of 0 make the overlay dialog due.
        ShadowSettings.setCanDrawOverlays(false)
        SPUtil.putLong("WINDOW_TIP_DATE", 0L)
        home()
        // The battery whitelist screen is started before the overlay dialog.
        next(CheckIgnoreBatteryActivity::class.java)
        // other dialogs (loading, ads) may come later: look for the overlay one among all shown
        val title = app.getString(R.string.str_grant_window_title)
        waitFor("the overlay dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it is AlertDialog && shadowOf(it).title?.toString() == title } }
        // Showing the dialog writes a date into WINDOW_TIP_DATE.
        assertTrue(SPUtil.getLong("WINDOW_TIP_DATE") > 0)
    }

    /** The floating-window service the app started, run as the system would. */
    private fun windowService() = Robolectric.buildService(WindowSuspendService::class.java, generateSequence { shadowOf(app).nextStartedService }
        .first { it.component?.className == WindowSuspendService::class.java.name }).create().startCommand(0, 1)

    /**
     * The floating windows currently added through the window manager.
     */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.filterIsInstance<SuspendWindowLayout>()

    @Test
    fun h9_floatingWindowShowsTheWorkStatusInTheBackgroundAndGoesOnReturn() {
        driver.online = true
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.ONLINE
        val home = home().lifecycle()
        // Each nextStoppedService call takes one record, so the loop empties the queue left by
        // home's start.
        while (shadowOf(app).nextStoppedService != null) Unit // only a stop after the return counts
        // Sending home to the background makes the app start the floating-window service.
        home.pause().stop()
        var service = windowService()
        // The window's second child shows the work status: listening for orders (听单中) while online
        // and idle.
        assertEquals("听单中", (windows().single().getChildAt(1) as TextView).text)

        val order = server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45)
        // Returning to home stops the service, and destroying it removes the window.
        home.restart().resume()
        assertEquals(WindowSuspendService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        service.destroy()
        assertTrue(windows().isEmpty())
        // The order dispatched while home was in the background is restored on return, so the next
        // window shows in service (服务中).
        waitFor("the restored order") { SessionManager.getInstance().currentOrder?.orderNo == order.orderNo }
        home.pause().stop()
        service = windowService()
        assertEquals("服务中", (windows().single().getChildAt(1) as TextView).text)
        home.restart().resume()
        service.destroy()
    }

    @Test
    fun h10_keptAdShowsAtTheNextStartTapOpensItsPageSkipGoesHome() {
        // Type 1 with isShowAdTag is a start-screen ad, kept for the next start and shown with its
        // ad tag.
        server.ads += mapOf("type" to 1, "pictureUrl" to "ad/next.png", "isShowAdTag" to true, "jumpUrl" to server.url + "ad")
        val first = openRoute<AdvertisementActivity>("/app/advertisement")
        waitFor("the ad kept for the next start") { SPUtil.getObject(Constant.StorageKeys.objectAd, AdsResponse.Ads::class.java) != null }
        (first as Activity).close() // as Activity: the screen's own close() only finishes it, and its countdown would open home in a later test
        val ad = launchApp<AdvertisementActivity>().also { opened += it }
        assertEquals(View.VISIBLE, ad.findViewById<TextView>(R.id.tv_advertisement_identity).visibility)
        // The skip countdown may read 1, 2 or 3, since time may pass before this check.
        assertTrue(ad.findViewById<TextView>(R.id.tv_countdown).text.matches(Regex("跳过 [1-3]")))
        ad.findViewById<ImageView>(R.id.iv_advertisement).performClick()
        assertEquals(server.url + "ad", next(WebViewActivity::class.java).getStringExtra("url"))
        ad.findViewById<View>(R.id.fl_countdown).performClick()
        // Skip goes on to home.
        next(MainActivity::class.java)
    }

    @Test
    fun h12_systemMessagesPageMarkReadAndLoadMore() {
        // Twelve messages are more than the first page of at least 10 holds, so the list needs a
        // second load.
        repeat(12) { server.addMessage(driver, "通知$it", "内容$it") }
        val home = home()
        (home.findViewById<ViewGroup>(R.id.mainCardView).getChildAt(0) as ViewGroup).getChildAt(1).performClick() // the notices tab
        home.findViewById<View>(R.id.ll_latest_message).performClick()
        val messages = started(MessagesActivity::class.java)
        val fragment = messages.supportFragmentManager.fragments.filterIsInstance<SystemMsgFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        waitFor("the first page") { list.adapter!!.itemCount >= 10 }
        // Opening the page marks every message read on the backend.
        waitFor("all read") { driver.messages.all { it["isRead"] == true } }
        // Scrolling to the last item makes the adapter load the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor("the next page") { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 12 }
        // The messages page sets RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(messages).resultCode)
    }
}
