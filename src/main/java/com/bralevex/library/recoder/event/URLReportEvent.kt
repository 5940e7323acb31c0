package com.bralevex.library.recoder.event

/**
 * A trip recording was uploaded: its address is reported to the backend for the order.
 */
class URLReportEvent(val url: String?, val orderId: String)
