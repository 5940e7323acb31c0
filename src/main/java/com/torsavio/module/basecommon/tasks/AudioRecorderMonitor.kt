/*
 * Turns phone-call state changes and recorder lifecycle events into AppEventRequest objects, and
 * sends each one both to the server through lxApi and to LogServer as a converted payload. init
 * must run first: it stores lxApi and the application context, configures LogServer with a log
 * store chosen from EnvConfig, starts listening for call state and registers this object with
 * AudioRecorderManager. Recorder events reach onEvent keyed by a token, while call-state events
 * use the session's current order. release reports an exit event before it releases the recorder.
 * The busy-microphone helpers read the shared context and telephonyManager to explain recordings
 * that start silenced or fail.
 */
package com.torsavio.module.basecommon.tasks

import android.content.Context
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.fenrano.api.LogConfig
import com.fenrano.api.PermissionDialogHelper
import com.fenrano.api.RequestConverter
import com.fenrano.api.SessionManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.R
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.log.AppEventType
import com.torsavio.module.basecommon.log.PhoneCallEvent
import com.torsavio.module.basecommon.request.AppEventRequest
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.recoder.entity.UploadStrategy
import com.bralevex.library.recoder.interfaces.AudioEventListener
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.venus.logserver.LogServer

/**
 * 为日志服务专门实现的AudioRecord监控器
 */
object AudioRecorderMonitor : AudioEventListener {
    private val logProject = "lx-app-log"
    private val logEndpoint = "https://cn-hangzhou.log.aliyuncs.com"

    /**
     * 日志的logStore对应传入环境，用于区分产品/测试环境
     */
    enum class LogStore(val value: String) {
        PRO("pro-lx-app-log"),
        PRE("pre-lx-app-log"),
        QA("qa-lx-app-log"),
        DEV("dev-lx-app-log"),
    }

    // 全局共享上下文对象
    private var appContext: Context? = null
    /**
     * Stays null until init runs; while it is null, uploadAppEvent sends nothing to the server,
     * though LogServer uploads still happen.
     */
    private var lxApi : LxApi? = null
    /**
     * 初始化
     */
    fun init(lxApi: LxApi, ctx: Context) {
        this.lxApi = lxApi
        appContext = ctx.applicationContext
        // The log store separates environments, so it is resolved before LogConfig is built and
        // LogServer is initialized with it.
        val logStore = getLogStoreName()
        val logConfig = LogConfig(
            enablePrintLog = false,
            endPoint = logEndpoint,
            project = logProject,
            logStore = logStore,
            accessKeyId = "YOUR_ACCESS_KEY_ID",
            accessKeySecret = "YOUR_ACCESS_KEY_SECRET"
        )

        LogServer.init(ctx.applicationContext, logConfig)

        // Kept in a field because getAudioOccupiedReason later reads its callState; listening
        // starts only if the service lookup and cast succeed.
        telephonyManager =
            appContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        //监听录音事件
        AudioRecorderManager.instance.registerEventListener(this)
    }

