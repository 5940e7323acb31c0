/*
 * Defines three order phases, waiting, pick-up and deliver, each a lazily created singleton that
 * fromTag picks by string tag. Each phase says whether its action is slide-to-confirm, whether the
 * order is cancelable, which action and hint text resources to show, and which passenger name to
 * display. Each phase also says which analytics events fire on order, navigation and phone clicks.
 * Callers hold only the abstract type and dispatch through it, so a new phase needs a tag
 * constant, a fromTag branch and a subclass.
 */
package com.dorrenor.ordermodule.presenter.operate

import androidx.annotation.StringRes
import com.dorrenor.ordermodule.R
import com.bralevex.library.baselibrary.utils.UmengUtil

abstract class OrderStateOperate {

    companion object {

        const val TAG_PICK_UP = "OrderStatePickUp"
        const val TAG_WAITING = "OrderStateWaiting"
        const val TAG_DELIVER = "OrderStateDeliver"

        /**
         * Sentinel returned by getHintRes when a phase has no hint; it is not a valid resource id,
         * so callers must check for it before resolving the text.
         */
        const val NO_STRING_RES = -1
        /**
         * Maps a tag to its singleton; any other tag throws IllegalArgumentException, so the
         * nullable return is never null here.
         */
        fun fromTag(tag: String): OrderStateOperate? {
            return when (tag) {
                TAG_WAITING -> WaitingState.getInstance()
                TAG_PICK_UP -> PickUpState.getInstance()
                TAG_DELIVER -> DeliverState.getInstance()
                else -> throw IllegalArgumentException("初始化 OrderStateOperate 失败")
            }
        }
    }

    abstract fun isSlideToConfirm(): Boolean

    @StringRes
    abstract fun getActionTextRes(): Int

    abstract fun onOrderClicked()

    abstract fun onNavClicked()

    abstract fun onPhoneClicked()

    /**
     * The pair holds two names and each phase picks one; a null pair gives an empty string.
     */
    abstract fun getPassengerName(names: Pair<String, String>?): String

    @StringRes
    abstract fun getHintRes(): Int

    abstract fun isCancelable(): Boolean

    class DeliverState private constructor() : OrderStateOperate() {
        /**
         * Example: for ("A", "B") deliver returns "B", as waiting does, while pick-up returns "A".
         */
        override fun getPassengerName(names: Pair<String, String>?): String {
            return names?.second ?: ""
        }

        override fun onPhoneClicked() {
            // NO NEED TODO
        }

        @StringRes
        override fun getHintRes(): Int {
            // Deliver is the only phase with no hint text.
            return NO_STRING_RES
        }

        override fun getActionTextRes(): Int {
            return R.string.str_to_deliver_passenger
        }

        override fun onOrderClicked() {
            // Records an analytics event keyed by a string resource id.
            UmengUtil.stat(R.string.umeng_click_order_send)
        }

        override fun onNavClicked() {
            UmengUtil.stat(R.string.umeng_click_nav_send)
        }

        /**
         * Deliver and pick-up use a slide-to-confirm action; waiting does not.
         */
        override fun isSlideToConfirm(): Boolean {
            return true
        }

        /**
         * Deliver is the only phase that cannot be cancelled.
         */
        override fun isCancelable(): Boolean {
            return false
        }

        companion object {
            private var instance: OrderStateOperate? = null

            @JvmStatic
            private fun setInstance(orderState: OrderStateOperate?) {
                this.instance = orderState
            }

            fun getInstance(): OrderStateOperate {
                // Locks on the companion and re-checks, so concurrent first calls build one
                // instance; the return inside synchronized exits getInstance directly.
                return instance ?: synchronized(this) {
                    return instance ?: DeliverState().apply {
                        setInstance(this)
                    }
                }
            }
        }
    }

    class PickUpState private constructor() : OrderStateOperate() {
        override fun getPassengerName(names: Pair<String, String>?): String {
            return names?.first ?: ""
        }

        @StringRes
        override fun getHintRes(): Int {
            return R.string.str_waiting_passenger_hint_1
        }

        override fun getActionTextRes(): Int {
            return R.string.str_to_pick_up_passenger
        }

        override fun onOrderClicked() {
            UmengUtil.stat(R.string.umeng_click_order_pick)
        }

        override fun onNavClicked() {
            UmengUtil.stat(R.string.umeng_click_nav_pick)
        }

        override fun onPhoneClicked() {
            UmengUtil.stat(R.string.umeng_click_phone_pick)
        }

        override fun isSlideToConfirm(): Boolean {
            return true
        }

        override fun isCancelable(): Boolean {
            return true
        }

        companion object {

            private var instance: OrderStateOperate? = null

            @JvmStatic
            private fun setInstance(orderState: OrderStateOperate?) {
                this.instance = orderState
            }

            fun getInstance(): OrderStateOperate {
                return instance ?: synchronized(this) {
                    return instance ?: PickUpState().apply {
                        setInstance(this)
                    }
                }
            }
        }

    }

    class WaitingState private constructor() : OrderStateOperate() {
        override fun getPassengerName(names: Pair<String, String>?): String {
            return names?.second ?: ""
        }

        @StringRes
        override fun getHintRes(): Int {
            return R.string.str_waiting_passenger_hint_2
        }

        override fun getActionTextRes(): Int {
            return R.string.str_waiting_passenger
        }

        override fun onOrderClicked() {
            UmengUtil.stat(R.string.umeng_click_order_wait)
        }

        /**
         * Waiting records no navigation event, just as deliver records no phone event.
         */
        override fun onNavClicked() {
            // NO NEED TODO
        }

        override fun onPhoneClicked() {
            UmengUtil.stat(R.string.umeng_slide_passenger_pick)
        }

        override fun isSlideToConfirm(): Boolean {
            return false
        }

        override fun isCancelable(): Boolean {
            return true
        }

        companion object {
            private var instance: OrderStateOperate? = null

            @JvmStatic
            private fun setInstance(orderState: OrderStateOperate?) {
                this.instance = orderState
            }

            fun getInstance(): OrderStateOperate {
                return instance ?: synchronized(this) {
                    return instance ?: WaitingState().apply { setInstance(this) }
                }
            }
        }
    }
}
