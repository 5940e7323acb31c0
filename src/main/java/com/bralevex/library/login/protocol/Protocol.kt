/*
 * Holds a preference key and the styled consent text built for it.
 */
package com.bralevex.library.login.protocol

import android.text.SpannableStringBuilder

class Protocol {
    var key: String? = null
    var protocol: SpannableStringBuilder? = null
}
