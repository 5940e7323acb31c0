package com.torsavio.module.basecommon.service

import com.bralevex.library.recoder.AudioRecorderManager
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Which order the in-trip recording belongs to; a cancel of that order ends its recording.
 */
object AudioSessionManager {
    var token: String? = null
        private set

    fun onTokenChanged(orderId: String) {
        token = orderId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelled(event: OrderCancelledEvent) {
        val current = token ?: return
        if (event.orderNo == current) {
            AudioRecorderManager.instance.stopRecorder(current)
            token = null
        }
    }
}
