/*
 * Builder collects the texts, the cancel colour and the cancelable flag into one AlertParams.
 * build() passes it with the confirm listener to the private constructor, whose init lays out the
 * dialog through setUpAlert.
 */
package com.dorrenor.widget.dialog

import android.app.Dialog
import android.content.Context

/** A confirm dialog with a title, an HTML message and cancel / confirm buttons. */
class TitleMsgDialog private constructor(context: Context, params: AlertParams, listener: ClickListener?) :
    Dialog(context) {

    init {
        // The listener is wrapped as the lambda that setUpAlert expects and receives the message
        // text and this dialog. With no listener, confirm only dismisses.
        setUpAlert(params, listener?.let { l -> { content: String? -> l.onClick(content, this) } })
    }

    fun interface ClickListener {
        fun onClick(content: String?, dialog: TitleMsgDialog)
    }

    class Builder(private val context: Context) {
        private val params = AlertParams()
        private var positiveClick: ClickListener? = null

        fun setTitle(title: CharSequence?) = apply { params.title = title }
        fun setMessage(message: CharSequence?) = apply { params.message = message }
        fun setNegativeText(text: CharSequence?) = apply { params.negativeText = text }
        fun setNegativeColor(color: Int) = apply { params.negativeColor = color }
        fun setPositiveText(text: CharSequence?) = apply { params.positiveText = text }
        fun setPositiveClick(listener: ClickListener?) = apply { positiveClick = listener }
        fun setCancelable(cancelable: Boolean) = apply { params.cancelable = cancelable }
        /**
         * Layout happens once in init, so setters called after build() do not change the dialog
         * already built.
         */
        fun build() = TitleMsgDialog(context, params, positiveClick)
    }
}
