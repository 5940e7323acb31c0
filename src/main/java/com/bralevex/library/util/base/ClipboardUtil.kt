/*
 * Writes text to the system clipboard as a plain-text clip.
 */
package com.bralevex.library.util.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    /** Puts [text] on the clipboard as plain text. */
    @JvmStatic
    fun setContent(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text is stored as an empty clip; the label stays null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text.orEmpty()))
    }
}
