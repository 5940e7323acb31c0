/*
 * Send-bill operation: a bottom bar labelled from a string resource with the price hidden, and a
 * result routing the order detail to OrderSendBillFragment.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import com.torsavio.module.basecommon.response.order.OrderDetail
import com.dorrenor.ordermodule.R

class SendBillPresenter(ctx: Context):OperateBase(ctx) {

    override fun getBottomBar(): BottomBarInfo {
        return BottomBarInfo(mCtx.getString(R.string.str_send_bill), false)
    }

    override fun buildResult(orderDetail: OrderDetail): FragmentResult {
        return FragmentResult(PageResult("OrderSendBillFragment",orderDetail))
    }
}
