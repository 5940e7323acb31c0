/*
 * Runs a runtime-permission request in two halves. requestPermission finds the permissions still
 * missing, keeps the caller's Callback as the pending one and starts PermissionActivity with them.
 * The system answer comes back through onResult, which clears the pending Callback and then calls
 * it. Permissions already held skip the activity and call onGranted at once. Only one request can
 * be pending: a new one replaces the stored Callback.
 */
package com.bralevex.library.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Asks for runtime permissions through [PermissionActivity] and reports the answer to the
 * caller's [Callback]: onGranted when any of them is granted, onDenied with each refused
 * permission and whether the system may still ask for it.
 */
class PermissionManager private constructor() {

    /**
     * Filled by the caller's block; either handler may stay null and is then skipped.
     */
    class Callback {
        internal var granted: (() -> Unit)? = null
        internal var denied: ((List<Pair<String, Boolean>>) -> Unit)? = null

        fun onGranted(block: () -> Unit) {
            granted = block
        }

        fun onDenied(block: (List<Pair<String, Boolean>>) -> Unit) {
            denied = block
        }
    }

    private var pending: Callback? = null

    fun requestPermission(activity: Activity, permission: String, block: Callback.() -> Unit) =
        requestPermission(activity, arrayOf(permission), block)

    fun requestPermission(activity: Activity, permissions: Array<String>, block: Callback.() -> Unit) {
        val callback = Callback().apply(block)
        val missing = permissions.filter {
            activity.checkCallingOrSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.granted?.invoke()
            return
        }
        pending = callback
        activity.startActivity(
            Intent(activity, PermissionActivity::class.java)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toTypedArray())
        )
    }

    internal fun onResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        val callback = pending ?: return
        pending = null
        // Each refused permission is paired with shouldShowRequestPermissionRationale, which is
        // true while the system may still show its dialog for it; a missing grant entry counts as
        // refused.
        val denied = permissions.indices.filter { grantResults.getOrNull(it) != PackageManager.PERMISSION_GRANTED }
            .map { permissions[it] to activity.shouldShowRequestPermissionRationale(permissions[it]) }
        // Asking for two and getting one calls both onGranted and onDenied with one pair; empty
        // arrays call neither.
        if (denied.size < permissions.size) callback.granted?.invoke()
        if (denied.isNotEmpty()) callback.denied?.invoke(denied)
    }

    companion object {
        private val manager by lazy { PermissionManager() }

        @JvmStatic
        fun getInstance(): PermissionManager = manager
    }
}
