package com.torsavio.module.business

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.dialog.UpdateDialog
import com.bralevex.library.appupdate.task.DialogTaskImpl
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.util.VenusHttpUtil
import com.bralevex.library.util.storage.SPUtil
import com.fenrano.api.MessageRepository
import com.talrivan.driver.ShadowARouterClassUtils
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.business.BusinessTestEnv.Companion.await
import com.torsavio.module.business.ui.activity.AdvertisementActivity
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.ui.activity.SecureProtocolActivity
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.torsavio.module.business.ui.window.WindowSuspendService
import com.torsavio.module.business.viewmodel.MessageViewModel
import com.torsavio.module.business.webview.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.Executors

/** Jobs H1-H13: the home screen and the work status, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowARouterClassUtils::class])
class HomeJobsTest {
    private lateinit var env: BusinessTestEnv

    @Before
    fun setUp() {
        env = BusinessTestEnv().start()
    }

    @After
    fun tearDown() = env.stop()

    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun h5_updateCheckShowsForcedDialogAndDownloadFailureOffersItAgain() {
        env.server.release = mapOf("version" to "9.9.9", "desc" to "新版本说明", "forceUpdate" to true,
            "downloadUrl" to env.server.url + "missing.apk")
        val activity = Robolectric.buildActivity(SkioActivity::class.java).setup().get()
        com.bralevex.library.appupdate.http.ApiManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null, null)
        AppUpdate.instance().setAppUpdateInfo(null)
        AppUpdate.instance().initDialogTask(DialogTaskImpl())
        AppUpdate.instance().checkUpdate(activity, true)
        await { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        val buttons = (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        val texts = (0 until buttons.childCount).map { buttons.getChildAt(it) }
        assertTrue(texts.any { it is TextView && it.text == "新版本说明" })
        val later = texts.filterIsInstance<Button>().first { it.text == "以后再说" }
        assertEquals(View.GONE, later.visibility)
        texts.filterIsInstance<Button>().first { it.text == "立即更新" }.performClick()
        await { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertTrue(dialog.isShowing)
    }

    /** Starts the floating window and returns its view, with a tap on its status part. */
    private fun floatingWindow(): Pair<SuspendWindowLayout, () -> Unit> {
        ShadowSettings.setCanDrawOverlays(true)
        val controller = Robolectric.buildService(WindowSuspendService::class.java).create().startCommand(0, 1)
        services += controller
        val wm = controller.get().getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager
        val layout = Shadow.extract<ShadowWindowManagerImpl>(wm).views.filterIsInstance<SuspendWindowLayout>().single()
        val y = 200f * layout.resources.displayMetrics.density
        return layout to {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, y, 0))
        }
    }

    private val services = mutableListOf<org.robolectric.android.controller.ServiceController<WindowSuspendService>>()

    @After
    fun closeWindows() = services.forEach { it.destroy() }

    @Test
    fun h2_httpFailureWhileGoingOnlineShowsTheMessageAndKeepsTheStatus() {
        val (layout, tap) = floatingWindow()
        val status = layout.getChildAt(1) as TextView
        env.server.stop()
        tap()
        val expected = VenusHttpUtil.filterExceptionMsg(java.net.ConnectException())
        await { ShadowToast.getTextOfLatestToast() == expected }
        assertEquals(UserEntity.WorkStatus.OFFLINE, UserCacheModel.instance.workStatus)
        assertEquals("出车", status.text)
    }

    @Test
    fun h9_floatingWindowShowsStatusAndTapGoesOnline() {
        val (layout, tap) = floatingWindow()
        val status = layout.getChildAt(1) as TextView
        assertEquals("出车", status.text)
        tap()
        await { status.text == "听单中" }
        assertTrue(env.server.driver().online)
        assertEquals(UserEntity.WorkStatus.ONLINE, UserCacheModel.instance.workStatus)
    }

    private fun com.example.backend.BackendServer.driver() = drivers.values.single()

    @Test
    fun h10_splashAdCountsDownKeepsNextAdAndOpensItsPage() {
        env.server.ads += mapOf("type" to 1, "pictureUrl" to "ad/next.png", "jumpUrl" to "http://127.0.0.1/next")
        val ad = AdsResponse.Ads(pictureUrl = "ad/now.png", isShowAdTag = true, jumpUrl = "http://127.0.0.1/ad")
        val intent = Intent(env.app, AdvertisementActivity::class.java).putExtra("EXTRA_ADVERTISEMENT", ad)
        val activity = Robolectric.buildActivity(AdvertisementActivity::class.java, intent).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_countdown).text.matches(Regex("跳过 [1-3]")))
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_advertisement_identity).visibility)
        await { SPUtil.getObject(Constant.StorageKeys.objectAd, AdsResponse.Ads::class.java)?.pictureUrl == "ad/next.png" }
        activity.findViewById<ImageView>(R.id.iv_advertisement).performClick()
        var started: Intent? = null
        await { shadowOf(env.app).nextStartedActivity?.also { started = it } != null }
        assertEquals(WebViewActivity::class.java.name, started!!.component!!.className)
        assertEquals("http://127.0.0.1/ad", started!!.getStringExtra("url"))
    }

    @Test
    fun h11_signingTheDriverProtocolSavesItAndCloses() {
        env.driver.signedProtocols.clear()
        val protocol = DriverProtocolResponse(protocolType = 101, protocolVersion = "1.0", protocolName = "司机服务协议",
            protocolUrl = env.server.url + "protocol/101", status = 0)
        val intent = Intent(env.app, SecureProtocolActivity::class.java)
            .putExtra(SecureProtocolActivity.EXTRA_SECURE_PROTOCOL, protocol)
        val activity = Robolectric.buildActivity(SecureProtocolActivity::class.java, intent).setup().get()
        activity.findViewById<Button>(R.id.btn_agree).performClick()
        await { activity.isFinishing }
        assertEquals("1.0", env.driver.signedProtocols[101])
    }

    @Test
    fun h12_systemMessagesPageMarkReadAndLoadMore() {
        repeat(12) { env.server.addMessage(env.driver, "通知$it", "内容$it") }
        val intent = Intent(env.app, MessagesActivity::class.java).putExtra(MessagesActivity.KEY_GOTO_NOTIFICATION, true)
        val activity = Robolectric.buildActivity(MessagesActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments
            .filterIsInstance<com.torsavio.module.business.ui.fragments.SystemMsgFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_messages)
        await { list.adapter!!.itemCount >= 10 }
        await { env.driver.messages.all { it["isRead"] == true } }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        await { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 12 }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun h13_localMessageStoreDedupesKeepsOnePinAndTen() {
        val repository = GlobalContext.get().get<MessageRepository>()
        val viewModel = MessageViewModel(repository)
        val now = System.currentTimeMillis()
        (0 until 12).forEach { i ->
            EventBus.getDefault().post(MessageEntity(messageNo = "M$i", title = "t$i", messageTime = now + i,
                topFlag = if (i == 3 || i == 8) 1 else 0, topInvalidTime = now + 3_600_000))
            await { onWorker { repository.countByNo("M$i") } == 1 && onWorker { repository.queryPage(50) }.size == minOf(i + 1, 10) }
        }
        EventBus.getDefault().post(MessageEntity(messageNo = "M5", title = "again", messageTime = now + 99))
        Thread.sleep(200)
        await { onWorker { repository.queryPage(50) }.size == 10 }
        val stored = onWorker { repository.queryPage(50) }
        assertEquals((2 until 12).map { "M$it" }.toSet(), stored.map { it.messageNo }.toSet())
        assertEquals(listOf("M8"), stored.filter { it.topFlag == 1 }.map { it.messageNo })
        assertEquals("t5", stored.single { it.messageNo == "M5" }.title)
        viewModel.loadAll()
        await { viewModel.messageList.value?.size == 10 }
        assertEquals("M8", viewModel.messageList.value!!.first().messageNo)
    }
}
