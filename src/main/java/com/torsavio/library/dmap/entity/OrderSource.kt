package com.torsavio.library.dmap.entity

/** Where an order comes from, with its Bundle code; the backend's source 1 is DIDI. */
enum class OrderSource(val value: Int) {
    /**
     * Bundles carry the value, not the ordinal; values have to match the backend's.
     */
    THIRD(0),
    DIDI(1)
}
