// Stand-in for the map SDK's reverse-geocode query (com.fenrano.api.geocoder.GeocodeOptions).
package com.fenrano.api.geocoder

class GeocodeOptions {
    var selectLat = 0.0
    var selectLng = 0.0
}
