package com.bralevex.library.recoder

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/** Asks for RECORD_AUDIO and reports the answer. */
object RecordPermissionManager {
    private const val KEY = "record_audio_permission"

    /**
     * Granted already: onGranted at once. Otherwise the system asks (a ComponentActivity is needed
     * to get the answer; any other activity counts as a denial). [showRationale] is accepted for
     * callers that want the reason shown first; the system dialog is shown either way.
     */
    @JvmStatic
    fun checkPermission(activity: Activity, showRationale: Boolean, onGranted: () -> Unit, onDenied: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
            return
        }
        // The result API needs a ComponentActivity. Any other host gets onDenied at once.
        val host = activity as? ComponentActivity ?: return onDenied()
        // Because the key is fixed, a new request replaces the callback of an earlier one.
        host.activityResultRegistry.register(KEY, ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) onGranted() else onDenied()
        }.launch(Manifest.permission.RECORD_AUDIO)
    }
}
