package com.torsavio.library.map.entity

/**
 * Pairs a TYPE constant from 1 to 4 with a visibility flag.
 */
data class RoadInfo(val type: Int, val isShow: Boolean) {
    companion object {
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
        const val TYPE_THIRD = 3
        const val TYPE_FOURTH = 4
    }
}
