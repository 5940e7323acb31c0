// Stand-in for the Bugly crash-report wrapper: keeps its init arguments, the reported exceptions and
// the breadcrumb log lines instead of sending them.
package com.bralevex.library.baselibrary.utils

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

object BuglyUtil {
    var app: Application? = null
        private set
    var logLevel = 0
        private set
    var buildType: String? = null
        private set
    val exceptions = CopyOnWriteArrayList<Throwable>()
    val logs = CopyOnWriteArrayList<String>()

    fun init(app: Application, logLevel: Int, buildType: String) {
        this.app = app
        this.logLevel = logLevel
        this.buildType = buildType
    }

    fun postCatchedException(error: Throwable) {
        exceptions.add(error)
    }

    fun postCatchedException(message: String) = postCatchedException(Throwable(message))

    fun i(tag: String, msg: String) {
        logs.add("I/$tag: $msg")
    }

    fun e(tag: String, msg: String) {
        logs.add("E/$tag: $msg")
    }
}
