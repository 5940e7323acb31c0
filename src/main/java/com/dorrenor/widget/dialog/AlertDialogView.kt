package com.dorrenor.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.TextView
import com.dorrenor.widget.R

/** What the two alert dialogs show; null texts hide their views. */
internal class AlertParams {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var messageColor: Int? = null
    var negativeText: CharSequence? = null
    var negativeColor: Int? = null
    var positiveText: CharSequence? = null
    var cancelable = true
}

/**
 * Lays out an alert (title, message as HTML, cancel and confirm) on widget_dialog_alert. Either button
 * dismisses the dialog; confirm first calls onPositive with the message text.
 */
internal fun Dialog.setUpAlert(p: AlertParams, onPositive: ((String?) -> Unit)?) {
    // Must come before setContentView, because requesting a window feature after content is set
    // throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.widget_dialog_alert)
    // The window background is made transparent so only the layout's own background shows.
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    setCancelable(p.cancelable)
    findViewById<TextView>(R.id.tv_dialog_title).show(p.title)
    val message = p.message?.let {
        // The flags overload needs API 24, so older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(it.toString(), Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(it.toString())
    }
    findViewById<TextView>(R.id.tv_dialog_message).apply {
        show(message)
        p.messageColor?.let { setTextColor(it) }
    }
    findViewById<TextView>(R.id.btn_dialog_negative).apply {
        show(p.negativeText)
        p.negativeColor?.let { setTextColor(it) }
        setOnClickListener { dismiss() }
    }
    findViewById<TextView>(R.id.btn_dialog_positive).apply {
        show(p.positiveText)
        setOnClickListener {
            // The listener gets the message as plain text after HTML parsing, or null when there
            // is no message.
            onPositive?.invoke(message?.toString())
            dismiss()
        }
    }
}

private fun TextView.show(text: CharSequence?) {
    this.text = text
    // An empty text hides the view just as null does.
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
