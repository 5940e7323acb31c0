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
}
