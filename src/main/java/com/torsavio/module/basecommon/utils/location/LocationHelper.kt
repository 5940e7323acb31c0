/*
 * Runs one app-wide continuous location request and feeds each accepted fix into a shared cache, a
 * TCP upload, a GPS-signal broadcast and a LiveData. The init block observes LocationCache's
 * running LiveData, which calls startLocation. startLocation asks for updates every 3 seconds and
 * schedules an expiry check once a minute. Each callback code goes to handleLocation, to failure
 * counting, or to a settings or permission dialog that clears running. Repeated failures, a frozen
 * position and a stale cache all recover through retryLocation, which stops updates and requests
 * again three seconds later.
 */
package com.torsavio.module.basecommon.utils.location

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.fenrano.api.CacheModel
import com.fenrano.api.HuaweiLocationCompat
import com.fenrano.api.PermissionDialogHelper
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.location.common.util.LocationUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.utils.ManuallyPermission
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.RomUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class LocationHelper : LifecycleOwner {
    private val TAG = "LocationHelper"

    /**
     * The helper is its own LifecycleOwner: init moves this registry to CREATED and destroy moves
     * it to DESTROYED, the event that the delayed retries and the interval check are bound to.
     */
    private var lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Counts failure callbacks since the last fix that reached handleLocation; each such fix
     * resets it to 0.
     */
    private var failCount = 0

    /**
     * Set by startLocation and cleared when GPS is off, a permission is missing, a dialog code
     * arrives or destroy runs; while it is true, only a forced start requests again.
     */
    private var running = false
    private var intervalCheck: Disposable? = null

    /**
     * Counts consecutive kept fixes whose latitude, longitude and locationTime all equal the
     * cached fix.
     */
    private var sameLocationCount = 0

    companion object {
        /**
         * The count must exceed this limit, so the 21st failure in a row triggers a retry; at one
         * callback per 3000 ms that is about 63 seconds.
         */
        private const val MAX_FAIL_COUNT = 20
        private const val LOCATION_EXPIRE_MS = 60 * 1000
        const val LOCATION_INTERVAL_MS = 3000L
        private const val MIN_LOCATION_GAP_MS = 2000L
        /**
         * Fixes less than 2000 ms after the cached one are dropped before counting, so 61
         * identical fixes at the 3 s interval take roughly three minutes.
         */
        private const val MAX_SAME_LOCATION_COUNT = 60

        /**
         * Kotlin's lazy is synchronized by default, so only one instance is ever built, on the
         * first getInstance call.
         */
        private val instanceHolder = lazy { LocationHelper() }

        @JvmStatic
        fun getInstance(): LocationHelper = instanceHolder.value
    }

    init {
        // Each emitted value is passed as force, so true requests again even while running.
        // observeForever must be called on the main thread, so the first getInstance call has to
        // happen there.
        LocationCache.getInstance().runningLiveData().observeForever { run ->
            startLocation(run)
        }

        dispatchCreate()
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun dispatchCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun destroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        stopLocation()
        running = false
    }

    fun stop() = destroy()

    @Synchronized
    fun startLocation(force: Boolean = false) {
        // Repeated calls do nothing while running, unless force is set. A forced call requests
        // location again and replaces the earlier one-minute check.
        // Being @Synchronized guards this check against concurrent callers.
        if (!running || force) {
            running = true
            // requestLocation may set running back to false when GPS or a permission is missing,
            // but the interval check below still starts either way.
            requestLocation(force)
            startIntervalCheck()
        }
    }

    //通过检测缓存的时间判断是否需要重新定位
    fun ensureFreshLocation(maxAgeMs: Long) {
        // With nothing cached, no retry happens. The age is server time minus the fix's device
        // time; with maxAgeMs 30000, a fix 45 s old triggers retryLocation.
        val cache = CacheModel.instance.location
        if (cache != null && VenusTimeManager.INSTANCE
                .getServerTime() - cache.deviceTime > maxAgeMs
        ) {
            retryLocation()
        }
    }

    private fun requestLocation(force: Boolean) {
        // A forced request uses the application context; otherwise it uses the foreground activity
        // if there is one.
        val context: Context = if (force) {
            BaseApplication.getAppContext()
        } else {
            ActivityLifecycleManager.foregroundActivity ?: BaseApplication.getAppContext()
        }
        // Captured once and used by the Huawei compatibility hook on every callback.
        val appContext = context.applicationContext
        // Returns quietly with no dialog and nothing requested; only a later start or retry tries
        // again.
        if (!LocationUtil.gpsIsOpen(context)) {
            running = false
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Every permission in the returned list must be granted, otherwise the request is
            // skipped.
            for (permission in LocationUtil.setupPermissions(false)) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    running = false
                    return
                }
            }
        }
        LocationManager.getInstance().mockEnable(false)
            .requestLocationInterval(context, LOCATION_INTERVAL_MS) {
                // Negative codes show a dialog and clear running without stopping updates. Code 0
                // with a null location is ignored, and every other code counts as a failure.
                onLocationChanged { code, location ->
                    when (code) {
                        -3 -> {
                            showAppSettingDialog()
                            running = false
                        }
                        -2 -> {
                            showLocationPermissionDialog()
                            running = false
                        }
                        -1 -> {
                            showGpsSettingDialog()
                            running = false
                        }
                        0 -> if (location != null) {
                            handleLocation(location)
                        }
                        1 -> handleLocationFailure(code)
                        else -> handleLocationFailure(code)
                    }
                    // Runs after every code, including the dialog codes.
                    if (RomUtil.isHuawei()) {
                        HuaweiLocationCompat.onLocationCallback(appContext)
                    }
                }
            }
    }

    private fun stopLocation() {
        LocationManager.getInstance().stopLocation()
    }

    private fun showLocationPermissionDialog() {
        // Nothing is shown without a foreground activity, and the cancel action does nothing.
        ActivityLifecycleManager.foregroundActivity?.let { activity ->
            PermissionDialogHelper.showDialog(
                activity,
                activity.getString(R.string.str_location_per_hint),
                activity.getString(R.string.btn_open),
                activity.getString(R.string.btn_cancel),
                {
                    // The grant result is ignored, so location restarts only through a later start
                    // or retry.
                    PermissionManager.getInstance()
                        .requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION") {}
                },
                {}
            )
        }
    }

    private fun showGpsSettingDialog() {
        ActivityLifecycleManager.foregroundActivity?.let { activity ->
            PermissionDialogHelper.showDialog(
                activity,
                activity.getString(R.string.str_gps_per_hint),
                activity.getString(R.string.btn_go_setting),
                activity.getString(R.string.btn_cancel),
                {
                    ManuallyPermission.gotoLocationSetting(activity)
                },
                {}
            )
        }
    }

    private fun showAppSettingDialog() {
        ActivityLifecycleManager.foregroundActivity?.let { activity ->
            PermissionDialogHelper.showDialog(
                activity,
                activity.getString(R.string.str_location_per_hint),
                activity.getString(R.string.btn_go_setting),
                activity.getString(R.string.btn_cancel),
                {
                    ManuallyPermission.gotoAppDetailSettingIntent(activity)
                },
                {}
            )
        }
    }

    /**
     * 广播定位信号
     */
    private fun broadcastGpsSignal(accuracyBad: Boolean) {
        val appContext = BaseApplication.getAppContext()
        val intent = Intent()
        intent.action = Constant.BroadcastActions.gpsSignalChangedAction
        // 精度差时为4，否则为3
        intent.putExtra("gps", if (accuracyBad) 4 else 3)
        appContext.sendBroadcast(intent)
    }

    /**
     * The fix is patched, filtered, then marked, cached, uploaded, broadcast and posted, in that
     * order.
     */
    private fun handleLocation(newLocation: VenusLocation) {
        failCount = 0

        // A missing city code is taken from the cached fix, or from the cached city info if the
        // cached fix has none either.
        if (newLocation.cityCode.isNullOrEmpty()) {
            val cityCode = CacheModel.instance.location?.cityCode
            newLocation.cityCode = if (cityCode.isNullOrEmpty()) {
                CacheModel.instance.cityInfo.cityCode
            } else {
                cityCode
            }
        }

        val oldLocation = CacheModel.instance.location
        if (oldLocation != null) {
            // Fixes arriving less than MIN_LOCATION_GAP_MS (2000 ms) after the cached one are
            // dropped without being cached, uploaded or broadcast. The city code patched above is
            // still written onto the caller's object.
            if (newLocation.deviceTime - oldLocation.deviceTime < MIN_LOCATION_GAP_MS) {
                return
            }

            // 连续多次位置未变化则重新定位
            if (newLocation.latitude == oldLocation.latitude
                && newLocation.longitude == oldLocation.longitude
                && newLocation.locationTime == oldLocation.locationTime
            ) {
                sameLocationCount++
            } else {
                sameLocationCount = 0
            }

            // When the count exceeds the limit, it is reset and updates are restarted; this fix is
            // not cached.
            if (sameLocationCount > MAX_SAME_LOCATION_COUNT) {
                sameLocationCount = 0
                retryLocation()
                return
            }
        }

        // If computing the mark throws, the fix is still stored with whatever mark it already had.
        try {
            newLocation.mark = LocationMark.computeMark(newLocation)
        } catch (e: Exception) {
        }

        CacheModel.instance.location = newLocation

        LogUtil.e("CacheModel.instance.location = $newLocation")

        TcpUtil.getInstance().uploadLocation(newLocation)

        broadcastGpsSignal(newLocation.gpsAccuracyBad)

        // postValue works from any thread, but if several fixes are posted before the main thread
        // runs, observers see only the latest one.
        LocationCache.getInstance().locationLiveData().postValue(newLocation)
    }

    private fun handleLocationFailure(errorCode: Int) {
        LogUtil.e(TAG, "locationFail error = $errorCode")

        // For example, with failCount at 20, the next failure makes it 21, which exceeds 20, so
        // the count resets to 0 and a retry starts.
        failCount++
        if (failCount > MAX_FAIL_COUNT) {
            failCount = 0
            retryLocation()
        }
    }

    private fun retryLocation() {
        // The retry calls requestLocation directly, not startLocation, so it neither sets running
        // nor restarts the interval check. Each call schedules its own delayed request.
        stopLocation()
        Observable.just(1).delay(3, TimeUnit.SECONDS).async().bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                requestLocation(false)
            }
    }

    // 检测定位是否过期（超过60秒则重新定位）
    private fun checkLocationExpired() {
        // Same test as ensureFreshLocation, with a fixed 60000 ms age limit.
        val cache = CacheModel.instance.location
        if (cache != null && VenusTimeManager.INSTANCE
                .getServerTime() - cache.deviceTime > LOCATION_EXPIRE_MS
        ) {
            retryLocation()
        }
    }

    // 每分钟检测一次定位是否过期
    private fun startIntervalCheck() {
        // The first tick comes one minute after the start. Disposing the previous subscription
        // keeps only one check alive when a forced start runs again.
        val observable = Observable.interval(1, TimeUnit.MINUTES)
        intervalCheck?.dispose()
        intervalCheck = observable.async().bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                checkLocationExpired()
            }
    }
}
