/*
 * Ties a map view wrapper, which may be null, to lifecycle callbacks, forwarding each one after
 * the base class logs it; with a null view only the logging happens.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.LifecycleOwner

import com.torsavio.library.dmap.MapViewWrapper

class MapViewLifeCycle(private val mapView: MapViewWrapper?) : DefaultLifeCycleComponent() {
    override fun onDestroy(owner: LifecycleOwner) {
        // On destroy the wrapper is released before its own onDestroy runs.
        super.onDestroy(owner)
        mapView?.release()
        mapView?.onDestroy()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mapView?.onPause()

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mapView?.onResume()

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mapView?.onStart()

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mapView?.onStop()

    }


}
