package com.fenrano.api

/**
 * Start-up timings in milliseconds, by name.
 */
object TimeStatUtils {
    var coldStartTime: Long = 0

    private val durations = HashMap<String, Long>()

    fun getDuration(key: String): Long = durations[key] ?: 0L
}
