package com.bralevex.library.permission

import android.app.Activity
import android.os.Bundle

/**
 * A screen without a view that shows the system permission request for [PermissionManager] and
 * closes on the answer.
 */
class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        // With no permissions in the extra the screen closes at once, and the manager gets no
        // result.
        if (permissions.isNullOrEmpty()) finish() else requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The manager is answered before the screen closes, so the caller's callback runs while
        // this activity still exists.
        PermissionManager.getInstance().onResult(this, permissions, grantResults)
        finish()
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 1
    }
}
