/*
 * Holds small view and context helpers: a time-window click filter under several names, toasts,
 * opening the dialler, and date and time formatting. PhoneCaller exposes the same helpers as
 * static methods on an object.
 */
package com.fenrano.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Clicks that come within this many ms of the last handled one are ignored. */
const val CLICK_DEBOUNCE_MS = 500L

private fun View.debouncedClick(action: () -> Unit) {
    // Each call keeps its own last time inside the new listener, and setOnClickListener replaces
    // the view's earlier listener.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The first click always passes, and last moves only on handled clicks. With clicks at
        // 1000, 1300 and 1600 ms, 1300 is dropped because only 300 ms have passed, and 1600 runs
        // because 600 ms have passed.
        if (last == 0L || now - last >= CLICK_DEBOUNCE_MS) {
            last = now
            action()
        }
    }
}

fun View.setOnClick(action: () -> Unit) = debouncedClick(action)

fun View.onClick(action: () -> Unit) = debouncedClick(action)

fun View.onSingleClick(action: () -> Unit) = debouncedClick(action)

fun View.clickWithDebounce(action: () -> Unit) = debouncedClick(action)

fun View.clicks(action: () -> Unit) = debouncedClick(action)

fun showToast(context: Context, msg: String) {
    // The application context is used when there is one, so the toast does not hold on to the
    // calling screen.
    Toast.makeText(context.applicationContext ?: context, msg, Toast.LENGTH_SHORT).show()
}

fun Context.toast(msg: String) = showToast(this, msg)

/** Opens the dialler with the number filled in; an empty number does nothing. */
fun Context.callPhone(phone: String?) {
    if (phone.isNullOrEmpty()) return
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    // Starting an activity from a context that is not an Activity needs NEW_TASK.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

fun Context.dial(phone: String?) = callPhone(phone)

/** e.g. 2024/03/01 */
fun formatDate(millis: Long): String = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(Date(millis))

/** e.g. 08:05 */
fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))

/** The same helpers for callers that go through an object. */
object PhoneCaller {
    @JvmStatic
    fun callPhone(activity: Activity, phone: String?) = activity.callPhone(phone)

    @JvmStatic
    fun setOnClick(view: View, action: () -> Unit) = view.setOnClick(action)

    @JvmStatic
    fun setSafeClickListener(view: View, action: () -> Unit) = view.setOnClick(action)

    @JvmStatic
    fun showToast(context: Context, msg: String) = com.fenrano.api.showToast(context, msg)

    @JvmStatic
    fun formatDate(millis: Long): String = com.fenrano.api.formatDate(millis)

    @JvmStatic
    fun formatTime(millis: Long): String = com.fenrano.api.formatTime(millis)
}
