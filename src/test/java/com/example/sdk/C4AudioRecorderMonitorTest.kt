/*
 * Takes one order through a recorder start and stop, an incoming call and the closing of home. It
 * then waits until the test backend has the four matching app event types for the driver, and
 * until the log server holds at least three uploads that mention the order number. The order is
 * dispatched before home launches, so home restores it into SessionManager. The events arrive on
 * other threads, so the checks poll with waitFor.
 */
package com.example.sdk

import android.Manifest
import android.telephony.TelephonyManager
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.venus.logserver.LogServer
import com.fenrano.api.SessionManager
import com.talrivan.driver.TestBackend
import com.talrivan.driver.launchApp
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.log.AppEventType
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** C4: during an order, recorder events, calls and home closing reach sendAppEvent and the log service stand-in. */
@RunWith(RobolectricTestRunner::class)
class C4AudioRecorderMonitorTest {
    @After
    fun reset() = resetAppStatics()

    @Test
    fun c4_duringAnOrder_recorderCallAndExitEventsReachTheBackendAndTheLogService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
        val driver = signedInDriver()
        // Dispatched before launch so home finds it on the server and restores it; the order
        // number is kept to match both the session and the log contents.
        val order = TestBackend.server.dispatchOrder(driver, "A", 39.9, 116.4, "B", 39.95, 116.45).orderNo
        val home = launchApp<MainActivity>()
        waitFor("the restored order") { SessionManager.getInstance().currentOrder?.orderNo == order }

        AudioRecorderManager.instance.startRecorder(app, order)
        AudioRecorderManager.instance.stopRecorder(order)
        // Sets Robolectric's telephony call state to ringing; the PHONE_CALL event is only awaited
        // after this change.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING)
        // Takes the controller that Robolectric built home with, by reflection, and drives it
        // through pause, stop and destroy in lifecycle order; this is the closing that EXIT_APP is
        // expected from.
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(home), "controller").pause().stop().destroy()

        val expected = listOf(AppEventType.RECORDER_START, AppEventType.RECORDER_STOP, AppEventType.PHONE_CALL, AppEventType.EXIT_APP).map { it.type }
        // Reads the event types while holding the server's monitor, because the backend appends
        // events on its own threads; toInt accepts whatever Number type the parsed field has.
        fun sent() = synchronized(TestBackend.server) { driver.events.map { (it["eventType"] as Number).toInt() } }
        waitFor("recorder, call and exit events") { sent().containsAll(expected) }
        // containsAll ignores order and extra events; the log check counts uploads whose content
        // field includes the order number, with a missing field read as empty.
        assertTrue(LogServer.uploaded.count { it.contents["content"].orEmpty().contains(order) } >= 3)
    }
}
