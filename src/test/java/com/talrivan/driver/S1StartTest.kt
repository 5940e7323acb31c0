/*
 * Robolectric tests of app start-up against the test backend. The first test checks what
 * application creation left in place: the Koin graph, the strategy, the cached version, the
 * event-bus handler and the route table. It then walks the launcher through the signed-out and
 * signed-in paths. The second test has the backend drop a session and checks the sign-out flow
 * that follows. Both tests share TestBackend.server, and reset() clears app statics after each
 * test so the next one starts from a fresh state.
 */
package com.talrivan.driver

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.app.HpStrategy
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.RouterUtil
import com.dorrenor.module.personmodule.ChooseBrandActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.presenters.AppEventsHandler
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.login.InputMobileActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class S1StartTest {
    /**
     * The one backend instance shared by every test; L8 edits its session map directly.
     */
    private val server = TestBackend.server

    @After
    fun reset() = resetAppStatics()

    @Test
    fun S1_appStartsWithItsTasksAndTheLauncherOpensTheFirstScreen() {
        // These checks pass only if application creation ran its start-up work: Koin registered
        // LxApi, the strategy is HpStrategy, the version string is cached, AppEventsHandler is
        // subscribed and the route table resolves the brand page.
        assertTrue(RuntimeEnvironment.getApplication() is MarsApplication)
        assertNotNull(GlobalContext.get().get<LxApi>())
        assertTrue(AppStrategyContext.instance.appStrategy is HpStrategy)
        assertEquals("1.10.6", BuildInfoCacheModel.instance.getAppVersionByBugly())
        assertTrue(EventBus.getDefault().isRegistered(AppEventsHandler))
        assertEquals(ChooseBrandActivity::class.java, RouterUtil.getPostcard("/person/choose_brand").destination)

        // signed out: the strategy's first page; agreed to, it locates the city, and with no fix falls back to Hangzhou
        val brand = launchApp<ChooseBrandActivity>()
        // Accepting the first-start consent dialog is what starts the city lookup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the fallback city") { brand.findViewById<TextView>(com.dorrenor.module.personmodule.R.id.tv_switch_city).text == "杭州市" }
        // Waiting until no dialog shows keeps the navigation below from racing the page's loading
        // dialog.
        waitFor("no loading dialog") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        // LoginInterceptor sends other pages to sign-in
        JumpUtil.gotoPath("/app/home")
        // The home route is sent to InputMobileActivity while nobody is signed in.
        assertEquals(InputMobileActivity::class.java.name, awaitStartedActivity()?.component?.className)

        // signed in: home
        signedInDriver()
        // With a driver signed in, the same launcher lands on MainActivity instead of the brand
        // page.
        assertTrue(launchApp<Activity>() is MainActivity)
    }

    @Test
    fun L8_tokenExpiry_logsOutTipsAndOpensTheDefaultPage() {
        val driver = signedInDriver()
        // The lock keeps this removal from interleaving with the backend's own use of the session
        // map.
        synchronized(server) { server.sessions.values.remove(driver.uid) } // signed in elsewhere: the backend ended this session
        launchApp<MainActivity>()
        val tip = "登录已失效，请重新登录"
        // The tip is matched by message among all shown dialogs, since other dialogs may be open
        // at the same time.
        waitFor("the tip") { ShadowDialog.getShownDialogs().any { it is AlertDialog && shadowOf(it).message?.toString() == tip } }
        // The user is already signed out before the tip is dismissed.
        assertFalse(UserCacheModel.instance.isLogin())
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().first { shadowOf(it).message?.toString() == tip }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Screens started on the way are passed over until the brand page comes up.
        val page = generateSequence { awaitStartedActivity() }.first { it.component?.className == ChooseBrandActivity::class.java.name }
        // With CLEAR_TASK set, the signed-out driver can't go back to the screens opened before.
        assertTrue(page.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
