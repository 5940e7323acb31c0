/*
 * Pairs a page tag string with a payload of any type T.
 */
package com.dorrenor.ordermodule.presenter.operate

data class PageResult<T>(val pageTag: String, val detail: T) {
    override fun toString(): String {
        return "Success(pageTag=$pageTag, detail=$detail)"
    }
}
