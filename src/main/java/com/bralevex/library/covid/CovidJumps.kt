package com.bralevex.library.covid

import com.bralevex.library.baselibrary.utils.JumpUtil

// The daily health-report pages.

/** The report form; [again] after a rejected report. */
fun JumpUtil.gotoReportEdit(again: Boolean, brandName: String) {
    gotoPath("/covid/edit", extras = mapOf("again" to again, "brandName" to brandName))
}

/** Today's report and its review result. */
fun JumpUtil.gotoReportResult() {
    gotoPath("/covid/result")
}

/** The page for today's report [status]: the form when none or rejected, else the result. */
fun JumpUtil.gotoReport(status: Int?, brandName: String) {
    // A null status is treated like NONE and opens the form without the retry text; any other
    // value, including unknown codes, opens the result page.
    when (status) {
        null, HealthStatus.NONE -> gotoReportEdit(false, brandName)
        HealthStatus.REJECTED -> gotoReportEdit(true, brandName)
        else -> gotoReportResult()
    }
}

/** Today's report status as the server gives it. */
object HealthStatus {
    const val NONE = 0
    const val REJECTED = 3
}
