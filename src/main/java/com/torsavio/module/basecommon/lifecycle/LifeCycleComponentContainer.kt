/*
 * Fans an owner's create, start, stop and destroy callbacks out to tagged components in insertion
 * order; pause and resume are not forwarded. Refresh reaches a single component chosen by tag, and
 * an unknown tag does nothing.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.log.LogUtil

class LifeCycleComponentContainer<T : LifeCycleComponent> : DefaultLifecycleObserver {

    private var TAG: String = "OrderFlowSyncOperator"

    /**
     * mutableMapOf keeps insertion order, so callbacks reach components in the order their tags
     * were first added; adding an existing tag again replaces the component but keeps its place in
     * that order.
     */
    private var components: MutableMap<String, LifeCycleComponent> = mutableMapOf()


    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(
            TAG,
            "onCreate"
        )
        // A component that adds to this container from inside the callback would change the map
        // during iteration and throw ConcurrentModificationException.
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onCreate(owner)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(
            TAG,
            "onDestroy"
        )
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onDestroy(owner)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(
            TAG,
            "onStart"
        )
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStart(owner)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(
            TAG,
            "onStop"
        )
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStop(owner)
            }
        }
    }

    fun addAll(map: Map<String, T>) {
        components.putAll(map)
    }

    fun add(tag: String, item: T) {
        components[tag] = item
    }

    fun refreshComponent(tag: String) {
        components[tag]?.onRefresh()
    }

}
