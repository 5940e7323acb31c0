package com.talrivan.driver

import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.app.HpStrategy
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.RouterUtil
import com.dorrenor.module.personmodule.ChooseBrandActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.presenters.AppEventsHandler
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.login.InputMobileActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.pushservice.AppPushManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class S1StartTest {
    @Before
    fun backend() {
        TestBackend.server
    }

    @After
    fun reset() = resetAppStatics()

    private fun launch(): String? {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return awaitStartedActivity()?.component?.className
    }

    @Test
    fun S1_appStartsWithItsTasksAndTheLauncherOpensTheFirstScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is MarsApplication)
        assertNotNull(GlobalContext.get().get<LxApi>())
        assertTrue(AppStrategyContext.instance.appStrategy is HpStrategy)
        assertEquals("1.10.6", BuildInfoCacheModel.instance.getAppVersionByBugly())
        assertTrue(EventBus.getDefault().isRegistered(AppEventsHandler))
        assertEquals(ChooseBrandActivity::class.java, RouterUtil.getPostcard("/person/choose_brand").destination)

        // signed out: the strategy's first page; LoginInterceptor sends other pages to sign-in
        UserCacheModel.instance.clearUser()
        assertEquals(ChooseBrandActivity::class.java.name, launch())
        JumpUtil.gotoPath("/app/home")
        assertEquals(InputMobileActivity::class.java.name, awaitStartedActivity()?.component?.className)

        // signed in: home
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "token" })
        assertEquals(MainActivity::class.java.name, launch())
    }

    @Test
    fun L8_tokenExpiry_logsOutTipsAndOpensTheDefaultPage() {
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "token" })
        AppPushManager.initializeGeTuiPush(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()

        EventBus.getDefault().post(TokenExpiredEvent(true, "signed in elsewhere"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserCacheModel.instance.isLogin())
        assertFalse(AppPushManager.pushOn)
        val tip = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("signed in elsewhere", shadowOf(tip).message.toString())
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val page = awaitStartedActivity()
        assertEquals(ChooseBrandActivity::class.java.name, page?.component?.className)
        assertTrue(page!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // a second expiry while signed out does nothing
        EventBus.getDefault().post(TokenExpiredEvent(true, "again"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("signed in elsewhere", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
