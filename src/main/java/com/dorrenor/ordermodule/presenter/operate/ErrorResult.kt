/*
 * Carries an error message plus a shouldFinish flag, printed by a custom toString.
 */
package com.dorrenor.ordermodule.presenter.operate

data class ErrorResult(val errMsg: String, val shouldFinish: Boolean) {
    override fun toString(): String {
        return "Error(errMsg=$errMsg, shouldFinish=$shouldFinish)"
    }
}
