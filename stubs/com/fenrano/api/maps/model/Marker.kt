// Stand-in for the map SDK's marker (com.fenrano.api.maps.model.Marker): an overlay kept by id in
// its DiMap.
package com.fenrano.api.maps.model

import android.view.View
import com.fenrano.api.maps.DiMap

class Marker internal constructor(private val map: DiMap, val id: String, options: MarkerOptions) {
    val position: LatLng = options.latLng ?: LatLng(0.0, 0.0)
    val icon: BitmapDescriptor? = options.iconDescriptor
    val title: String? = options.titleText
    val snippet: String? = options.snippetText
    private val infoWindowEnabled = options.isInfoWindowEnabled
    private var infoWindowAdapter: DiMap.InfoWindowAdapter? = null

    var isVisible: Boolean = options.isVisible
        set(value) {
            field = value
            map.invalidate()
        }

    var anchorU = 0.5f
        private set
    var anchorV = 1.0f
        private set

    /** The view shown above the marker while its info window is open. */
    var infoWindow: View? = null
        private set

    fun setAnchor(u: Float, v: Float) {
        anchorU = u
        anchorV = v
        map.invalidate()
    }

    fun setInfoWindowAdapter(adapter: DiMap.InfoWindowAdapter) {
        infoWindowAdapter = adapter
    }

    fun showInfoWindow() {
        if (infoWindowEnabled) infoWindow = infoWindowAdapter?.getInfoWindow(this)
        map.invalidate()
    }

    fun remove() = map.removeOverlay(id)
}
