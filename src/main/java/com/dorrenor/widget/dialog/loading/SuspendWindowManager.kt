package com.dorrenor.widget.dialog.loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.dorrenor.widget.R

/** Loading dialogs: a spinner with an optional message, not cancelable. */
object SuspendWindowManager {
    /** Builds the loading dialog for the activity; the caller shows and dismisses it. Null without an activity. */
    @JvmStatic
    fun show(activity: Activity?, msg: String?): Dialog? {
        // No dialog is built for a finishing activity, so callers must handle null.
        if (activity == null || activity.isFinishing) return null
        return Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.widget_dialog_loading)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A null message falls back to the default loading text.
            findViewById<TextView>(R.id.tv_loading_msg).text = msg ?: activity.getString(R.string.widget_loading)
            // Back does not close it, so the caller must dismiss it.
            setCancelable(false)
        }
    }
}
