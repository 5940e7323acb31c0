package com.bralevex.library.permission.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system pages where the user turns on what the app was refused. */
object ManuallyPermission {

    @JvmStatic
    fun gotoLocationSetting(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    @JvmStatic
    fun gotoAppDetailSettingIntent(activity: Activity) {
        // The page shown is this app's own details page, where the user can turn refused
        // permissions on.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
