/*
 * Fetches one bill's detail by order number and passes it to the view along with the caller's send
 * type and relay number, which are forwarded unchanged.
 */
package com.dorrenor.ordermodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.ordermodule.contract.BillDetailView
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.http.exec

class BillDetailPresenter(val api: LxApi) {

    fun loadBillDetail(
        orderNo: String,
        activity: BaseActivity,
        view: BillDetailView,
        sendOrderType: Int,
        relayOrderNo: String? = null
    ) {
        exec(
            api.getBillDetail(orderNo),
            activity, true, {
                // A null result reaches neither view callback, so the view gets no success and no
                // failure call.
                if (it != null) {
                    view.showBillDetail(it, sendOrderType, relayOrderNo)
                }
            }, {
                view.onLoadFailed()
            }, {
                view.onLoadFailed()
            })
    }
}
