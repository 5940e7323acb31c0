package com.torsavio.library.dmap.entity

/** Navigation kind with its Bundle code (OrderInitConfig). */
enum class NavType(val value: Int) {
    /**
     * The Bundle carries the value, not the ordinal; keep each code fixed.
     */
    NavTypeNormal(0),
    NavTypeOrder(1)
}
