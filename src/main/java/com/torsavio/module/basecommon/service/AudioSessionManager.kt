package com.torsavio.module.basecommon.service

import com.bralevex.library.recoder.AudioRecorderManager
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Ties the trip recording to its order: the order being recorded is kept here, and its recording
 * stops when that order is cancelled.
 */
object AudioSessionManager {
    /**
     * Written from the caller's thread and read on the main thread, so writes must be seen across
     * threads.
     */
    @Volatile
    var token: String? = null
        private set

    @JvmStatic
    fun onTokenChanged(orderId: String?) {
        token = orderId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelled(event: OrderCancelledProcessingEvent) {
        val current = token ?: return
        // Only a cancel of the order being recorded stops it.
        if (event.orderNo == current) {
            AudioRecorderManager.instance.stopRecorder(current)
            // Cleared so a repeated cancel does not stop it again.
            token = null
        }
    }
}
