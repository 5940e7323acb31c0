/*
 * Declares the order-detail screen's callbacks and the presenter's API setter. The View's default
 * methods map the presenter's names onto the screen's: showTripTrack, showTripTrackError,
 * showReportOrder and showCancelOrder each forward to their matching method. An implementer
 * therefore overrides only the eight abstract ones.
 */
package com.dorrenor.ordermodule.contract

import com.bralevex.arch.mvp.MvpView
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.order.CancelOrderResponse
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse
import com.torsavio.module.basecommon.response.order.CancelRuleResponse
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.OrderTrackResponse

interface OrderDetailContract {

    /** The detail screen; the presenter's names for its callbacks hand on to the screen's. */
    interface View : MvpView {
        fun showError(msg: String?)
        fun showOrderDetail(data: OrderDetail)
        fun showTrack(data: OrderTrackResponse)
        fun showEstimatedRoute()
        fun showCancelTimes(success: Boolean, data: CancelRuleCountResponse?, errMsg: String?)
        fun onCancelOrderResult(success: Boolean, response: CancelOrderResponse?, type: Int, msg: String?)
        fun showCancelRule(response: CancelRuleResponse?)
        fun showReportResult(response: OrderReportResponse?)

        fun showTripTrack(data: OrderTrackResponse) = showTrack(data)
        /**
         * When loading the track fails, the screen falls back to the estimated route.
         */
        fun showTripTrackError() = showEstimatedRoute()
        fun showReportOrder(response: OrderReportResponse?) = showReportResult(response)
        fun showCancelOrder(success: Boolean, response: CancelOrderResponse?, type: Int, errMsg: String?) =
            onCancelOrderResult(success, response, type, errMsg)
    }

    interface Presenter {
        /**
         * The API is handed in from outside instead of being created by the presenter.
         */
        fun setApi(api: LxApi)
    }
}
