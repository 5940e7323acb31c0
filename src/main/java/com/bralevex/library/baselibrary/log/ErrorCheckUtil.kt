package com.bralevex.library.baselibrary.log

import com.bralevex.library.log.LogUtil

/**
 * Breadcrumbs for tracing hard-to-reproduce paths.
 */
object ErrorCheckUtil {
    fun check(tag: String, msg: String) {
        LogUtil.i("ErrorCheck-$tag", msg)
    }
}
