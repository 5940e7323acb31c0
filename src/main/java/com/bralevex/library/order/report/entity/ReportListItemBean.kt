package com.bralevex.library.order.report.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The order a report is written about. */
@Parcelize
data class ReportListItemBean(
    val orderNo: String?,
    val takeTime: String?,
    val startAddress: String?,
    val endAddress: String?
) : Parcelable {
    /**
     * The start time and destination arrive under the detail screen's names and are stored as
     * takeTime and endAddress, in that order.
     */
    companion object {
        /** The same bean under the detail screen's argument names. */
        operator fun invoke(
            orderNo: String?,
            orderStartTimeFormatted: String?,
            startAddress: String?,
            destAddress: String?
        ) = ReportListItemBean(orderNo, orderStartTimeFormatted, startAddress, destAddress)
    }
}
