// Stand-in for the log server client over Aliyun SLS: keeps its config and every record it is
// asked to upload (in `uploaded`) instead of sending them to the log service.
package com.bralevex.venus.logserver

import android.content.Context
import com.aliyun.sls.android.producer.Log
import com.fenrano.api.LogConfig
import com.fenrano.api.LogEntry
import java.util.concurrent.CopyOnWriteArrayList

object LogServer {
    var config: LogConfig? = null
        private set
    val uploaded = CopyOnWriteArrayList<Log>()

    fun init(context: Context, config: LogConfig) {
        this.config = config
    }

    /** Dropped until init, as the SDK client does not exist before it. */
    fun upload(entry: LogEntry) {
        if (config == null) return
        val log = Log()
        log.putContent("level", entry.logLevel().name)
        log.putContent("type", entry.logType().name)
        entry.writeTo(log)
        uploaded.add(log)
    }
}
