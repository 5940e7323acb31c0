package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torsavio.module.business.R

/**
 * Asks for the overlay permission that the floating window needs; "go" hands over to the caller.
 */
class GrantPermissionDialog(private val activity: Activity) {
    /**
     * Null until set; "go" then only closes the dialog.
     */
    private var onGrant: (() -> Unit)? = null

    fun setOnGrantListener(listener: () -> Unit) {
        onGrant = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.str_grant_window_title)
            .setMessage(R.string.str_grant_window_content)
            .setPositiveButton(R.string.str_grant_window_go) { _, _ -> onGrant?.invoke() }
            .setNegativeButton(R.string.btn_cancel_business, null)
            .show()
    }
}
