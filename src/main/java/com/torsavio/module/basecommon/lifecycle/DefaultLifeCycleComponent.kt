/*
 * Logs each lifecycle callback, plus the extra refresh callback, under one shared tag together
 * with the runtime subclass's simple name, so every component built on it gets trace output
 * without extra code. Subclasses that override a callback call super to keep that log line.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.log.LogUtil

/**
 * 默认接受全部生命周期回调
 */
open class DefaultLifeCycleComponent : LifeCycleComponent, DefaultLifecycleObserver {

    companion object {
        private var TAG: String = "LifeCycleComponent"

    }


    /**
     * javaClass resolves to the concrete subclass, so MapViewLifeCycle logs "onCreate -
     * MapViewLifeCycle".
     */
    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onCreate - ${javaClass.simpleName}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onDestroy - ${javaClass.simpleName}")

    }

    override fun onPause(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onPause - ${javaClass.simpleName}")
    }

    override fun onRefresh() {
        LogUtil.d(TAG, "onRefresh - ${javaClass.simpleName}")

    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onResume - ${javaClass.simpleName}")

    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStart - ${javaClass.simpleName}")

    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStop - ${javaClass.simpleName}")

    }


}
