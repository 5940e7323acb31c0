package com.torsavio.library.map.entity

/**
 * A point; Kotlin callers name its arguments (LatLon(lat = …, lon = …)). Equality compares bit
 * patterns, so NaN equals NaN while 0.0 and -0.0 are different.
 */
data class LatLon(val lat: Double, val lon: Double) {
    override fun toString(): String {
        // LatLon(1.5, 2.0) prints "LatLon: lat=1.5,lon=2.0", with no space after the comma.
        return "LatLon: lat=" + this.lat + ",lon=" + this.lon
    }

    /**
     * True when either coordinate is zero, not only both, so a point on the equator or prime
     * meridian counts as zero.
     */
    fun isZero(): Boolean {
        return lat == 0.0 || lon == 0.0
    }
}
