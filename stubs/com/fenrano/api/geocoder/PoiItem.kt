// Stand-in for the map SDK's place entry (com.fenrano.api.geocoder.PoiItem); distance in metres.
package com.fenrano.api.geocoder

data class PoiItem(
    var name: String? = null,
    var address: String? = null,
    var addressAll: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var city: String? = null,
    var city_code: String? = null,
    var businessDistrict: String? = null,
    var distance: Double = 0.0
)
