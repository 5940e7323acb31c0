package com.torsavio.module.basecommon.utils.location

import com.bralevex.library.location.common.entity.VenusLocation

/**
 * Any fix not flagged bad, however rough, is marked 0.
 */
object LocationMark {
    /** The mark sent with each location report: 1 when the fix's accuracy is flagged bad, else 0. */
    fun computeMark(location: VenusLocation): Int = if (location.gpsAccuracyBad) 1 else 0
}
