/*
 * Pairs a LatLon with a float bearing as one immutable value.
 */
package com.torsavio.library.map.entity

data class Position(val position: LatLon, val bearing: Float)
