/*
 * Callbacks from the bill-detail presenter; onLoadFailed does nothing unless overridden.
 */
package com.dorrenor.ordermodule.contract

import com.torsavio.module.basecommon.response.order.BillDetail

interface BillDetailView {
    fun showBillDetail(response: BillDetail, type: Int, relayOrderId: String?)

    fun onLoadFailed() {}

    fun close()
}
