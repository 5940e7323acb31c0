package com.bralevex.library.tts.config

/** Where a spoken text comes from; a scene can be barred from speaking (SpeechManager). */
enum class Scene {
    /**
     * Barring one scene leaves the others speaking.
     */
    Application, Navigation, Push
}
