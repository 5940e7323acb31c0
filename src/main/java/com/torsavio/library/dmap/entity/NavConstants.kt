/*
 * Exposes three numeric limits as compile-time constants copied from the nested holder's values,
 * and HOLDER hands out the holder object itself.
 */
package com.torsavio.library.dmap.entity

object NavConstants {
    const val LONG_VALUE: Long = NavConstantsHolder.LONG_LIMIT
    const val INT_VALUE: Int = NavConstantsHolder.INT_LIMIT
    const val FLOAT_VALUE: Float = NavConstantsHolder.FLOAT_LIMIT

    val HOLDER: NavConstantsHolder = NavConstantsHolder

    object NavConstantsHolder {
        const val LONG_LIMIT: Long = 800L
        const val INT_LIMIT: Int = 100
        const val FLOAT_LIMIT: Float = 17.0f
    }
}
