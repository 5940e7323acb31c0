/*
 * Builder fills an AlertParams, and build() hands it with the listener to the private constructor,
 * whose init calls setUpAlert. There is no title setter, so the title stays null and its view is
 * hidden. Unlike TitleMsgDialog, this builder can colour the message but not the cancel button.
 */
package com.dorrenor.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import com.dorrenor.widget.dialog.AlertParams
import com.dorrenor.widget.dialog.setUpAlert

/** A confirm dialog with a message and cancel / confirm buttons. */
class SkioAlertDialog private constructor(context: Context, params: AlertParams, listener: ClickListener?) :
    Dialog(context) {

    init {
        // The listener gets the message text and this dialog, and only then does setUpAlert
        // dismiss.
        setUpAlert(params, listener?.let { l -> { content: String? -> l.onClick(content, this) } })
    }

    fun interface ClickListener {
        fun onClick(content: String?, dialog: SkioAlertDialog)
    }

    class Builder(private val context: Context) {
        private val params = AlertParams()
        private var positiveClick: ClickListener? = null

        fun setMessage(message: CharSequence?) = apply { params.message = message }
        fun setMessageColor(color: Int) = apply { params.messageColor = color }
        fun setNegativeText(text: CharSequence?) = apply { params.negativeText = text }
        /**
         * This method, setPositiveButton, setPositiveListener and create() only call the matching
         * method next to them, so either name builds the same dialog.
         */
        fun setNegativeButton(text: CharSequence?) = setNegativeText(text)
        fun setPositiveText(text: CharSequence?) = apply { params.positiveText = text }
        fun setPositiveButton(text: CharSequence?) = setPositiveText(text)
        fun setPositiveClick(listener: ClickListener?) = apply { positiveClick = listener }
        fun setPositiveListener(listener: ClickListener?) = setPositiveClick(listener)
        fun setCancelable(cancelable: Boolean) = apply { params.cancelable = cancelable }
        fun build() = SkioAlertDialog(context, params, positiveClick)
        fun create() = build()
    }
}