    private var telephonyManager: TelephonyManager? = null
    /**
     * Created when the object is first loaded, before init attaches it to telephonyManager.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            val currentOrderNo = SessionManager.instance.currentOrder?.orderNo
            // Call-state changes outside an active order are dropped, so no event is built or
            // sent.
            if (currentOrderNo.isNullOrEmpty()) {
                return
            }
            // Any state code not listed here is reported with the IDLE description.
            val phoneCallEvent: String = when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_IDLE")
                    PhoneCallEvent.IDLE.desc
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_OFFHOOK")
                    PhoneCallEvent.OFFHOOK.desc
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_RINGING")
                    PhoneCallEvent.RINGING.desc
                }
                else -> PhoneCallEvent.IDLE.desc
            }
            AppEventRequest()
                .also { it.orderNo = currentOrderNo }
                .also { it.eventTime = VenusTimeManager.INSTANCE.serverTime }
                .also { it.eventType = AppEventType.PHONE_CALL.type }
                .also { it.eventDesc = phoneCallEvent }
                .also {
                    // The same request object feeds both sinks, so the server and LogServer see
                    // identical fields.
                    uploadAppEvent(it)

                    LogServer.upload(
                        RequestConverter.toPayload(it)
                    )
                }
        }
    }

    /**
     * eventType codes are 1 start, 2 stop, 3 failure and 4 failed stop. For any other code, type
     * and description stay unset, but the event is still sent with only orderNo (the token) and
     * the server time.
     */
    override fun onEvent(token: String, eventType: Int) {
        AppEventRequest()
                .also { it.orderNo = token }
                .also { it.eventTime = VenusTimeManager.INSTANCE.serverTime
                }
                .also {
                    when (eventType) {
                        // 开始录音
                        1 -> {
                            it.eventType = AppEventType.RECORDER_START.type
                            // Example: with the audio mode in MODE_IN_COMMUNICATION, the
                            // description becomes the start text plus "(another voice app holds
                            // audio input, recording may be silenced)". A null or empty reason
                            // appends nothing.
                            it.eventDesc = AppEventType.RECORDER_START.desc + getAudioOccupiedReason().let { result -> if(result.isNullOrEmpty()) "" else "($result,录音可能被静默)" }
                        }
                        // 停止录音
                        2 -> {
                            // The recording for this token is queued for upload with the SPECIFY
                            // strategy before the stop event is reported.
                            AudioRecorderManager.instance.uploadAudio(UploadStrategy.SPECIFY,token)
                            it.eventType = AppEventType.RECORDER_STOP.type
                            it.eventDesc = AppEventType.RECORDER_STOP.desc
                        }
                        // 录音失败
                        3 -> {
                            it.eventType = AppEventType.RECORDER_EXCEPTION.type
                            it.eventDesc = AppEventType.RECORDER_EXCEPTION.desc + "=>" + getFailureReason()

                            // Shows the recorder-failure dialog only when an activity is alive;
                            // the confirm action does nothing further.
                            ActivityLifecycleManager.lastAliveActivity?.let { ac->
                                val errorMsg = ac.getString(R.string.str_recorder_audio_exception)
                                val positive = ac.getString(R.string.btn_confirm)
                                PermissionDialogHelper.show(ac,errorMsg,positive){ Unit }
                            }
                        }
                        // 停止录音出现异常
                        4 -> {
                            // Even an abnormal stop still triggers the audio upload for this
                            // token.
                            AudioRecorderManager.instance.uploadAudio(UploadStrategy.SPECIFY,token)
                            it.eventType = AppEventType.RECORDER_EXCEPTION.type
                            it.eventDesc = AppEventType.RECORDER_EXCEPTION.desc + "=>停止录音出现异常"
                        }
                        else -> {}
                    }
                }
                .also {
                    uploadAppEvent(it)

                    LogServer.upload(
                            RequestConverter.toPayload(it)
                    )
                }
    }

    private fun getFailureReason(): String {
        // Falls back to a fixed "cause unknown, not in a call and no mic use detected" text when
        // getAudioOccupiedReason finds nothing.
        return getAudioOccupiedReason().let { result-> if(result.isNullOrEmpty()) "录音失败，原因未知(未在通话中，也没有检测到MIC被占用)" else result }
    }

    /**
     * 释放
     */
    fun release() {
        // Order matters: reportExitApp reads isRunning and token from the recorder manager, which
        // the release call may reset.
        reportExitApp()
        AudioRecorderManager.instance.release()
    }

    // 正在录音或有当前订单时，上报退出App事件
    private fun reportExitApp() {
        // The order number is the recorder token while recording, else the session's order.
        if (AudioRecorderManager.instance.isRunning || SessionManager.instance.currentOrder != null) {
            AppEventRequest()
                    .also { it.orderNo = if (AudioRecorderManager.instance.isRunning) AudioRecorderManager.instance.token else SessionManager.instance.currentOrder?.orderNo }
                    .also { it.eventTime = VenusTimeManager.INSTANCE.serverTime }
                    .also{
                        it.eventType =  AppEventType.EXIT_APP.type
                        it.eventDesc =  AppEventType.EXIT_APP.desc
                    }
                    .also {
                        uploadAppEvent(it)

                        LogServer.upload(
                                RequestConverter.toPayload(it)
                        )
                    }
        }
    }

    /**
     * 上报到服务器
     */
    private fun uploadAppEvent(event: AppEventRequest) {
        // exec takes a success callback and two failure callbacks; both failure paths log the same
        // message with the error's msg.
        lxApi?.sendAppEvent(event)?.exec({
            LogUtil.e("录音事件成功上报到服务端")
        }, {
            LogUtil.e("录音事件上报到服务端失败:${it.msg}")
        }, {
            LogUtil.e("录音事件上报到服务端失败:${it.msg}")
        })
    }

    private fun getLogStoreName(): String {
        val env = EnvConfig.ENV
        // The checks run in order and the first match wins; when none match, the QA store is used.
        return when {
            env[9].first == 9 -> LogStore.PRO.value
            env[8].first == 9 -> LogStore.PRE.value
            env[1].first == 9 -> LogStore.DEV.value
            else -> LogStore.QA.value
        }
    }

    /**
     * The result is false when appContext is null or the service is unavailable, because a null
     * mode equals neither constant.
     */
    private fun isAudioBusy(): Boolean = (appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager).let {
        it?.mode == AudioManager.MODE_IN_CALL || it?.mode == AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * The audio-mode check takes precedence over the call state; null means neither source reports
     * the microphone as occupied.
     */
    private fun getAudioOccupiedReason() : String? = if(isAudioBusy()) "其他语音应用占用音频输入" else { if(telephonyManager?.callState == TelephonyManager.CALL_STATE_IDLE)  null else "TM被占用,正在通话中" }
}
