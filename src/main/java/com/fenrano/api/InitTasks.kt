package com.fenrano.api

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.task.DialogTaskImpl
import com.bralevex.library.baselibrary.init.Task
import com.talrivan.driver.allModules
import com.torsavio.module.basecommon.tasks.SdkInitHelper
import com.torsavio.module.basecommon.tcp.PushMsgDispatcher
import com.torsavio.module.business.presenters.AppEventsHandler
import com.torsavio.module.business.toptip.AppLifecycleMonitor
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

// The app's start-up steps, run in this order by MarsApplication's TaskDispatcher.

/** Reads the build's third-party keys from the manifest meta-data. */
class FirstInitTask : Task() {
    /**
     * These steps run on the main thread in the listed order, so the build info is read before the
     * strategy is picked.
     */
    override fun runOnMainThread() = true
    override fun run() = BuildInfoCacheModel.instance.initBuildInfo(mContext)
}

/** Picks the app strategy (first page, SaaS) for this package. */
class SecondInitTask : Task() {
    override fun runOnMainThread() = true
    override fun run() = AppStrategyContext.instance.install(mContext)
}

/** Starts ARouter with the generated routes and interceptors. */
class ThirdInitTask : Task() {
    override fun runOnMainThread() = true
    override fun run() {
        // ARouter.init needs the Application, so mContext must be one or the cast throws.
        ARouter.init(mContext as Application)
    }
}

/** Registers the app-wide event reactions (token expiry, force update, URL report, foreground/background), the TCP pushes' hand-on and the update dialog. */
class FourthInitTask : Task() {
    override fun runOnMainThread() = true
    override fun run() {
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
        listOf(AppEventsHandler, PushMsgDispatcher).forEach { if (!EventBus.getDefault().isRegistered(it)) EventBus.getDefault().register(it) }
        (mContext as Application).registerActivityLifecycleCallbacks(AppLifecycleMonitor())
        AppUpdate.instance().initDialogTask(DialogTaskImpl())
    }
}

/** Starts the SDKs (crash report, HttpDNS, map sign-in, push, analytics). */
class FifthInitTask : Task() {
    override fun runOnMainThread() = true
    override fun run() = SdkInitHelper.initAll(mContext)
}

// Steps six to eight have nothing left to start.
class SixthInitTask : Task() {
    /**
     * These do not override runOnMainThread, so they keep Task's default thread choice.
     */
    override fun run() {}
}

class SeventhInitTask : Task() {
    override fun run() {}
}

class EighthInitTask : Task() {
    override fun run() {}
}

/** Starts Koin with the app's modules. */
class ModuleInitTask : Task() {
    override fun runOnMainThread() = true
    override fun run() {
        // Koin may be started only once per process. A second startKoin throws.
        startKoin {
            androidContext(mContext)
            // Each entry is a function. Calling it gives the ModuleDefinitions whose module Koin
            // loads.
            modules(allModules.map { it().module })
        }
    }
}
