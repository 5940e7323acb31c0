package com.fenrano.api

import android.content.Context
import android.os.SystemClock

/**
 * Called on every location callback on Huawei ROMs; keeps when the last one came.
 */
object HuaweiLocationCompat {
    /**
     * Volatile so that a read on another thread sees the latest callback time.
     */
    @Volatile
    var lastCallbackAt = 0L
        private set

    fun onLocationCallback(context: Context) {
        lastCallbackAt = SystemClock.elapsedRealtime()
    }
}
