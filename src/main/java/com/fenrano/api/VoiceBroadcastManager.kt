package com.fenrano.api

import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.torsavio.module.basecommon.entity.MessageEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads pushed messages aloud while the driver works: a message with its broadcast flag set is
 * spoken (its broadcast text, else its title) in the push scene.
 */
object VoiceBroadcastManager {
    private const val BROADCAST = 1

    @JvmStatic
    fun start() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @JvmStatic
    fun stop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: MessageEntity) {
        if (message.broadcastFlag != BROADCAST) return
        val text = message.broadcastText?.takeIf { it.isNotEmpty() } ?: message.title
        if (!text.isNullOrEmpty()) SpeechManager.speak(text, Scene.Push)
    }
}
