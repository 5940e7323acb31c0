package com.example.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.location.LocationManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.fenrano.api.LocationPermissionHelper
import com.fenrano.api.OrderNotifier
import com.talrivan.driver.ShadowARouterClassUtils
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.utils.location.LocationCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class C6HostActivity : Activity()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowARouterClassUtils::class])
class C6C7PermissionAndNotifyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        ARouter.openDebug()
        ARouter.init(app)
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

    /** C7: the new-order notification carries the order to home and to the operation screen. */
    @Test
    fun c7_newOrderNotification() {
        OrderNotifier.showOrderNotification(OrderEntity("O7"), "去 西湖")
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val n = shadowOf(nm).allNotifications.single()
        val home = shadowOf(n.contentIntent)
        assertEquals("O7", (home.savedIntent.getSerializableExtra("KEY_ORDER_ACCEPT") as OrderEntity).orderNo)
        assertTrue(home.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        assertEquals("O7", shadowOf(n.fullScreenIntent).savedIntent.getStringExtra("ORDER_NO_EXTRA"))

        OrderNotifier.cancelOrderNotification()
        assertFalse(shadowOf(nm).allNotifications.isNotEmpty())
    }
}
