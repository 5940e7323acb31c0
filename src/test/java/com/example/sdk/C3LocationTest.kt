package com.example.sdk

import android.Manifest
import android.app.Application
import android.os.Looper
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.fenrano.api.CacheModel
import com.torsavio.module.basecommon.utils.location.LocationCache
import com.torsavio.module.basecommon.utils.location.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** C3: a fix from the location stand-in goes through LocationHelper into the cache, broadcast and LiveData. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class C3LocationTest {
    private fun fix(deviceTime: Long) = VenusLocation().apply {
        latitude = 30.25; longitude = 120.16; locationTime = deviceTime; this.deviceTime = deviceTime
    }

    @Test
    fun c3_fixFromStandIn_isCachedBroadcastAndPosted_tooSoonFixDropped() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        CacheModel.instance.cityInfo.cityCode = "0571"

        // an earlier test in this sandbox may have left it running, a screen of its app resumed and a fix cached
        LocationHelper.getInstance().stop()
        ActivityLifecycleManager.foregroundActivity?.let { ActivityLifecycleManager.onActivityPaused(it) }
        CacheModel.instance.location = null
        LocationHelper.getInstance().startLocation()
        val first = fix(10_000)
        LocationManager.getInstance().pushFix(first)
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(first, CacheModel.instance.location)
        assertEquals("0571", first.cityCode)
        assertEquals(0, first.mark)
        assertSame(first, LocationCache.getInstance().locationLiveData().value)
        val signal = shadowOf(app).broadcastIntents.last { it.action == "cn.skio.ldcx.driver.action.gps_signal_changed" }
        assertEquals(3, signal.getIntExtra("gps", 0))

        // a fix less than 2 s after the cached one is dropped
        LocationManager.getInstance().pushFix(fix(11_000))
        assertSame(first, CacheModel.instance.location)
        LocationHelper.getInstance().stop()
    }
}
