package com.torsavio.module.basecommon.event

/** Remaining navigation distance (m) and time (s), posted by the order map. */
class LeftDistanceTimeEvent(val distance: Int, val time: Int)

/** A relay order's countdown starts (isStart) or stops; startTime is server time in ms. */
class RelayOrderCountdownEvent(
    private val start: Boolean,
    private val relayOrderId: String?,
    private val startTime: Long?
) {
    /**
     * PushMsgDispatcher fills these private fields from the push body by name, so the field names
     * must match its keys.
     */
    fun isStart(): Boolean = start

    fun getRelayOrderId(): String? = relayOrderId

    fun getStartTime(): Long? = startTime
}

/** The outcome of a relay order: taken (orderNo), or cancelled with a cancel type. */
class RelayOrderEvent(
    private val success: Boolean,
    private val orderNo: String?,
    private val cancelType: String?
) {
    /**
     * Filled from the push body too; an absent key leaves success false and the strings null.
     */
    fun isSuccess(): Boolean = success

    fun getOrderNo(): String? = orderNo

    fun getCancelType(): String? = cancelType
}
