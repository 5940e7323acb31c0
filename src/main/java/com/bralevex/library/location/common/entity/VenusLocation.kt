/*
 * Mutable holder for one location fix: the coordinates, motion figures and times default to zero,
 * while mark and every address part stay null until set.
 */
package com.bralevex.library.location.common.entity

/**
 * One location fix as the app keeps and reports it.
 */
class VenusLocation {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Float = 0f
    var altitude: Double = 0.0
    var bearing: Float = 0f
    var speed: Float = 0f
    var locationType: Int = 0
    var mapType: Int = 0
    var locationTime: Long = 0
    var deviceTime: Long = 0
    var gpsAccuracyBad: Boolean = false
    var mark: Int? = null
    var city: String? = null
    var cityCode: String? = null
    var district: String? = null
    var town: String? = null
    var street: String? = null
    var streetNum: String? = null
    var aoiName: String? = null
}
