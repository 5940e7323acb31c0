package com.bralevex.library.baselibrary.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlobalTool {
    @get:JvmName("mainHandler")
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    private val executors = HashMap<String, ExecutorService>()

    /** One single-thread executor per name, so a caller's tasks run in order. */
    @JvmStatic
    @Synchronized
    fun getExecutor(name: String): ExecutorService = executors.getOrPut(name) { Executors.newSingleThreadExecutor() }
}
