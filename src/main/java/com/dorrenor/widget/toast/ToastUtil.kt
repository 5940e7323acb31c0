package com.dorrenor.widget.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.bralevex.library.baselibrary.base.BaseApplication

/**
 * Short toasts; an empty message shows nothing. Without a context the application context is used.
 * Callable from any thread: the toast is posted to the main thread.
 */
object ToastUtil {
    /**
     * Built once on the main looper, so posts from any thread run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(ctx: Context?, msg: String?) {
        if (msg.isNullOrEmpty()) return
        // The application context is used even when an Activity is passed, so a pending post does
        // not hold the Activity.
        val context = (ctx ?: BaseApplication.appContext).applicationContext
        // On the main thread the toast shows at once. Elsewhere it is posted, since a Toast needs
        // a Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Every name below ends in show(null, msg) or show(ctx, msg), so they all behave the same.
     */
    @JvmStatic
    fun show(msg: String?) = show(null, msg)

    @JvmStatic
    fun showWithContext(ctx: Context?, msg: String?) = show(ctx, msg)

    @JvmStatic
    fun showToast(msg: String?) = show(null, msg)

    @JvmStatic
    fun showMessage(msg: String?) = show(null, msg)

    @JvmStatic
    fun showError(msg: String?) = show(null, msg)
}

typealias ToastHelper = ToastUtil
typealias Toaster = ToastUtil

fun String.showToast() = ToastUtil.show(this)

fun String.showErrorToast() = ToastUtil.showError(this)

/** Tells the driver a short notice: shown as a toast. */
fun speak(msg: String?) = ToastUtil.show(msg)
