package com.fenrano.api

/**
 * Words whose characters have several readings, with the reading of each character,
 * e.g. "重庆" to arrayOf("Chong", "Qing").
 */
interface PolyphoneDict {
    fun getPolyphones(): Map<String, Array<String>>
}
