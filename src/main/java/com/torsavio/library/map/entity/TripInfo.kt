/*
 * Holds a list of LatLon points, a route line width and a list of color ints, with integer TYPE
 * constants defined alongside.
 */
package com.torsavio.library.map.entity

data class TripInfo(val points: List<LatLon>, val routeLineWidth: Double, val colors: List<Int>) {
    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val TYPE_8 = 8
        const val TYPE_9 = 9
    }
}
