package com.dorrenor.ordermodule.contract

/** Between the operation screen and its map control. */
interface OrderContract {
    /**
     * Hands on the order's progress step and its wait timeout in minutes.
     */
    fun setOrderProgress(progressIndex: Int, waitTimeoutMinutes: Int)

    interface BusinessLogical {
        /** Returns whether later ticks should still check the timeout. */
        fun onWaitTimeout(progressIndex: Int, waitTimeoutMinutes: Int): Boolean
    }
}
