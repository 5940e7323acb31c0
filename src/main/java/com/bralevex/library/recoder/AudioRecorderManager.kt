package com.bralevex.library.recoder

import android.content.Context
import android.media.MediaRecorder
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.entity.UploadStrategy
import com.bralevex.library.recoder.event.URLReportEvent
import com.bralevex.library.recoder.interfaces.AudioEventListener
import com.example.oss.ObjectStorage
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.Executors

/**
 * Records the trip audio of an order into files (audio/<order>_<time>.m4a), one order at a time, and
 * uploads finished recordings to the object storage; each uploaded address is reported with a
 * [URLReportEvent] and the file is removed.
 */
class AudioRecorderManager private constructor() {
    /**
     * Listeners stay registered, and the same listener is added only once.
     */
    private val listeners = mutableListOf<AudioEventListener>()
    /**
     * A single thread runs uploads one after another, so a later upload lists the folder after an
     * earlier one has removed its files.
     */
    private val uploader = Executors.newSingleThreadExecutor()
    private var recorder: MediaRecorder? = null

    /** The order being recorded. */
    var token: String? = null
        private set

    val isRunning: Boolean get() = recorder != null

    fun registerEventListener(listener: AudioEventListener) {
        if (listener !in listeners) listeners += listener
    }

    @Synchronized
    fun startRecorder(context: Context, orderId: String) {
        // Asking again for the order already being recorded does nothing. Another order's
        // recording is stopped first.
        if (isRunning && token == orderId) return
        token?.let { stopRecorder(it) }
        // orderOf reads the order back as the part before the first '_', so an order id must hold
        // no '_'. For example, 42_<millis>.m4a belongs to 42.
        val file = File(dir(), "${orderId}_${System.currentTimeMillis()}.m4a")
        try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.path)
                prepare()
                start()
            }
            // The token is set only once recording has started, so a failed start leaves no order
            // marked as recording.
            token = orderId
            notify(orderId, EVENT_START)
        } catch (e: Exception) {
            LogUtil.e(e)
            // Listeners hear EVENT_START_FAILED, and afterwards isRunning is false.
            recorder?.release()
            recorder = null
            notify(orderId, EVENT_START_FAILED)
        }
    }

    @Synchronized
    fun stopRecorder(orderId: String) {
        val r = recorder ?: return
        // A stop for an order other than the one being recorded is ignored.
        if (token != orderId) return
        // stop() throws when nothing usable was recorded, for example when stopped right after
        // start. The recorder is released either way.
        val event = try {
            r.stop()
            EVENT_STOP
        } catch (e: Exception) {
            LogUtil.e(e)
            EVENT_STOP_FAILED
        }
        r.release()
        recorder = null
        token = null
        notify(orderId, event)
    }

    /** Uploads the recordings of [token] (SPECIFY) or all finished ones (ALL). */
    fun uploadAudio(strategy: UploadStrategy, token: String?) {
        // With SPECIFY and a null token no file matches, since orderOf does not return null.
        upload { strategy == UploadStrategy.ALL || orderOf(it) == token }
    }

    /** Uploads every finished recording except those of the orders in [excludedOrders] (still being recorded). */
    fun uploadAllAudio(excludedOrders: List<String>) {
        upload { orderOf(it) !in excludedOrders }
    }

    fun release() {
        token?.let { stopRecorder(it) }
    }

    private fun upload(take: (File) -> Boolean) {
        uploader.execute {
            // The order being recorded is skipped under every strategy, so its unfinished file is
            // not uploaded.
            dir().listFiles().orEmpty().filter { it.isFile && orderOf(it) != recordingToken() && take(it) }.forEach { file ->
                try {
                    val url = ObjectStorage.put(EnvConfigManager.getOssBucketName(), "audio/${file.name}", file)
                    // The file is deleted only after put returns, so a failed upload leaves it for
                    // a later run.
                    file.delete()
                    EventBus.getDefault().post(URLReportEvent(url, orderOf(file)))
                } catch (e: Exception) {
                    LogUtil.e("AudioRecorderManager", "upload ${file.name} failed: $e")
                }
            }
        }
    }

    /**
     * This is synchronized because the upload thread reads it while start and stop change the
     * recorder.
     */
    @Synchronized
    private fun recordingToken(): String? = if (isRunning) token else null

    private fun orderOf(file: File) = file.name.substringBefore('_')

    /**
     * The folder is created on each use, so it comes back if it was removed.
     */
    private fun dir() = File(BaseApplication.appContext.filesDir, "audio").apply { mkdirs() }

    private fun notify(orderId: String, event: Int) {
        // Listeners are called on a copy, so a listener may register another during the event.
        listeners.toList().forEach { it.onEvent(orderId, event) }
    }

    companion object {
        const val EVENT_START = 1
        const val EVENT_STOP = 2
        const val EVENT_START_FAILED = 3
        const val EVENT_STOP_FAILED = 4

        @get:JvmName("instance")
        val instance: AudioRecorderManager by lazy { AudioRecorderManager() }

        @JvmStatic
        fun getInstance(): AudioRecorderManager = instance
    }
}
