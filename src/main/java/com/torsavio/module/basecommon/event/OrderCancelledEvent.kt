package com.torsavio.module.basecommon.event

/** An order was cancelled (pushed or found by polling). */
class OrderCancelledEvent(val orderNo: String?, val message: String?, val orderStatus: Int)
