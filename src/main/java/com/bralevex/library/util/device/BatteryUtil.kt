package com.bralevex.library.util.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

/** The battery-optimisation whitelist, which keeps the app running in the background. */
object BatteryUtil {
    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        // Without a PowerManager the app is reported as not whitelisted.
        val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return power.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** Opens the system's whitelist request; false when no screen could take it. */
    @SuppressLint("BatteryLife")
    @JvmStatic
    fun requestIgnoreBatteryOptimizations(activity: Activity, requestCode: Int): Boolean {
        // The package: URI limits the request to this app.
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName))
        // If no activity resolves the intent, startActivityForResult would throw
        // ActivityNotFoundException. Returning false lets the caller fall back instead.
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivityForResult(intent, requestCode)
        return true
    }
}
