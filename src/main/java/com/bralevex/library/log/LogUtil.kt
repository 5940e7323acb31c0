/*
 * Logging helpers that use the "Driver" tag when no tag or a null tag is given. A null message is
 * turned into the text "null" before it reaches Log, because Kotlin's toString on null yields
 * "null".
 */
package com.bralevex.library.log

import android.util.Log

/**
 * The app's log facade over android.util.Log.
 */
object LogUtil {
    private const val TAG = "Driver"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun d(msg: Any?) = d(msg?.toString())

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg.toString())
    }

    /** Joins the parts into one message. */
    @JvmStatic
    fun i(tag: String?, vararg msg: Any?) {
        // The parts are joined with no separator, and a null part appears as "null".
        Log.i(tag ?: TAG, msg.joinToString(""))
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun e(t: Throwable?) {
        // A throwable without a message logs the text "null", and the stack trace is still
        // attached.
        Log.e(TAG, t?.message.toString(), t)
    }
}
