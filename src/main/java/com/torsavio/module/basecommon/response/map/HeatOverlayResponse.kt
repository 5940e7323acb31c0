package com.torsavio.module.basecommon.response.map

/**
 * e.g. vertex "116.3,39.9#116.4,39.9" is two points, longitude first.
 */
data class HeatOverlayResponse(val area: List<HeatOverlay>? = null) {
    /** vertex: "lon,lat" pairs joined by '#'. */
    data class HeatOverlay(val vertex: String? = null, val heatLv: Int? = null)
}
