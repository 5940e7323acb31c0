/*
 * Log type values; AUDIO_RECORD is the only type defined.
 */
package com.bralevex.venus.logserver.constant

enum class LogType {
    AUDIO_RECORD
}
