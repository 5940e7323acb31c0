package com.bralevex.library.takephoto.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The progress dialog shown while a picture is compressed. */
object TpLoadingDialog {
    @JvmStatic
    fun makeLoadingDialog(context: Context): Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        // The dialog is not cancelable, so back does not dismiss it during compression.
        setCancelable(false)
    }
}
