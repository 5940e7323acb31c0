package com.example.sdk

import android.app.Application
import android.content.ContextWrapper
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.utils.BuglyUtil
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.pushservice.AppPushManager
import com.didi.hawaii.log.HWLog
import com.fenrano.api.HttpDnsManager
import com.fenrano.api.auth.DiDiAuth
import com.torsavio.library.dmap.NaviLog
import com.torsavio.module.basecommon.tasks.SdkInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** C5: SdkInitHelper starts each SDK through its stand-in; one failing SDK does not stop the rest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class C5SdkInitTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val driverId = "u" + System.nanoTime()

    @Before
    fun signIn() {
        BaseApplication.appContext = app
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "t"; uid = driverId })
        AppPushManager.turnOffPush(app)
    }

    private fun initAll(context: android.content.Context, force: Boolean) {
        SdkInitHelper.initAll(context, force)
        GlobalTool.getExecutor(context.javaClass.simpleName).submit {}.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun c5_signedIn_eachSdkStartsThroughItsStandIn() {
        initAll(app, false)
        assertSame(app, BuglyUtil.app)
        assertTrue(HttpDnsManager.instance.initialized)
        assertEquals(driverId, DiDiAuth.getter?.getUserId())
        assertTrue(AppPushManager.pushOn)
        assertTrue(UmengUtil.started)
        assertEquals("UMENG_APPKEY", UmengUtil.appKey)
        NaviLog.debug("nav $driverId")
        assertTrue(HWLog.lines.last().endsWith("nav $driverId"))
    }

    @Test
    fun c5_anSdkThatFailsIsReportedAndTheOthersStillStart() {
        initAll(ContextWrapper(app), true)
        assertTrue(BuglyUtil.exceptions.any { it.message == "initBugly force=true => " })
        assertEquals(driverId, DiDiAuth.getter?.getUserId())
        assertTrue(AppPushManager.pushOn)
    }
}
