package com.bralevex.library.baselibrary.base

import android.app.Application
import android.content.Context

/**
 * The app's base Application: keeps the application context for code that has none at hand.
 */
open class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
    }

    companion object {
        @get:JvmName("appContext")
        lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
