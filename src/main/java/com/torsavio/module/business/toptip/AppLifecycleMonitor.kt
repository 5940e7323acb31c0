package com.torsavio.module.business.toptip

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.greenrobot.eventbus.EventBus

/**
 * Posts [FrontBackstageEvent] when the app's first activity starts (to the front) and when its last
 * started activity stops (to the background).
 */
class AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    class FrontBackstageEvent(val isFront: Boolean)

    /**
     * Activities started and not yet stopped. Lifecycle callbacks run on the main thread, so no
     * locking.
     */
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: the event fires only on the step from 0 to 1.
        if (started++ == 0) EventBus.getDefault().post(FrontBackstageEvent(true))
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: fires only when the last started activity stops.
        if (--started == 0) EventBus.getDefault().post(FrontBackstageEvent(false))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
