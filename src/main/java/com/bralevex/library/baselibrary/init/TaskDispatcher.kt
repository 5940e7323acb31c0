package com.bralevex.library.baselibrary.init

import android.content.Context
import com.bralevex.library.baselibrary.init.utils.DispatcherLog
import com.bralevex.library.log.LogUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs the start-up tasks: main-thread ones in order inside start(), the others on a pool;
 * await() blocks until every task that needs waiting for is done (10 s at most).
 */
class TaskDispatcher private constructor() {
    private val tasks = mutableListOf<Task>()
    private var latch: CountDownLatch? = null

    fun addTask(task: Task): TaskDispatcher {
        task.attach(context)
        tasks.add(task)
        return this
    }

    fun start() {
        latch = CountDownLatch(tasks.count { it.needWait() })
        tasks.filter { !it.runOnMainThread() }.forEach { task ->
            pool.execute { execute(task) }
        }
        tasks.filter { it.runOnMainThread() }.forEach { execute(it) }
    }

    private fun execute(task: Task) {
        val begin = System.currentTimeMillis()
        try {
            task.run()
        } catch (e: Throwable) {
            LogUtil.e(e)
        } finally {
            DispatcherLog.i("${task.javaClass.simpleName} took ${System.currentTimeMillis() - begin} ms")
            if (task.needWait()) latch?.countDown()
        }
    }

    fun await() {
        latch?.await(WAIT_TIME, TimeUnit.MILLISECONDS)
    }

    companion object {
        private const val WAIT_TIME = 10_000L
        private val pool = Executors.newCachedThreadPool()
        private lateinit var context: Context

        @JvmStatic
        fun init(context: Context) {
            this.context = context
        }

        @JvmStatic
        fun createInstance(): TaskDispatcher = TaskDispatcher()
    }
}
