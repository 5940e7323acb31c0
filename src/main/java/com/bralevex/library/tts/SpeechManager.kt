package com.bralevex.library.tts

import android.content.Context
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.tts.config.TtsConfig
import com.example.tts.TtsEngine

/**
 * Speaks texts through the TTS engine. Texts of a barred scene are dropped (e.g. navigation voice
 * while an outside navigation app guides).
 */
object SpeechManager {
    private var engine: TtsEngine? = null
    private val barriers = mutableSetOf<Scene>()

    /** onError runs when the engine cannot start. */
    fun init(context: Context, config: TtsConfig, onError: () -> Unit) {
        // A repeated init releases the previous engine first.
        engine?.release()
        val e = TtsEngine(config.appId, config.appKey, config.appSecret, config.sn)
        // An engine that fails to start is dropped. speak then does nothing until a later init
        // succeeds.
        engine = if (e.start()) e else null
        // TtsEngine.current is set even to null, so it follows this manager's engine.
        TtsEngine.current = engine
        if (engine == null) onError()
    }

    fun speak(text: String, scene: Scene, priority: Int = 0) {
        // A barred scene's text is dropped, not held for later.
        if (scene in barriers) return
        engine?.speak(text, priority)
    }

    fun setBarrierForScene(scene: Scene) {
        barriers.add(scene)
    }

    fun clearBarrierForScene(scene: Scene) {
        barriers.remove(scene)
    }

    fun stop() {
        engine?.stop()
    }

    fun release() {
        engine?.release()
        engine = null
    }
}
