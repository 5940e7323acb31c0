/*
 * Computes the haversine distance between two points on a sphere with the Earth's mean radius.
 */
package com.dorrenor.ordermodule.presenter.operate

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object DistanceUtil {
    private const val EARTH_RADIUS_M = 6371000.0

    /** Great-circle (haversine) distance in metres. */
    @JvmStatic
    fun calculateDistance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Double {
        // Each point is given longitude first; swapping the order gives a wrong distance.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // asin(sqrt(a)) is half the central angle in radians, and times 2R it gives metres.
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }
}
