/*
 * Holds the parameters of a navigation order and converts them to and from an Android Bundle, and
 * to the navigation SDK's order source, navigation type and stage enums. The private constructor
 * is called by fromBundle. fromBundle reads each key with defaults, then logs and returns null if
 * validation fails. toBundle runs the same validation and throws instead, adjusts the source
 * locally and delegates to buildBundle. buildBundle writes the same keys that fromBundle reads, so
 * the two round-trip. Validation requires the four strings to be non-empty and stage and navType
 * to be set.
 */
package com.torsavio.library.dmap.entity

import android.os.Bundle
import android.text.TextUtils
import com.fenrano.api.nav.DNavType
import com.fenrano.api.nav.model.DNaviOrderInfo
import com.torsavio.library.dmap.NaviLog

class OrderInitConfig private constructor() {
    private var uid: String? = null
    private var openId: String? = null
    private var driverPhone: String? = null
    private var orderId: String? = null
    private var navType: NavType? = null
    private var stage: Int? = null
    /**
     * Starts as THIRD from the init block and is never null, so isValid leaves it out.
     */
    private var orderSource: OrderSource

    init {
        orderSource = OrderSource.THIRD
    }

    /**
     * Throws NullPointerException if any checked field is null or empty. Otherwise it rewrites
     * source and type into locals only, leaving the fields untouched, and passes everything to
     * buildBundle.
     */
    fun toBundle(): Bundle {
        if (!isValid(this)) {
            throw NullPointerException(" params in OrderInitConfig can not be null !!!")
        }
        var localOrderSource = orderSource
        var localNavType = navType
        // An order navigation from the DIDI source is passed on as a third-party source
        if (orderSource == OrderSource.DIDI && navType == NavType.NavTypeOrder) {
            localOrderSource = OrderSource.THIRD
        } else if (orderSource == OrderSource.DIDI && navType == NavType.NavTypeNormal) {
            localNavType = NavType.NavTypeNormal
        }
        return buildBundle(
            uid,
            driverPhone,
            openId,
            orderId,
            stage,
            localOrderSource,
            localNavType
        )
    }

    /**
     * Reads the field, not toBundle's rewritten local, so a DIDI order navigation returns DIDI
     * here while its bundle carries THIRD.
     */
    fun toNaviOrderSource(): DNaviOrderInfo.OrderSource {
        return if (orderSource == OrderSource.DIDI) {
            DNaviOrderInfo.OrderSource.DIDI
        } else {
            DNaviOrderInfo.OrderSource.THIRD_PARTY
        }
    }

    /**
     * A null navType falls through to TYPE_NORMAL_NAV, the same as NavTypeNormal.
     */
    fun toDNavType(): DNavType {
        return if (navType == NavType.NavTypeOrder) {
            DNavType.TYPE_ORDER_NAV
        } else {
            DNavType.TYPE_NORMAL_NAV
        }
    }

    /**
     * Only stage 1 (STAGE_PICKUP) maps to pickup. Null, 4 or any other number, for example 2, maps
     * to STAGE_SENDOFF.
     */
    val orderStage: DNaviOrderInfo.OrderStage
        get() = if (stage == null || stage != STAGE_PICKUP) {
            DNaviOrderInfo.OrderStage.STAGE_SENDOFF
        } else {
            DNaviOrderInfo.OrderStage.STAGE_PICKUP
        }


    /**
     * Bundle conversion and validation helpers
     */
    companion object BUNDLE_HELPER {
        const val STAGE_PICKUP = 1
        const val STAGE_SENDOFF = 4

        /**
         * Null strings are stored as null. A null stage, source or type is written as
         * STAGE_PICKUP, THIRD's value or NavTypeNormal's value.
         */
        fun buildBundle(
            driverId: String?,
            driverPhone: String?,
            openId: String?,
            orderId: String?,
            stage: Int?,
            orderSource: OrderSource?,
            navType: NavType?
        ): Bundle {
            return Bundle().apply {
                putString("uid", driverId)
                putString("driver_phone", driverPhone)
                putString("open_id", openId)
                putString("order_id", orderId)
                putInt("stage", stage ?: STAGE_PICKUP)
                putInt("order_source", orderSource?.value ?: OrderSource.THIRD.value)
                putInt("nav_type", navType?.value ?: NavType.NavTypeNormal.value)
            }
        }

        /**
         * Any order_source other than DIDI's value becomes THIRD, and any nav_type other than
         * NavTypeOrder's value becomes NavTypeNormal. Stage and navType are therefore always set
         * here, and validity depends only on the four strings: a bundle without open_id yields
         * null.
         */
        fun fromBundle(bundle: Bundle): OrderInitConfig? {
            val config = OrderInitConfig().apply {
                uid = bundle.getString("uid")
                driverPhone = bundle.getString("driver_phone")
                openId = bundle.getString("open_id")
                orderId = bundle.getString("order_id")
                stage = bundle.getInt("stage", STAGE_PICKUP)
                orderSource = if (OrderSource.DIDI.value == bundle.getInt(
                        "order_source",
                        OrderSource.THIRD.value
                    )
                ) {
                    OrderSource.DIDI
                } else {
                    OrderSource.THIRD
                }
                navType = if (NavType.NavTypeOrder.value == bundle.getInt(
                        "nav_type",
                        NavType.NavTypeNormal.value
                    )
                ) {
                    NavType.NavTypeOrder
                } else {
                    NavType.NavTypeNormal
                }
            }
            return if (isValid(config)) {
                config
            } else {
                NaviLog.error("OrderInitConfig throws IllegalArgumentException !!! ")
                null
            }
        }

        /**
         * The order of the arguments doesn't matter, because allPresent needs every value to pass.
         */
        private fun isValid(config: OrderInitConfig): Boolean {
            return allPresent(
                config.uid,
                config.driverPhone,
                config.openId,
                config.orderId,
                config.stage,
                config.navType
            )
        }

        // False if any value is null or an empty string
        private fun allPresent(vararg values: Any?): Boolean {
            // A string must be non-null and non-empty per TextUtils.isEmpty. Any other value only
            // needs to be non-null, so a stage of 0 passes.
            return values.all {
                if (it is String) {
                    !TextUtils.isEmpty(it)
                } else {
                    it != null
                }
            }
        }
    }

    // Getters
    fun getUid(): String? = uid

    fun getOpenId(): String? = openId

    fun getDriverPhone(): String? = driverPhone

    fun getOrderId(): String? = orderId

    fun getNavType(): NavType? = navType

    fun getStage(): Int? = stage

    fun getOrderSource(): OrderSource = orderSource


    /**
     * This is the only field that can change after construction. It affects toBundle and
     * toNaviOrderSource but never validation.
     */
    fun setOrderSource(orderSource: OrderSource) {
        this.orderSource = orderSource
    }

}
