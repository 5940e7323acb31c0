/*
 * Start-point operation: a bottom bar labelled from a string resource with the price hidden, and a
 * result routing the order detail to OrderBDMapFragment.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class StartPointPresenter(ctx: Context) : OperateBase(ctx) {

    override fun getBottomBar(): BottomBarInfo {
        return BottomBarInfo(
            mCtx.getString(R.string.str_arrive_start_point),
            false
        )
    }

    /**
     * Uses the same page tag as the arrive-destination presenter; only the bottom bar differs.
     */
    override fun buildResult(orderDetail: OrderDetail): FragmentResult {
        return FragmentResult(PageResult("OrderBDMapFragment", orderDetail))
    }
}
