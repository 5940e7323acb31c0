package com.torsavio.module.basecommon.response.order

import java.io.Serializable

// Response data of the order calls of LxApi. Order status: 0 new, 1 to start point, 2 arrived and
// waiting, 3 passenger on board, 4 arrived at destination, 5-7 billed/paid/done, 9 cancelled.

/** The driver's current order; an empty orderNo means none. */
data class OrderEntity(val orderNo: String = "", val orderStatus: Int = 0) : Serializable

/**
 * orderStatus uses the codes above and orderStatusShow is its text; coordinates and amounts arrive
 * as strings.
 */
data class OrderDetail(
    val orderNo: String? = null,
    val providerOrderNo: String? = null,
    val orderStatus: Int? = null,
    val orderStatusShow: String? = null,
    val source: Int? = null,
    val passengerName: String? = null,
    val passengerMobile: String? = null,
    val startAddr: String? = null,
    val endAddr: String? = null,
    val tripEndAddr: String? = null,
    val startLat: String? = null,
    val startLon: String? = null,
    val endLat: String? = null,
    val endLon: String? = null,
    val driverTotalAmount: String? = null,
    val orderBelongTime: String? = null,
    val driverArriveTime: String? = null,
    val isOneTimePrice: Boolean = false,
    val isDeduct: Boolean = false
) : Serializable

data class OrderTrackResponse(
    val location: List<Point>? = null,
    val tripStartLat: String? = null,
    val tripStartLon: String? = null,
    val tripEndLat: String? = null,
    val tripEndLon: String? = null
) {
    /**
     * lat and lon are strings and may be null, so each must be parsed and checked.
     */
    data class Point(val lat: String? = null, val lon: String? = null)
}

data class BillDetail(val driverTotalAmount: String? = null, val fares: List<BillFare>? = null)

data class BillFare(val name: String? = null, val amount: String? = null)

/** category 0 = the limit is per day, else per week. */
data class CancelRuleCountResponse(val count: Int? = null, val category: Int? = null)

/**
 * e.g. maxWaitingTime 5 and maxWaitingDistance 50: after 5 minutes waiting within 50 m, cancelling
 * is free.
 */
data class CancelRuleResponse(
    val ruleId: String? = null,
    val enable: Int? = null,
    val unaccountable: Int? = null,
    val unaccountableRule: UnaccountableRule? = null
) {
    /** Free cancel after waiting maxWaitingTime minutes within maxWaitingDistance metres. */
    data class UnaccountableRule(val maxWaitingTime: Int? = null, val maxWaitingDistance: Int? = null)
}

/** status 1 = cancelled. */
data class CancelOrderResponse(val status: Int? = null, val msg: String? = null)

data class OrderReportResponse(val reportNo: String? = null)
