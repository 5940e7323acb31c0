/*
 * Checks, under Robolectric, that once home is launched for a signed-in driver with location
 * permissions granted, a location pushed through the location manager reaches the cache model, the
 * location LiveData and a GPS-signal broadcast. It then checks that a second location only one
 * second later leaves the cache unchanged. resetAppStatics runs after the test so the next
 * application starts its statics afresh.
 */
package com.example.sdk

import android.Manifest
import android.os.Looper
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.fenrano.api.CacheModel
import com.talrivan.driver.launchApp
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.torsavio.module.basecommon.utils.location.LocationCache
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C3: home starts LocationHelper; a fix from the location stand-in goes into the cache, broadcast and LiveData. */
@RunWith(RobolectricTestRunner::class)
class C3LocationTest {
    @After
    fun reset() = resetAppStatics()

    /**
     * Builds a location at one fixed coordinate whose location time and device time are both
     * deviceTime, so two of them differ only in time.
     */
    private fun fix(deviceTime: Long) = VenusLocation().apply {
        latitude = 30.25; longitude = 120.16; locationTime = deviceTime; this.deviceTime = deviceTime
    }

    @Test
    fun c3_fixFromStandIn_isCachedBroadcastAndPosted_tooSoonFixDropped() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        signedInDriver()
        launchApp<MainActivity>()
        val time = System.currentTimeMillis() + 10_000 // after any fix an earlier test left in the cache
        val first = fix(time)
        LocationManager.getInstance().pushFix(first)
        // Runs the work that the push posted to the main looper, so the cache, LiveData and
        // broadcast are checked after it has finished.
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(first, CacheModel.instance.location)
        assertSame(first, LocationCache.getInstance().locationLiveData().value)
        // Takes the latest broadcast with the signal action; its gps extra defaults to 0 here, so
        // a missing extra fails the check instead of passing.
        val signal = shadowOf(app).broadcastIntents.last { it.action == "cn.skio.ldcx.driver.action.gps_signal_changed" }
        assertEquals(3, signal.getIntExtra("gps", 0))

        // a fix less than 2 s after the cached one is dropped
        LocationManager.getInstance().pushFix(fix(time + 1000))
        // assertSame checks identity, so the cache must still hold the very first object, not an
        // equal copy.
        assertSame(first, CacheModel.instance.location)
    }
}
