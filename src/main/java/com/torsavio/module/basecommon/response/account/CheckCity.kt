/*
 * Holds a numeric status where only the value 1 counts as enabled.
 */
package com.torsavio.module.basecommon.response.account

data class CheckCity(var status: Int) {
    fun enable() = status == 1
}
