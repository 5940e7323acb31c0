/*
 * Wraps an app event request as an audio-record log entry at normal level: writeTo stores the JSON
 * text from toString under "content", next to serverTime.
 */
package com.torsavio.module.basecommon.log

import com.aliyun.sls.android.producer.Log
import com.fenrano.api.LogEntry
import com.fenrano.api.UserSession
import com.torsavio.module.basecommon.request.AppEventRequest
import com.bralevex.venus.logserver.constant.LogLevel
import com.bralevex.venus.logserver.constant.LogType

import org.json.JSONObject

class AudioRecordLogEntry(val request: AppEventRequest) : LogEntry {

    var background:Boolean = true

    var serverTime:String? = null

    var page:String? = null

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL;
    }

    override fun logType(): LogType {
        return LogType.AUDIO_RECORD;
    }

    /**
     * Built fresh on each call, so uid is read from the current session when the entry is written;
     * org.json removes a key whose value is null, so a null page leaves page out of the JSON.
     */
    override fun toString(): String {

        val jsonObject = JSONObject()
        jsonObject.put("background",background)
        jsonObject.put("uid", UserSession.Companion.getInstance().getCurrentUser().uid)
        jsonObject.put("page",page)
        jsonObject.put("orderNo",request.orderNo)
        jsonObject.put("eventTime",request.eventTime)
        jsonObject.put("eventDesc",request.eventDesc)
        return jsonObject.toString()
    }

    override fun writeTo(log: Log) {
        log.putContent("content", this.toString())
        log.putContent("serverTime",serverTime)
    }
}
