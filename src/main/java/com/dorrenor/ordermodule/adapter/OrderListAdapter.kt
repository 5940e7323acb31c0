/*
 * Renders each OrderItemBean into an item_order_list row. It registers the report button as a
 * child view, so its clicks reach the screen's item-child listener.
 */
package com.dorrenor.ordermodule.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorrenor.ordermodule.R
import com.fenrano.api.formatDate
import com.fenrano.api.formatTime
import com.torsavio.module.basecommon.response.order.list.OrderItemBean

/** One trip per row: time, addresses, status and a report button. */
class OrderListAdapter : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_order_list) {
    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        // publishOrderTime is a numeric string; a missing or non-numeric value leaves the time
        // text null.
        val time = item.publishOrderTime?.toLongOrNull()?.let { "${formatDate(it)} ${formatTime(it)}" }
        helper.setText(R.id.tv_order_time, time)
            .setText(R.id.tv_start_address, item.startAddr)
            .setText(R.id.tv_end_address, item.endAddr)
            .setText(R.id.tv_order_status, item.orderStatusShow)
            .addOnClickListener(R.id.tv_report)
    }
}
