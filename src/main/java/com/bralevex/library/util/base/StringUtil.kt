package com.bralevex.library.util.base

/**
 * Example: ("hi", "#FF0000") → <font color='#FF0000'>hi</font>. Both arguments go into the markup
 * as given.
 */
object StringUtil {
    /** Wraps [text] in an HTML font tag of [color] (for Html.fromHtml). */
    @JvmStatic
    fun wrapHtmlFont(text: String, color: String): String = "<font color='$color'>$text</font>"
}
