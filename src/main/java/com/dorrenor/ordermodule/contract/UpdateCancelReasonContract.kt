/*
 * Pairs the cancel-reason screen with a presenter that loads reasons and cancels an order with an
 * optional reason.
 */
package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.MvpView

interface UpdateCancelReasonContract {
    interface View : MvpView {
        fun showCancelReasons(reasons: List<String>)
        fun onCancelSuccess()
    }

    interface Presenter {
        fun loadCancelReasons()
        fun cancelOrder(orderNo: String, reason: String?)
    }
}
