package com.torsavio.module.basecommon.event

/** The home page took the cancel of the current order; screens showing that order close. */
class OrderCancelledProcessingEvent(val orderNo: String?, val message: String?, val orderStatus: Int?)
