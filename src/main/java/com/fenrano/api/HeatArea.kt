package com.fenrano.api

import com.torsavio.library.map.entity.LatLon

/**
 * One heat-map polygon: its corners and its heat level.
 */
class HeatArea {
    /**
     * The list is created once and returned as it is, so callers add corners through getPoints().
     */
    private val points: MutableList<LatLon> = ArrayList()
    private var heatLevel: Int? = null

    fun getPoints(): MutableList<LatLon>? = points

    fun getHeatLevel(): Int? = heatLevel

    fun setHeatLevel(level: Int?) {
        heatLevel = level
    }
}
