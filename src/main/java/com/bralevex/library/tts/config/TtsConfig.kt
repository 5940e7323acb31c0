package com.bralevex.library.tts.config

/** Credentials of the TTS engine. */
class TtsConfig(val appId: String, val appKey: String, val appSecret: String, val sn: String, val debug: Boolean)
