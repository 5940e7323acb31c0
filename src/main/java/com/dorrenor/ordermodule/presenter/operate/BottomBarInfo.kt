/*
 * Holds the bottom bar's label and whether the price is shown.
 */
package com.dorrenor.ordermodule.presenter.operate

data class BottomBarInfo(val content: String, val showPrice: Boolean) {
    override fun toString(): String {
        return "BottomBar(content=$content, showPrice=$showPrice)"
    }
}
