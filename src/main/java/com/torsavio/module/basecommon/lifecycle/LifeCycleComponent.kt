package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A part of a screen that follows its lifecycle; a container can also ask it to refresh.
 */
interface LifeCycleComponent : DefaultLifecycleObserver {
    /**
     * Called by the container when it wants fresh data, apart from the lifecycle callbacks.
     */
    fun onRefresh()
}
