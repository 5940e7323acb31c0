// Stand-in for the map SDK's line overlay (com.fenrano.api.maps.model.Polyline).
package com.fenrano.api.maps.model

import com.fenrano.api.maps.DiMap

class Polyline internal constructor(private val map: DiMap, val id: String, val options: PolylineOptions) {
    val points: List<LatLng> get() = options.points

    fun remove() = map.removeOverlay(id)
}
