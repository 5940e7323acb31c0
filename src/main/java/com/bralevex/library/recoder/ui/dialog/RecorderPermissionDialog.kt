/*
 * Wraps an AlertDialog whose settings are made on the Builder; build reads canCancel and the
 * listener once.
 */
package com.bralevex.library.recoder.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torsavio.module.business.R

/**
 * Explains why trip recording needs the microphone and offers the settings page.
 */
class RecorderPermissionDialog private constructor(private val dialog: AlertDialog) {

    fun show() = dialog.show()

    class Builder(private val activity: Activity) {
        // Off by default, so back or an outside touch cannot dismiss the dialog and it has no
        // cancel button.
        private var canCancel = false
        private var listener: (() -> Unit)? = null

        fun setCanCancel(canCancel: Boolean) = apply { this.canCancel = canCancel }

        fun setListener(listener: () -> Unit) = apply { this.listener = listener }

        fun build(): RecorderPermissionDialog {
            val builder = AlertDialog.Builder(activity)
                .setMessage(R.string.str_desc_of_recorder_permission)
                .setCancelable(canCancel)
                .setPositiveButton(R.string.btn_go_setting) { _, _ -> listener?.invoke() }
            if (canCancel) builder.setNegativeButton(R.string.btn_cancel, null)
            return RecorderPermissionDialog(builder.create())
        }
    }
}
