package com.fenrano.api

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager

/**
 * The alert ring of a push: played once per alert, stopped when the app comes to the front.
 */
object PushSoundHelper {
    private var ringtone: Ringtone? = null

    @JvmStatic
    fun play(context: Context) {
        stop()
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        ringtone?.play()
    }

    @JvmStatic
    fun stop() {
        ringtone?.stop()
        ringtone = null
    }
}
