/*
 * Arrive-at-destination operation: a bottom bar built from a string resource, and a result that
 * routes the order detail to OrderBDMapFragment.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class ArriveDestinationPresenter(ctx: Context) : OperateBase(ctx) {

    override fun getBottomBar(): BottomBarInfo {
        // Unlike the start-point and send-bill presenters, showPrice is true here.
        return BottomBarInfo(
            mCtx.getString(R.string.str_arrive_destination),
            true
        )
    }

    override fun buildResult(orderDetail: OrderDetail): FragmentResult {
        return FragmentResult(PageResult("OrderBDMapFragment", orderDetail))
    }
}
