/*
 * Builds each pool on first request and hands it to every caller until destroy shuts both down;
 * the next request then builds a new one.
 */
package com.bralevex.library.util.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Shared thread pools for IO and CPU work.
 */
object GlobalExecutor {
    private var io: ExecutorService? = null
    private var cpu: ExecutorService? = null

    @JvmStatic
    @Synchronized
    fun getIOExecutor(tag: String): ExecutorService = io ?: Executors.newCachedThreadPool().also { io = it }

    @JvmStatic
    @Synchronized
    fun getCPUExecutor(tag: String): ExecutorService =
        cpu ?: Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()).also { cpu = it }

    @JvmStatic
    @Synchronized
    fun destroy() {
        // shutdown lets queued tasks finish but refuses new ones.
        io?.shutdown()
        cpu?.shutdown()
        io = null
        cpu = null
    }
}
