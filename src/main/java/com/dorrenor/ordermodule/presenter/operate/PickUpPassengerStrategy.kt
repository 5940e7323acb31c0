/*
 * Sends the order detail to the page named OrderBDMapFragment and labels the bottom bar with the
 * pick-up-passenger string from the context, with its flag set to false.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class PickUpPassengerStrategy(ctx: Context) : OperateBase(ctx) {
    override fun createPage(orderDetail: OrderDetail): FragmentResult {
        return FragmentResult(PageResult("OrderBDMapFragment",orderDetail))
    }

    override fun getBottomBar(): BottomBarInfo {
        return BottomBarInfo(mCtx.getString(R.string.str_pick_up_passenger),false)
    }
}
