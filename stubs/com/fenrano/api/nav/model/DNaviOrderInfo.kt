// Stand-in for the navigation SDK's order description (com.fenrano.api.nav.model.DNaviOrderInfo).
package com.fenrano.api.nav.model

class DNaviOrderInfo(
    val orderId: String,
    val openId: String,
    val uid: String,
    val driverPhone: String,
    val source: OrderSource,
    val stage: OrderStage
) {
    enum class OrderSource { DIDI, THIRD_PARTY }

    enum class OrderStage { STAGE_PICKUP, STAGE_SENDOFF }
}
