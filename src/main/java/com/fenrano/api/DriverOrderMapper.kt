package com.fenrano.api

import com.torsavio.module.basecommon.response.driver.DriverWorkStatusResponse
import com.torsavio.module.basecommon.response.order.OrderEntity

/**
 * The open order that the work-status query reports, as the session keeps it.
 */
object DriverOrderMapper {
    /**
     * A null order status becomes 0. The order number goes through nullToEmpty.
     */
    @JvmStatic
    fun toOrderEntity(status: DriverWorkStatusResponse): OrderEntity =
        OrderEntity(status.orderNo.nullToEmpty(), status.orderStatus ?: 0)
}
