package com.fenrano.api

import com.aliyun.sls.android.producer.Log
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

/** One entry for LogServer.upload: it writes its own fields into the log service's Log. */
interface LogEntry {
    fun logLevel(): LogLevel
    fun logType(): LogType
    /**
     * This receives the Log to fill, and the entry adds its own fields to it.
     */
    fun writeTo(log: Log)
}
