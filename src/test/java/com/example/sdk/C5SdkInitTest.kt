/*
 * Signs a newly added driver in through the SMS code screen, then checks that the map sign-in,
 * crash reporting, push and navigation logging helpers were all started in the same process with
 * no restart. Push is turned off first, so a pushOn seen afterwards can only come from this
 * sign-in.
 */
package com.example.sdk

import android.widget.Button
import android.widget.EditText
import com.bralevex.library.baselibrary.utils.BuglyUtil
import com.bralevex.library.pushservice.AppPushManager
import com.didi.hawaii.log.HWLog
import com.fenrano.api.auth.DiDiAuth
import com.talrivan.driver.TestBackend
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.waitFor
import com.torsavio.library.dmap.NaviLog
import com.torsavio.module.login.InputCodeActivity
import com.torsavio.module.login.R
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C5: a sign-in on the code screen starts each SDK through its stand-in, without a restart. */
@RunWith(RobolectricTestRunner::class)
class C5SdkInitTest {
    @After
    fun reset() = resetAppStatics()

    @Test
    fun c5_signInOnTheCodeScreenStartsEachSdk() {
        val app = RuntimeEnvironment.getApplication()
        val server = TestBackend.server
        // 139 followed by eight digits taken from the nanosecond clock, so repeated runs in one
        // sandbox add different drivers; a remainder of 1234 gives 13910001234.
        val driver = server.addDriver("139" + (10000000 + System.nanoTime() % 89999999))
        AppPushManager.turnOffPush(app)
        val screen = openRoute<InputCodeActivity>("/login/code") { withString("mobile", driver.phone) }
        waitFor("the SMS code") { server.smsCode(driver.phone) != null }
        screen.findViewById<EditText>(R.id.et_code).setText(server.smsCode(driver.phone))
        screen.findViewById<Button>(R.id.btn_login).performClick()

        // Sign-in finishes asynchronously, so this polls until the map sign-in getter reports this
        // driver's uid.
        waitFor("the map sign-in") { DiDiAuth.getter?.getUserId() == driver.uid }
        assertSame(app, BuglyUtil.app)
        assertTrue(AppPushManager.pushOn)
        NaviLog.debug("nav ${driver.uid}")
        // Logs one line through the navigation logger and expects it at the end of the other
        // logger's lines, which shows that the two loggers are connected.
        assertTrue(HWLog.lines.last().endsWith("nav ${driver.uid}"))
    }
}
