package com.torsavio.module.basecommon.request

// Request bodies of LxApi calls (JSON).

class AppEventRequest {
    var orderNo: String? = null
    /**
     * eventTime and eventType stay 0 unless set before sending.
     */
    var eventTime: Long = 0
    var eventType: Int = 0
    var eventDesc: String? = null
}

data class BindAliPayAccountRequest(val account: String, val code: String)

data class CancelOrderRequest(val reason: String?, val orderNo: String)

data class CancelRelayOrderRequest(val relayOrderId: String?)

data class CoordinateRequest(val longitude: Double?, val latitude: Double?, val address: String?)

/**
 * status follows DriverProtocolResponse.status, where 1 means signed.
 */
data class DriverProtocolSaveRequest(val protocolType: Int?, val protocolVersion: String?, val status: Int)

data class GeneratePresignedUrlRequest(val keys: List<String>)

/** Which orders the driver takes: real-time, reservations, or both. */
data class ModeSettingRequest(val realTimeOrder: Boolean = true, val reservationOrder: Boolean = true)

/**
 * Non-null, unlike GetuiClientIdEvent.clientId, so a missing id cannot be sent.
 */
data class UpdateDriverClientRequest(val clientId: String)

/** Amount in fen, as a string. */
data class WithdrawRequest(val amountFen: String)
