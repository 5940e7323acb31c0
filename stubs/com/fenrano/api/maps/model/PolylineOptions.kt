// Stand-in for the map SDK's line builder (com.fenrano.api.maps.model.PolylineOptions).
package com.fenrano.api.maps.model

class PolylineOptions {
    /** Colour from a point index on; a colour below 16 is an index into the SDK's route palette. */
    class MultiColorLineInfo(val pointIndex: Int, val colorIndex: Int)

    val points = ArrayList<LatLng>()
    var lineWidth = 10.0
        private set
    var colors: Array<MultiColorLineInfo> = emptyArray()
        private set
    var lineType = 0
        private set

    fun add(points: List<LatLng>) = apply { this.points.addAll(points) }

    fun width(width: Double) = apply { lineWidth = width }

    fun multiColorLineInfo(info: Array<MultiColorLineInfo>) = apply { colors = info }

    fun type(type: Int) = apply { lineType = type }
}
