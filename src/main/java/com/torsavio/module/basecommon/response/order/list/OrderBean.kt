package com.torsavio.module.basecommon.response.order.list

/**
 * Every field may be null, list included; treat a null list as an empty page.
 */
data class OrderBean(val list: List<OrderItemBean>? = null, val pageNum: Int? = null, val pageSize: Int? = null, val pages: Int? = null)

data class OrderItemBean(
    val orderNo: String? = null,
    val publishOrderTime: String? = null,
    val startAddr: String? = null,
    val endAddr: String? = null,
    val orderStatus: Int? = null,
    val orderStatusShow: String? = null
)
