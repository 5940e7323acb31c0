package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.SuspendWindowManager

interface UpdateCancelReasonContract {
    interface View : SuspendWindowManager {
        fun showCancelReasons(reasons: List<String>)
        fun onCancelSuccess()
    }

    interface Presenter {
        fun loadCancelReasons()
        fun cancelOrder(orderNo: String, reason: String?)
    }
}
