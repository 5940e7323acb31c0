/*
 * Callbacks a view implements to receive the result of a health-report status query.
 */
package com.bralevex.library.covid.contract

import com.bralevex.library.covid.entity.HealthStatusBean

interface CovidReportStatusContract {
    interface View {
        fun queryStatusSuccess(data: HealthStatusBean?)

        fun queryStatusError(msg: String?)
    }
}
