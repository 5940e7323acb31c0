// Stand-in for the map SDK's spherical helpers: great-circle (haversine) distance and web-mercator
// projection, used by the map, navigation and geocoder stand-ins.
package com.fenrano.api.maps

import com.fenrano.api.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

object MapUtils {
    const val EARTH_RADIUS = 6371008.8

    /** Metres between two points along the earth's surface. */
    @JvmStatic
    fun distance(a: LatLng, b: LatLng): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLng / 2).pow(2)
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceAtMost(1.0)))
    }

    /** World pixel x/y of a point at zoom 0 (a 256 px world). */
    fun worldX(p: LatLng) = (p.longitude + 180.0) / 360.0 * 256.0

    fun worldY(p: LatLng): Double {
        val lat = Math.toRadians(p.latitude.coerceIn(-85.0511, 85.0511))
        return (1 - ln(tan(lat) + 1 / cos(lat)) / PI) / 2 * 256.0
    }

    fun fromWorld(x: Double, y: Double): LatLng {
        val n = PI - 2 * PI * y / 256.0
        return LatLng(Math.toDegrees(atan(0.5 * (exp(n) - exp(-n)))), x / 256.0 * 360.0 - 180.0)
    }
}
