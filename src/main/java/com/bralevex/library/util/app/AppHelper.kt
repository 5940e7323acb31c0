/*
 * Stateless helpers over system services: the process name and whether it is the main one, the
 * dialer, and the location providers' state.
 */
package com.bralevex.library.util.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Process

/**
 * Process and phone helpers.
 */
object AppHelper {

    @JvmStatic
    fun getProcessName(): String? {
        // Application.getProcessName exists from API 28; older versions get null, which
        // isMainProcess resolves itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return null
    }

    @JvmStatic
    fun isMainProcess(context: Context, processName: String?): Boolean {
        // Without a given name, the running processes are searched for this pid.
        val name = processName ?: (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        // An unknown name counts as the main process; the main process carries the package name.
        return name == null || name == context.packageName
    }

    @JvmStatic
    fun callPage(context: Context, phone: String?) {
        // A null phone opens the dialer empty; NEW_TASK lets a non-activity context start it.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun getGpsState(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    @JvmStatic
    fun getNetLocationState(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}
