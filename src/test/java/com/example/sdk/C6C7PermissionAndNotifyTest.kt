/*
 * Two home-screen tests that run against the test backend and the TCP server. The first restores
 * an in-service order and checks that accepting the restore dialog starts the order screen only
 * after the GPS provider is enabled, with the dialog staying up until then. The second pushes a
 * new-order message and checks the single notification it raises: its text, the order carried by
 * its content intent and the order number in its full-screen intent.
 */
package com.example.sdk

import android.Manifest
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import com.talrivan.driver.awaitStartedActivity
import com.torsavio.module.business.R
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.talrivan.driver.TestBackend
import com.talrivan.driver.TestTcp
import com.talrivan.driver.openHome
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tcp.PushType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class C6C7PermissionAndNotifyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetAppStatics()

    /** C6: home's restore-order dialog goes on only through the location gate: not with GPS off, then with it on. */
    @Test
    fun c6_locationGateHoldsTheRestoredOrderUntilGpsIsOn() {
        // Status 2 is set on the server's copy before home opens, so home finds an order to
        // restore.
        val order = TestBackend.server.dispatchOrder(signedInDriver(), "A", 39.9, 116.4, "B", 39.95, 116.45).also { it.status = 2 }
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val home = openHome()
        // Finds the dialog by its message on every call instead of keeping a reference, so the
        // latest dialog with that text is checked; the result is null if none is shown.
        val restore = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { shadowOf(it).message == home.getString(R.string.str_restore_on_service) } }
        waitFor("the restore dialog") { restore()?.isShowing == true }

        restore()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits 500 ms for any activity start; with GPS off none may start, and the dialog must
        // stay open.
        assertNull(awaitStartedActivity(500))
        assertTrue(restore()!!.isShowing)

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        restore()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With GPS on, the same click starts a screen whose ORDER_NO_EXTRA is the restored order;
        // a null intent fails the comparison.
        assertEquals(order.orderNo, awaitStartedActivity()?.getStringExtra("ORDER_NO_EXTRA"))
        assertFalse(restore()!!.isShowing)
    }

    /** C7: a new-order push shows the notification that carries the order to home and to the operation screen. */
    @Test
    fun c7_newOrderPushShowsItsNotification() {
        // Reading the TCP server starts it and sets its port before home binds.
        val tcp = TestTcp.server
        val order = TestBackend.server.dispatchOrder(signedInDriver(), "A", 39.9, 116.4, "西湖", 30.25, 120.16)
        openHome()

        tcp.push(PushType.NEW_ORDER, """{"orderNo":"${order.orderNo}","orderStatus":1,"content":"去 西湖"}""")
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { shown.allNotifications.isNotEmpty() }
        // single() fails if the push raised more than one notification.
        val n = shown.allNotifications.single()
        assertEquals("去 西湖", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent carries the whole order as a serialized OrderEntity under one key,
        // while the full-screen intent carries only the order number under another key.
        assertEquals(order.orderNo, (shadowOf(n.contentIntent).savedIntent.getSerializableExtra("KEY_ORDER_ACCEPT") as OrderEntity).orderNo)
        assertEquals(order.orderNo, shadowOf(n.fullScreenIntent).savedIntent.getStringExtra("ORDER_NO_EXTRA"))
    }
}
