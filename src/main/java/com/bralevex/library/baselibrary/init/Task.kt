package com.bralevex.library.baselibrary.init

import android.content.Context

/**
 * One start-up step run by [TaskDispatcher].
 */
abstract class Task {
    protected lateinit var mContext: Context

    internal fun attach(context: Context) {
        mContext = context
    }

    /** Main-thread tasks run in start(); the others on the dispatcher's pool. */
    open fun runOnMainThread(): Boolean = false

    /** await() waits for a task that says true here. */
    open fun needWait(): Boolean = false

    abstract fun run()
}
