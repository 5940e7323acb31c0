package com.fenrano.api

import android.content.Context

/** Reverse geocoder: answers a point with the places around it. */
abstract class ReverseGeocodeSearch {
    abstract fun search(context: Context, request: ReverseGeocodeRequest, callback: ReverseGeocodeCallback)
}

/** A reverse-geocode request: a latitude and a longitude. */
open class ReverseGeocodeRequest(private val lat: Double, private val lng: Double) {
    fun latitude(): Double = lat

    fun longitude(): Double = lng
}

/** Reverse-geocode callback. */
interface ReverseGeocodeCallback {
    fun onResult(result: ReverseGeocodeResult)
}

/** Reverse-geocode result: status 1 found, -1 failed. */
class ReverseGeocodeResult(val status: Int, val msg: String?, val pois: List<ReverseGeocodePoi>?)

/** A place around the point. */
class ReverseGeocodePoi {
    var name: String? = null
    var address: String? = null
    var fullAddress: String? = null
    var lat = 0.0
    var lng = 0.0
    var city: String? = null
    var cityCode: String? = null
    var distance = 0.0
    var businessDistrict: String? = null
}
