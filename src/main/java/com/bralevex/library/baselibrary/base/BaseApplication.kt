package com.bralevex.library.baselibrary.base

import android.app.Application
import android.content.Context
import com.bralevex.library.util.app.ActivityLifecycleManager

/**
 * The app's base Application: keeps the application context for code that has none at hand.
 */
open class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityLifecycleManager)
    }

    companion object {
        @get:JvmName("appContext")
        lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
