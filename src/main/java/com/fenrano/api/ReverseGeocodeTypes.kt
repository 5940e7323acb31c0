package com.fenrano.api

import android.content.Context

/** Reverse geocoder: answers a point with the places around it. */
abstract class u396c {
    abstract fun ḵ(context: Context, request: u3e37, t: u1d64)
}

/** A reverse-geocode request: ḵ() the latitude, 丆() the longitude. */
open class u3e37(private val lat: Double, private val lng: Double) {
    fun ḵ(): Double = lat

    fun 丆(): Double = lng
}

/** Reverse-geocode callback. */
interface u1d64 {
    fun ḵ(result: u46eb)
}

/** Reverse-geocode result: status 1 found, -1 failed. */
class u46eb(val status: Int, val msg: String?, val pois: List<u39a1>?)

/** A place; the obfuscated setters fill it, the properties read it. */
class u39a1 {
    var name: String? = null
        private set
    var address: String? = null
        private set
    var fullAddress: String? = null
        private set
    var lat = 0.0
        private set
    var lng = 0.0
        private set
    var city: String? = null
        private set
    var cityCode: String? = null
        private set
    var distance = 0.0
        private set
    var businessDistrict: String? = null
        private set

    fun 䳐(value: String?) { name = value }

    fun ḵ(value: String?) { address = value }

    fun 丆(value: String?) { fullAddress = value }

    fun ḵ(value: Double) { lat = value }

    fun 丆(value: Double) { lng = value }

    fun 㿹(value: String?) { city = value }

    fun 䭛(value: String?) { cityCode = value }

    fun 㞽(value: Double) { distance = value }

    fun 㧳(value: String?) { businessDistrict = value }
}
