package com.bralevex.library.util.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

/**
 * Tracks the app's live activities (oldest first) and whether one of them is in the foreground.
 */
object ActivityLifecycleManager : Application.ActivityLifecycleCallbacks {
    /**
     * An activity is added on create and removed on destroy, so finishing activities stay here
     * until destroyed.
     */
    private val stack = Stack<Activity>()
    /**
     * This counts started minus stopped activities. When switching screens the next one starts
     * before the previous stops, so the count stays above zero.
     */
    private var startedCount = 0

    @get:JvmName("foregroundActivity")
    var foregroundActivity: Activity? = null
        private set

    @JvmStatic
    fun getForegroundActivity(): Activity? = foregroundActivity

    @JvmStatic
    fun isForeground(): Boolean = startedCount > 0

    /**
     * This returns the live stack itself, which lifecycle callbacks keep changing.
     */
    @JvmStatic
    fun getActivityStack(): Stack<Activity> = stack

    /** The newest live activity. */
    val lastAliveActivity: Activity?
        get() = stack.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** The newest live activity whose class is not named in [excludedNames]. */
    @JvmStatic
    fun getLastAliveActivity(excludedNames: List<String>): Activity? =
        stack.lastOrNull { !it.isFinishing && !it.isDestroyed && it.javaClass.simpleName !in excludedNames }

    /** Finishes every activity but those of the given classes. */
    @JvmStatic
    fun clearStackExcept(keep: List<Class<*>>) {
        // The filter works on a copy, and finish() only requests closing; activities leave the
        // stack in onActivityDestroyed.
        stack.filter { it.javaClass !in keep }.forEach { it.finish() }
    }

    /** Finishes every activity but those whose simple class names are given. */
    @JvmStatic
    fun clearStackExceptStr(keep: List<String>) {
        stack.filter { it.javaClass.simpleName !in keep }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        foregroundActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The field is cleared only for the activity recorded, so a late pause of an older screen
        // keeps the newer one.
        if (foregroundActivity === activity) foregroundActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }
}
