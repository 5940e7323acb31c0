package com.fenrano.api

import android.app.AlertDialog
import android.content.Context

object ViewUtils {
    /** A message with a confirm and a cancel button, each running its action as the dialog closes. */
    @JvmStatic
    fun showConfirmWithCancelDialog(
        context: Context, msg: String, ok: String, cancel: String, onOk: () -> Unit, onCancel: () -> Unit
    ) {
        AlertDialog.Builder(context).setMessage(msg)
            .setPositiveButton(ok) { _, _ -> onOk() }
            .setNegativeButton(cancel) { _, _ -> onCancel() }
            .show()
    }
}
