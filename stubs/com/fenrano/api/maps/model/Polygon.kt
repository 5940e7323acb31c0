// Stand-in for the map SDK's polygon overlay (com.fenrano.api.maps.model.Polygon).
package com.fenrano.api.maps.model

import com.fenrano.api.maps.DiMap

class Polygon internal constructor(private val map: DiMap, val id: String, val options: PolygonOptions) {
    fun remove() = map.removeOverlay(id)
}
