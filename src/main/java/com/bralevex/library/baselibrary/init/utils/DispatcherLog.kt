package com.bralevex.library.baselibrary.init.utils

import android.util.Log

object DispatcherLog {
    @JvmStatic
    var isDebug = false
        private set

    @JvmStatic
    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    @JvmStatic
    fun i(msg: String) {
        if (isDebug) Log.i("TaskDispatcher", msg)
    }
}
