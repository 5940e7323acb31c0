package com.bralevex.library.recoder

import android.app.Activity
import android.media.MediaRecorder
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.entity.UploadStrategy
import com.bralevex.library.recoder.http.ApiManager
import com.bralevex.library.recoder.interfaces.AudioEventListener
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-trip recording: one audio file per order (the token) under files/recorder. A finished file is
 * reported to the backend as the order's tape and then marked uploaded.
 */
class AudioRecorderManager private constructor() {
    private val listeners = CopyOnWriteArrayList<AudioEventListener>()
    private var recorder: MediaRecorder? = null
    private var dir: File? = null

    /** The order being recorded, or null. */
    var token: String? = null
        private set

    val isRunning: Boolean get() = recorder != null

    fun registerEventListener(listener: AudioEventListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    /** Starts recording for [orderId]; a recording of another order is stopped first. */
    fun startRecorder(activity: Activity, orderId: String) {
        if (isRunning && token == orderId) return
        token?.let { stopRecorder(it) }
        val folder = File(activity.filesDir, "recorder").apply { mkdirs() }
        dir = folder
        val media = MediaRecorder()
        try {
            media.setAudioSource(MediaRecorder.AudioSource.MIC)
            media.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            media.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            media.setOutputFile(File(folder, "$orderId-${System.currentTimeMillis()}.m4a").path)
            media.prepare()
            media.start()
            recorder = media
            token = orderId
            notify(orderId, 1)
        } catch (e: Exception) {
            LogUtil.e(e)
            media.release()
            notify(orderId, 3)
        }
    }

    /** Stops the recording of [orderId], if that is the one running. */
    fun stopRecorder(orderId: String) {
        val media = recorder ?: return
        if (token != orderId) return
        recorder = null
        token = null
        val event = try {
            media.stop()
            2
        } catch (e: Exception) {
            LogUtil.e(e)
            4
        }
        media.release()
        notify(orderId, event)
    }

    /** Reports the finished recordings of [token]. */
    fun uploadAudio(strategy: UploadStrategy, token: String) {
        pending().filter { it.name.startsWith("$token-") }.forEach { upload(it) }
    }

    /** Reports every finished recording except those of the orders in [except] (still running). */
    fun uploadAllAudio(except: List<String>) {
        pending().filter { file -> except.none { file.name.startsWith("$it-") } }.forEach { upload(it) }
    }

    /** Stops any recording and forgets the listeners. */
    fun release() {
        token?.let { stopRecorder(it) }
        listeners.clear()
    }

    private fun pending(): List<File> =
        dir?.listFiles()?.filter { it.name.endsWith(".m4a") && !(isRunning && it.name.startsWith("$token-")) }.orEmpty()

    private fun upload(file: File) {
        val orderId = file.name.substringBefore('-')
        val body = RequestUtil.create(mapOf("tape" to file.toURI().toString()))
        ApiManager.createReportApi()?.reportUrl(orderId, body)?.subscribeOn(Schedulers.io())
            ?.subscribe({ file.renameTo(File(file.path + ".uploaded")) }, { LogUtil.e(it) })
    }

    private fun notify(token: String, eventType: Int) = listeners.forEach { it.onEvent(token, eventType) }

    companion object {
        @JvmStatic
        @get:JvmName("instance")
        val instance: AudioRecorderManager by lazy { AudioRecorderManager() }

        @JvmStatic
        fun getInstance(): AudioRecorderManager = instance
    }
}
