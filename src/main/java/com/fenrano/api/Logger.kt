package com.fenrano.api

import com.bralevex.library.log.LogUtil

/**
 * A logger bound to one tag, over LogUtil.
 */
class Logger private constructor(private val tag: String) {

    fun log(msg: String) = LogUtil.d(tag, msg)

    fun warn(msg: String) = LogUtil.w(tag, msg)

    fun error(msg: String) = LogUtil.e(tag, msg)

    companion object {
        // A new Logger is made on every call. Nothing is cached per tag.
        fun getLogger(tag: String): Logger = Logger(tag)
    }
}
