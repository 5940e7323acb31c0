// Stand-in for the AMap location SDK wrapper. Fixes come from the test (pushFix / pushFailure) or
// from the system property "location.fix" = "lat,lng[,cityCode[,city]]", delivered each interval.
// With no fix set, a one-time request is answered with failure code 1, as a device without a fix.
package com.bralevex.library.location.amap

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bralevex.library.location.common.entity.VenusLocation
import java.util.concurrent.CopyOnWriteArrayList

class LocationManager private constructor() {

    /** Result handler: code 0 with a fix, else an error code (-1 GPS off, -2/-3 no permission). */
    class LocationCallbackDsl {
        internal var action: ((Int, VenusLocation?) -> Unit)? = null

        fun onLocationChanged(action: (code: Int, location: VenusLocation?) -> Unit) {
            this.action = action
        }
    }

    class LocationClient {
        var lastLocation: VenusLocation? = null
    }

    val client = LocationClient()
    val location: VenusLocation? get() = client.lastLocation
    var mockEnabled = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val continuous = CopyOnWriteArrayList<LocationCallbackDsl>()
    private val once = CopyOnWriteArrayList<LocationCallbackDsl>()
    private var intervalMs = 3000L
    private val tick = object : Runnable {
        override fun run() {
            settingFix()?.let { pushFix(it) }
            if (continuous.isNotEmpty()) handler.postDelayed(this, intervalMs)
        }
    }

    fun mockEnable(enable: Boolean): LocationManager = apply { mockEnabled = enable }

    fun requestLocationInterval(context: Context, intervalMs: Long, callback: LocationCallbackDsl.() -> Unit) {
        continuous.add(LocationCallbackDsl().apply(callback))
        this.intervalMs = intervalMs
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun requestLocationOnce(context: Context, callback: LocationCallbackDsl.() -> Unit) {
        val request = LocationCallbackDsl().apply(callback)
        once.add(request)
        handler.post {
            val fix = settingFix()
            if (fix != null) pushFix(fix) else if (once.remove(request)) request.action?.invoke(1, null)
        }
    }

    fun stopLocation() {
        continuous.clear()
        handler.removeCallbacks(tick)
    }

    fun pushFix(location: VenusLocation) {
        client.lastLocation = location
        deliver(0, location)
    }

    fun pushFailure(code: Int) = deliver(code, null)

    private fun deliver(code: Int, location: VenusLocation?) {
        val callbacks = continuous + once
        once.clear()
        callbacks.forEach { it.action?.invoke(code, location) }
    }

    private fun settingFix(): VenusLocation? {
        val parts = System.getProperty("location.fix")?.split(",") ?: return null
        val now = System.currentTimeMillis()
        return VenusLocation().apply {
            latitude = parts[0].trim().toDouble()
            longitude = parts[1].trim().toDouble()
            cityCode = parts.getOrNull(2)?.trim()
            city = parts.getOrNull(3)?.trim()
            locationType = 1
            locationTime = now
            deviceTime = now
        }
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance by lazy { LocationManager() }

        @JvmStatic
        fun getInstance(): LocationManager = instance
    }
}
