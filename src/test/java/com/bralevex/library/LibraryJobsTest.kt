package com.bralevex.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.activity.ui.rank.ActivityRankActivity
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.ui.AppealEditDetailActivity
import com.bralevex.library.appeal.list.ui.AppealOrderListActivity
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.dialog.UpdateDialog
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.share.ShareResult
import com.bralevex.library.share.api.VenusShareChannel
import com.bralevex.library.share.api.VenusShareEntity
import com.bralevex.library.share.wechat.WXEntryActivity
import com.bralevex.library.share.wechat.WechatShare
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.testlib.config.TestConfig
import com.bralevex.library.testlib.config.TestHelper
import com.bralevex.library.testlib.config.TestingContext
import com.talrivan.driver.BuildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.talrivan.driver.TestBackend
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor

/** Jobs X1-X4 and X9: the library screens and helpers, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val server = TestBackend.server
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so every test gets its own freshly signed-in
     * driver.
     */
    private val driver = signedInDriver()

    @After
    fun tearDown() = resetAppStatics()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun X1_activityRank_showsPodiumPlacesAndLockedStatus() {
        // The five rewards are 500, 400, 300, 200 and 100, with 29% down to 25%. The test expects
        // 500 and 400 on the podium and two rows in the list.
        server.activities += mutableMapOf<String, Any?>("activityId" to "A1", "title" to "冲单奖", "currentRankStatus" to 2,
            "partitionData" to mapOf("rewardList" to (1..5).map { mapOf("rewardAmount" to "${600 - it * 100}", "rewardPercentage" to "${30 - it}%") },
                "remainOrderNum" to 3, "remainDriverPayment_2" to "120.5", "curCompletedOrderNum" to 7, "curDriverPayment_2" to "380"))
        val screen = openRoute<ActivityRankActivity>("/activity/rank") { withParcelable("EXTRA_DATA", ActivityItemBean("A1", "冲单奖")) }

        // The ranking loads asynchronously, so the head is polled until it shows before any text
        // is read.
        waitFor("the ranking") { screen.findViewById<View>(R.id.rankHead).visibility == View.VISIBLE }
        assertEquals("¥500", screen.text(R.id.rankHeadFirstMoney))
        assertEquals("¥400", screen.text(R.id.rankHeadTwoMoney))
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rank_list).adapter!!.itemCount)
        // The unlock line is built from remainOrderNum 3 and remainDriverPayment_2 "120.5". The
        // flow line is built from 7 orders and 380.
        assertEquals("您还差3笔订单、120.5元流水解锁活动", screen.text(R.id.rankItemUnlockText))
        assertEquals("当前完单7单，流水380元。", screen.text(R.id.rankItemFlow))
    }

    @Test
    fun X2_appealDescriptionPast100Characters_isCutWithTheScreensToast() {
        val detail = PunishDetail(id = 7, driverNo = driver.uid, punishTypeShow = "迟到", punishStateShow = null,
            punishDetail = "扣2分", punishReason = "迟到10分钟", orderNoList = listOf("O100001"), punishOrderNoList = null,
            appealStateShow = null, auditContent = null, appealOrderNoList = null, appealTypeName = null,
            appealContent = null, appealPhotoList = null)
        val screen = openRoute<AppealEditDetailActivity>("/appeal/edit") { withParcelable("POSITION_DATA", detail) }
        val describe = screen.findViewById<EditText>(R.id.appeal_describe)

        describe.setText("申".repeat(100))
        // The cursor is put at the end, where a typed character lands, before the 101st character
        // is appended.
        describe.setSelection(100)
        assertEquals("100/100", screen.text(R.id.appeal_describe_count))
        describe.text.append("诉")

        // The limit holds at exactly 100: the 101st character is removed and a toast says why.
        assertEquals("申".repeat(100), describe.text.toString())
        assertEquals("不可超过规定字数", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun X2_appealFromThePenaltyList_reachesTheBackendAndUpdatesTheRow() {
        server.punishments += mutableMapOf<String, Any?>("id" to 7L, "driverNo" to driver.uid, "punishTypeShow" to "迟到",
            "punishState" to 0, "punishReason" to "迟到10分钟", "punishDetail" to "扣2分", "orderNoList" to listOf("O100001"))
        val list = openRoute<AppealOrderListActivity>("/appeal/order")
        val rows = list.findViewById<RecyclerView>(R.id.appeal_list)
        // Laying the list out on each poll turns rows that arrived since the last poll into views.
        // Until then the find below returns null.
        waitFor("the penalty row") { rows.layout(0, 0, 1080, 1920); rows.findViewById<TextView>(R.id.punish_detail_btn) != null }
        assertEquals("申诉", rows.findViewById<TextView>(R.id.punish_detail_btn).text.toString())
        rows.findViewById<View>(R.id.punish_detail_btn).performClick()
        // started() consumes the queued intent, so it is kept here to hand the edit screen's
        // result back to the list later.
        val toEdit = started(list)
        val edit = Robolectric.buildActivity(AppealEditDetailActivity::class.java, toEdit.intent).setup().get()

        edit.findViewById<View>(R.id.select_cause).performClick()
        // Delivers what the cause picker returns on success: RESULT_OK with the chosen cause.
        shadowOf(edit).receiveResult(started(edit).intent, Activity.RESULT_OK, Intent().putExtra("appeal_cause", AppealCauseBean("乘客原因")))
        edit.findViewById<EditText>(R.id.appeal_describe).setText("乘客迟到上车")
        edit.findViewById<View>(R.id.commit_btn).performClick()
        waitFor("the appeal") { edit.isFinishing }

        assertEquals("乘客原因", server.punishments[0]["appealTypeName"])
        // The list gets the edit screen's own result code and intent. From them the row must show
        // punishState 1 and the appeal text.
        shadowOf(list).receiveResult(toEdit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        val row = (rows.adapter as AppealOrderListAdapter).getItem(0)
        assertEquals(listOf(1, "乘客迟到上车"), listOf(row.punishState, row.appealContent))
    }

    private fun started(screen: Activity): ShadowActivity.IntentForResult {
        var next: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult removes the entry it returns, so the first non-null one is
        // captured in next rather than read again.
        waitFor("a started screen") { shadowOf(screen).nextStartedActivityForResult?.also { next = it } != null }
        return next!!
    }

    @Test
    fun X3_pickPictureFromGallery_returnsACompressedCopy() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TakePhotoActivity.pickPictureFromGallery(host, 5)
        val screen = Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        val photo = File(app.cacheDir, "photo.png")
        // An 8 × 8 PNG in the cache dir serves as the picked picture.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Idling runs the work the result posted to the main thread, after which the screen has
        // finished.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("com.example.driver.fileprovider", shadowOf(screen).resultIntent.data!!.authority)
    }

    @Test
    fun X4_wechatShareWithoutWeChatInstalled_givesTheFailResult() {
        var result: ShareResult? = null
        val page = VenusShareEntity("wx0123456789", "http://127.0.0.1/invite", "邀请", "一起开车", null, VenusShareChannel.WX_SESSION)
        WechatShare.INSTANCE.share(app, page) { callback ->
            callback.onSuccess { result = it }
            callback.onFail { result = it }
        }

        // The callback must run before share returns, since the result is read right after with no
        // wait. Without WeChat it reports FAIL with code -3.
        assertEquals(ShareResult.ResultState.FAIL, result!!.resultState())
        assertEquals(-3, result!!.resultCode())
    }

    @Test
    fun X4_wechatReplyAfterTheAppRestarted_closesTheEntryScreen() {
        // A null wxApi matches a process restarted since the share began. The entry screen must
        // then finish on its own.
        WechatShare.INSTANCE.wxApi = null
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get().isFinishing)
    }

    @Test
    fun updateCheckWhileTheUpdateDialogShows_leavesLaterChecksWorking() {
        AppUpdate.instance().setAppUpdateInfo(null) // a check an earlier test left waiting would hold this one back
        val check = openRoute<Activity>("/person/aboutus").findViewById<View>(com.dorrenor.module.personmodule.R.id.ll_check_version)
        // 1.10.7 is set above the build's version, so this check offers the update dialog.
        server.release = mapOf("version" to "1.10.7", "desc" to "新版本说明", "forceUpdate" to false, "downloadUrl" to server.url + "missing.apk")
        check.performClick()
        waitFor("the update dialog") { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the click debounce
        // This second click lands while the dialog still shows. The rest of the test checks that
        // it did not block later checks.
        check.performClick()
        ShadowDialog.getLatestDialog().dismiss()

        // With the release equal to the build's own version, the third check must reach the
        // no-update toast.
        server.release = server.release!! + ("version" to BuildConfig.VERSION_NAME)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        check.performClick()
        waitFor("no update") { ShadowToast.getTextOfLatestToast() == "目前APP是最新版本" }
    }

    @Test
    fun X9_testHooks_switchTheBackendAndClearTheUser() {
        // Env 1 points at the test backend. Env 2 points at port 1 on localhost, where nothing is
        // expected to listen.
        val envs = arrayOf(1 to server.url, 2 to "http://127.0.0.1:1/")
        TestHelper.init(object : TestingContext {
            override fun resetEnvAndClear(env: Int): Boolean {
                // An unknown env returns false before clearUser runs, which is why the user is
                // still signed in after env 9.
                EnvConfigManager.baseUrl = envs.firstOrNull { it.first == env }?.second ?: return false
                UserCacheModel.instance.clearUser()
                return true
            }

            override fun buildConfig() = TestConfig(1, 0L, BuildConfig.VERSION_NAME, "debug", envs)
        })
        val hooks = TestHelper.getContext()!!

        assertFalse(hooks.resetEnvAndClear(9))
        assertTrue(UserCacheModel.instance.isLogin())
        assertTrue(hooks.resetEnvAndClear(2))
        assertEquals("http://127.0.0.1:1/", EnvConfigManager.baseUrl)
        assertFalse(UserCacheModel.instance.isLogin())
        // gitVersionCode comes from BuildConfig.VERSION_NAME passed to TestConfig above.
        assertEquals("1.10.6", hooks.buildConfig()!!.gitVersionCode)
    }
}
