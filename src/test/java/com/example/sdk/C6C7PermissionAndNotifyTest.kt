package com.example.sdk

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import com.fenrano.api.LocationPermissionHelper
import com.talrivan.driver.TestBackend
import com.talrivan.driver.TestTcp
import com.talrivan.driver.launchApp
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tcp.PushType
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.utils.location.LocationCache
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class C6HostActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class C6C7PermissionAndNotifyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TcpUtil.getInstance().unbind(app)
        resetAppStatics()
    }

    /** C6: with GPS off nothing proceeds; with GPS on and location granted the gate opens. */
    @Test
    fun c6_locationPermissionGate() {
        val activity = Robolectric.buildActivity(C6HostActivity::class.java).setup().get()
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        var passed = 0

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        LocationPermissionHelper.checkLocationPermission(activity) { passed++ }
        assertEquals(0, passed)

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        LocationPermissionHelper.checkLocationPermission(activity) { passed++ }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, passed)
        assertEquals(false, LocationCache.getInstance().runningLiveData().value)
    }

    /** C7: a new-order push shows the notification that carries the order to home and to the operation screen. */
    @Test
    fun c7_newOrderPushShowsItsNotification() {
        val tcp = TestTcp.server
        val order = TestBackend.server.dispatchOrder(signedInDriver(), "A", 39.9, 116.4, "西湖", 30.25, 120.16)
        launchApp<MainActivity>()
        waitFor("home's link") { TcpUtil.getInstance().isConnected }

        tcp.push(PushType.NEW_ORDER, """{"orderNo":"${order.orderNo}","orderStatus":1,"content":"去 西湖"}""")
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { shown.allNotifications.isNotEmpty() }
        val n = shown.allNotifications.single()
        assertEquals("去 西湖", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(order.orderNo, (shadowOf(n.contentIntent).savedIntent.getSerializableExtra("KEY_ORDER_ACCEPT") as OrderEntity).orderNo)
        assertEquals(order.orderNo, shadowOf(n.fullScreenIntent).savedIntent.getStringExtra("ORDER_NO_EXTRA"))
    }
}
