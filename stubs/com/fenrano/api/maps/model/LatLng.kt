// Stand-in for the map SDK's coordinate type (com.fenrano.api.maps.model.LatLng).
package com.fenrano.api.maps.model

data class LatLng(val latitude: Double, val longitude: Double) {
    val isValid: Boolean
        get() = latitude in -90.0..90.0 && longitude in -180.0..180.0
}
