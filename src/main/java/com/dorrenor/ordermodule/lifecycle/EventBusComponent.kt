/*
 * Ties a target object's EventBus subscription to the owner's lifecycle. The target is registered
 * with the default bus on create and unregistered on destroy.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import org.greenrobot.eventbus.EventBus

class EventBusComponent(private val target: Any) : DefaultLifeCycleComponent() {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The isRegistered checks make a repeated create or destroy harmless, since the target is
        // never registered twice or unregistered when absent.
        if (!EventBus.getDefault().isRegistered(target)) {
            EventBus.getDefault().register(target)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (EventBus.getDefault().isRegistered(target)) {
            EventBus.getDefault().unregister(target)
        }
    }

    companion object {
        const val TAG = "EventBusComponent"
    }
}
