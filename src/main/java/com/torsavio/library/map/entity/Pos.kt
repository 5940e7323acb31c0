package com.torsavio.library.map.entity

/** A view edge, the focal point of MapView.zoomAtPosition. */
enum class Pos { LEFT, TOP, RIGHT, BOTTOM }
