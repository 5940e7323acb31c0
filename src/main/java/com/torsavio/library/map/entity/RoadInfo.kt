package com.torsavio.library.map.entity

/**
 * Pairs a road type (main road, side road, on or under a bridge) with a visibility flag.
 */
data class RoadInfo(val type: Int, val isShow: Boolean) {
    companion object {
        const val TYPE_MAIN_ROAD = 1
        const val TYPE_SIDE_ROAD = 2
        const val TYPE_ON_BRIDGE = 3
        const val TYPE_UNDER_BRIDGE = 4
    }
}
