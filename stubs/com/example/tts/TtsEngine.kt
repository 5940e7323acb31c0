// Stand-in for the vendor TTS engine behind SpeechManager: keeps its credentials and records each
// text it is asked to speak (with its priority) instead of playing audio.
package com.example.tts

import java.util.concurrent.CopyOnWriteArrayList

class TtsEngine(val appId: String, val appKey: String, val appSecret: String, val sn: String) {
    val spoken = CopyOnWriteArrayList<Pair<String, Int>>()
    var released = false
        private set

    /** Fails, like the vendor engine, when it has no app id. */
    fun start(): Boolean = appId.isNotEmpty()

    fun speak(text: String, priority: Int) {
        if (!released) spoken.add(text to priority)
    }

    fun stop() {}

    fun release() {
        released = true
    }

    companion object {
        /** The engine SpeechManager made last (for tests and the start). */
        @Volatile
        var current: TtsEngine? = null
    }
}
