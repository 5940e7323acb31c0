package com.fenrano.api

import android.content.Context
import android.os.Vibrator
import com.bralevex.library.baselibrary.base.BaseApplication

/**
 * Draws the driver's attention to a message on the order page: the push ring and a short vibration.
 */
class NotifyManager private constructor() {

    fun alert() {
        val context = BaseApplication.appContext
        PushSoundHelper.play(context)
        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VIBRATE_MS)
    }

    companion object {
        private const val VIBRATE_MS = 500L
        private val instance = NotifyManager()

        @JvmStatic
        fun getInstance(): NotifyManager = instance
    }
}
