package com.fenrano.api

import com.torsavio.module.basecommon.log.AudioRecordLogEntry
import com.torsavio.module.basecommon.request.AppEventRequest
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.util.app.ActivityLifecycleManager

/** Turns an app event into the log-service entry that goes to LogServer.upload. */
object RequestConverter {
    fun toPayload(request: AppEventRequest): LogEntry = AudioRecordLogEntry(request).apply {
        serverTime = VenusTimeManager.INSTANCE.serverTime.toString()
        background = !ActivityLifecycleManager.isForeground()
        page = ActivityLifecycleManager.foregroundActivity?.javaClass?.simpleName
    }
}
