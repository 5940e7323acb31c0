// Stand-in for the map SDK's "hawaii" file log (com.didi.hawaii.log.HWLog): lines go to logcat and
// are kept in memory instead of the SDK's log files.
package com.didi.hawaii.log

import android.content.Context
import android.util.Log

object HWLog {
    private const val MAX_LINES = 200

    /** The last lines written, oldest first. */
    @JvmStatic
    val lines = ArrayDeque<String>()

    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun initLogger(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun d(id: Int, tag: String, msg: String) = write(Log.DEBUG, id, tag, msg)

    @JvmStatic
    fun e(id: Int, tag: String, msg: String) = write(Log.ERROR, id, tag, msg)

    @Synchronized
    private fun write(level: Int, id: Int, tag: String, msg: String) {
        Log.println(level, tag, msg)
        if (lines.size == MAX_LINES) lines.removeFirst()
        lines.addLast("$id/$tag: $msg")
    }
}
