/*
 * Holds three numeric error codes as compile-time constants in a nested companion object.
 */
package com.torsavio.module.basecommon.constant

interface ErrorCodes {
    interface ErrorCodeValues {
        companion object {
            const val code102007 = 102007

            const val code102008 = 102008

            const val code102006 = 102006
        }
    }

}
