/*
 * Callbacks from the order-list presenter. refresh tells a first page from a next page, and noMore
 * ends paging.
 */
package com.dorrenor.ordermodule.contract

import com.torsavio.module.basecommon.response.order.list.OrderItemBean

interface OrderListContract {
    interface View {
        fun showError(msg: String?, refresh: Boolean)
        fun showEmpty(refresh: Boolean)
        fun refreshOrders(data: List<OrderItemBean>, noMore: Boolean)
        fun appendOrders(data: List<OrderItemBean>, noMore: Boolean)
    }
}
