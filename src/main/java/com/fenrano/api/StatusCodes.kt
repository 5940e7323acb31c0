/*
 * Shared integer constants for an off state and an on state.
 */
package com.fenrano.api

interface StatusCodes {
    companion object {
        const val CODE_OFF = 0
        const val CODE_ON = 1
    }
}
