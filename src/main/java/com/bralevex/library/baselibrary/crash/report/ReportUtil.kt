package com.bralevex.library.baselibrary.crash.report

import com.bralevex.library.baselibrary.utils.BuglyUtil

/** Custom reports to the crash-report service. */
object ReportUtil {
    /** Reports a titled message made of [lines]. */
    @JvmStatic
    fun reportGenerateMsg(title: String, lines: List<String>) {
        BuglyUtil.postCatchedException("$title: ${lines.joinToString("; ")}")
    }
}
