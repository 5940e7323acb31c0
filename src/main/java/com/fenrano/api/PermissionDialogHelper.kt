package com.fenrano.api

import android.app.Activity
import android.app.AlertDialog

/**
 * The app's alert dialogs: one button, or two buttons each with its own action.
 */
object PermissionDialogHelper {

    /** Two buttons: [firstText] runs [cancel], [secondText] runs [confirmed]. */
    @JvmStatic
    fun showDialog(
        activity: Activity,
        msg: String,
        firstText: String,
        secondText: String,
        cancel: () -> Unit,
        confirmed: () -> Unit
    ): AlertDialog = AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
        .setNegativeButton(firstText) { _, _ -> cancel() }
        .setPositiveButton(secondText) { _, _ -> confirmed() }
        .show()

    /** One button that runs [onConfirm]. */
    @JvmStatic
    fun showDialog(activity: Activity, msg: String, btn: String, onConfirm: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
            .setPositiveButton(btn) { _, _ -> onConfirm() }
            .show()

    @JvmStatic
    fun show(activity: Activity, msg: String, btn: String, onConfirm: () -> Unit): AlertDialog =
        showDialog(activity, msg, btn, onConfirm)

    /** A titled dialog whose one button retries. */
    @JvmStatic
    fun showRetryDialog(activity: Activity, title: String, btn: String, onRetry: () -> Unit): AlertDialog =
        AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
            .setPositiveButton(btn) { _, _ -> onRetry() }
            .show()
}
