package com.torsavio.module.basecommon.utils.location

/** The name LocationPermissionHelper reaches the location state by. */
object LocationStateManager {
    /**
     * Always the one LocationCache, so every caller shares one state.
     */
    fun getViewModel(): LocationCache = LocationCache.getInstance()
}
