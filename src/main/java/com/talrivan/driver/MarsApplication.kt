/*
 * Runs process-wide startup. onCreate installs a global RxJava error handler and gives WebView a
 * per-process data directory in non-main processes. It then runs nine init tasks through a
 * TaskDispatcher and waits on them.
 */
package com.talrivan.driver

import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.fenrano.api.EighthInitTask
import com.fenrano.api.FifthInitTask
import com.fenrano.api.FirstInitTask
import com.fenrano.api.FourthInitTask
import com.fenrano.api.ModuleInitTask
import io.reactivex.plugins.RxJavaPlugins
import com.fenrano.api.SecondInitTask
import com.fenrano.api.SeventhInitTask
import com.fenrano.api.SixthInitTask
import com.fenrano.api.ThirdInitTask
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.init.TaskDispatcher
import com.bralevex.library.baselibrary.init.utils.DispatcherLog
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.app.AppHelper

class MarsApplication :BaseApplication(){

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Errors RxJava cannot deliver to a subscriber come to this handler and are only logged,
        // instead of being rethrown.
        RxJavaPlugins.setErrorHandler{
            LogUtil.e("onRxJavaErrorHandler ---->: $it")
        }
        // Must run before anything creates a WebView in this process, because the directory suffix
        // can only be set before the first WebView exists.
        initWebViewSuffix()
        initTasks()
    }

    private fun initTasks(){
        //设置是否为debug模式
        DispatcherLog.setDebug(false)
        // The application is passed through init before createInstance. start() launches the added
        // tasks, and await() keeps onCreate from returning until the dispatcher's wait ends.
        TaskDispatcher.init(this)
        val dispatcher = TaskDispatcher.createInstance()
            .addTask(FirstInitTask())
            .addTask(SecondInitTask())
            .addTask(ThirdInitTask())
            .addTask(FourthInitTask())
            .addTask(FifthInitTask())
            .addTask(SixthInitTask())
            .addTask(SeventhInitTask())
            .addTask(EighthInitTask())
            .addTask(ModuleInitTask())
        dispatcher.start()
        dispatcher.await()
    }

    /**
     * 非主进程为WebView设置独立的数据目录后缀
     */
    private fun initWebViewSuffix(){
        //获取当前进程名
        val processName = AppHelper.getProcessName()
        //获取当前进程是否为主进程
        val isMainProcess = AppHelper.isMainProcess(this, processName)
        //Android P及以上的非主进程设置WebView目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess) {
            WebView.setDataDirectorySuffix(processName)
        }
    }
}
