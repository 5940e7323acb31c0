/*
 * Reports whether the active network is connected; a missing connectivity service or no active
 * network gives false.
 */
package com.bralevex.library.util.device

import android.content.Context
import android.net.ConnectivityManager

/** Network state. */
object NetworkUtil {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
