// Stand-in for the Umeng analytics wrapper: keeps the app key and channel it was started with and
// the click events (by the event id a string resource holds) once it is started.
package com.bralevex.library.baselibrary.utils

import android.content.Context
import androidx.annotation.StringRes
import java.util.concurrent.CopyOnWriteArrayList

object UmengUtil {
    private var context: Context? = null
    var appKey: String? = null
        private set
    var channel: String? = null
        private set
    /** false after preInit only: events are not collected until init. */
    var started = false
        private set
    val events = CopyOnWriteArrayList<String>()

    fun preInit(context: Context, debug: Boolean, appKey: String, channel: String) {
        this.context = context.applicationContext
        this.appKey = appKey
        this.channel = channel
    }

    fun init(context: Context, debug: Boolean, appKey: String, channel: String) {
        preInit(context, debug, appKey, channel)
        started = true
    }

    fun stat(@StringRes eventId: Int) {
        val ctx = context ?: return
        if (started) events.add(ctx.getString(eventId))
    }
}
