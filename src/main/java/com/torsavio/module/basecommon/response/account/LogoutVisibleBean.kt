/*
 * Carries a single nullable Boolean flag that defaults to false.
 */
package com.torsavio.module.basecommon.response.account

data class LogoutVisibleBean(
        var logoutVisable: Boolean? = false
)
