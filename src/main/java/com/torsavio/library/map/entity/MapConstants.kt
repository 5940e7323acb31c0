/*
 * Publishes type, road mode, state and level constants as compile-time aliases of the nested
 * holder's values, with INSTANCE exposing the holder itself.
 */
package com.torsavio.library.map.entity

object MapConstants {
    const val TYPE_PRIMARY = MapConstantsHolder.VALUE_PRIMARY
    const val TYPE_SECONDARY = MapConstantsHolder.VALUE_SECONDARY
    const val MODE_MAIN_ROAD: Int = MapConstantsHolder.VALUE_PRIMARY_ALT
    const val MODE_SIDE_ROAD: Int = MapConstantsHolder.VALUE_SECONDARY_ALT
    const val STATE_SECONDARY = MapConstantsHolder.VALUE_FIFTH
    const val STATE_DEFAULT = MapConstantsHolder.VALUE_SIXTH
    /**
     * LEVEL_PRIMARY and LEVEL_DEFAULT are both 1, and STATE_SECONDARY and STATE_DEFAULT are both
     * 2, so comparing values cannot tell either pair apart.
     */
    const val LEVEL_PRIMARY: Int = MapConstantsHolder.VALUE_THIRD
    const val LEVEL_DEFAULT: Int = MapConstantsHolder.VALUE_FOURTH

    val INSTANCE: MapConstantsHolder = MapConstantsHolder

    object MapConstantsHolder {
        const val VALUE_PRIMARY: Int = 1
        const val VALUE_SECONDARY: Int = 2
        const val VALUE_PRIMARY_ALT: Int = 1
        const val VALUE_SECONDARY_ALT: Int = 2
        const val VALUE_THIRD: Int = 1
        const val VALUE_FOURTH: Int = 1
        const val VALUE_FIFTH: Int = 2
        const val VALUE_SIXTH: Int = 2
    }
}
