package com.bralevex.library.util.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Both getters return "" rather than null when the system has no value.
 */
object DeviceUtil {
    /** The app's version name from its package info, "" when unknown. */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The device's Android id. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
