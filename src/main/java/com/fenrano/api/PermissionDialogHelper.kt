package com.fenrano.api

import android.app.Activity
import android.app.AlertDialog

/**
 * LOCAL WORKAROUND (lead owns PermissionDialogHelper): only the form the home module calls; drop on merge.
 */
object PermissionDialogHelper {
    @JvmStatic
    fun showDialog(activity: Activity, msg: String, btn: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
            .setPositiveButton(btn) { _, _ -> onConfirm() }.show()
    }

    /** A message with a confirm and a cancel button. */
    @JvmStatic
    fun showDialog(activity: Activity, msg: String, confirmText: String, cancelText: String,
                   confirmed: () -> Unit, cancel: () -> Unit) {
        AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
            .setPositiveButton(confirmText) { _, _ -> confirmed() }
            .setNegativeButton(cancelText) { _, _ -> cancel() }.show()
    }

    /** A titled failure with one retry button. */
    @JvmStatic
    fun showRetryDialog(activity: Activity, title: String, btnText: String, onRetry: () -> Unit) {
        AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
            .setPositiveButton(btnText) { _, _ -> onRetry() }.show()
    }
}
