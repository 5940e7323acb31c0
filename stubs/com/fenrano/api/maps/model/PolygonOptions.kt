// Stand-in for the map SDK's polygon builder (com.fenrano.api.maps.model.PolygonOptions).
package com.fenrano.api.maps.model

class PolygonOptions {
    val points = ArrayList<LatLng>()
    var fill = 0
        private set
    var stroke = 0
        private set
    var strokeWidthPx = 1f
        private set

    fun fillColor(color: Int) = apply { fill = color }

    fun strokeColor(color: Int) = apply { stroke = color }

    fun strokeWidth(width: Float) = apply { strokeWidthPx = width }

    fun add(point: LatLng) = apply { points.add(point) }
}
