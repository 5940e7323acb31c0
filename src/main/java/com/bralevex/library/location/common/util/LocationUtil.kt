/*
 * Location helpers that report whether the GPS provider is on and choose which runtime permissions
 * to request.
 */
package com.bralevex.library.location.common.util

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build

object LocationUtil {

    fun gpsIsOpen(context: Context): Boolean {
        // A missing location service yields false rather than an error.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * The runtime permissions location needs; background adds background location on API 29+.
     */
    fun setupPermissions(background: Boolean): Array<String> {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Background location is a separate permission from API 29, so below that level only the
        // fine and coarse permissions are returned even when background is asked for.
        return if (background && Build.VERSION.SDK_INT >= 29) {
            permissions + Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else permissions
    }
}
