/*
 * Exercises the home screen's TCP link against TestTcp.server, with TestBackend.server holding
 * orders and sessions for a signed-in driver. The first test opens home and waits for today's
 * order count to read "0". It then dispatches an order and sets its status to 7, and sends a
 * HOME_DATA push that needs confirmation. Finally it waits for that push to be acked, for the
 * count to become "1", and for a heartbeat beyond those already counted. The second test removes
 * the driver's session, launches MainActivity, and expects GetUserInfoIntentService to be started,
 * with no link up and no TCP client attached.
 */
package com.example.sdk

import android.widget.TextView
import com.talrivan.driver.TestBackend
import com.talrivan.driver.TestTcp
import com.talrivan.driver.launchApp
import com.talrivan.driver.openHome
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.torsavio.module.basecommon.tcp.PushType
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C1: the long connection home binds (TcpUtil) against the TCP push server stand-in. */
@RunWith(RobolectricTestRunner::class)
class C1TcpLinkTest {
    private val server = TestBackend.server
    private val tcp = TestTcp.server
    private val driver = signedInDriver()
    /**
     * A getter, so each use reads the application of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetAppStatics()

    @Test
    fun c1_homesLinkSignsInBeatsAndAcksAConfirmPushBeforeHandingItOn() {
        val home = openHome()
        val count = { home.findViewById<TextView>(R.id.tv_today_order_count).text.toString() }
        // The heartbeat count is taken before any waiting, so the last check needs a beat that
        // arrives during this test.
        val beats = tcp.heartbeats.get()
        waitFor("today's figures") { count() == "0" }

        server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45).status = 7
        val pushed = tcp.push(PushType.HOME_DATA, null, confirm = true)
        // The push's id must show up in the server's acked set before the refreshed count is
        // checked.
        waitFor("the ack") { pushed.id in tcp.acked }
        waitFor("today's figures again") { count() == "1" }
        waitFor("a heartbeat") { tcp.heartbeats.get() > beats }
    }

    @Test
    fun c1_aRefusedSignInAsksForTheUserAgain() {
        // Removes the session entry whose value is the driver's uid, so the backend no longer
        // knows the driver's sign-in.
        server.sessions.values.remove(driver.uid)
        launchApp<MainActivity>()
        waitFor("the user asked for again") {
            // generateSequence drains started services until none are left, and any() stops at the
            // first match; services drained without a match are consumed, so the next poll
            // continues with later ones.
            generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == GetUserInfoIntentService::class.java.name }
        }
        assertFalse(TcpUtil.getInstance().isConnected)
        assertEquals(0, tcp.clientCount())
    }
}
