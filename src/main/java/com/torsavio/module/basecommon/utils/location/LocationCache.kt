package com.torsavio.module.basecommon.utils.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralevex.library.location.common.entity.VenusLocation

/**
 * Location state for observers. permissionLiveData is posted by LocationPermissionHelper (true after
 * a fresh grant, false when nothing had to be asked); LocationHelper reads it as runningLiveData and
 * starts location with the value as its force flag. locationLiveData carries each accepted fix.
 */
class LocationCache private constructor() {
    /**
     * Public and mutable so LocationPermissionHelper can post to it; readers use runningLiveData.
     */
    val permissionLiveData = MutableLiveData<Boolean>()
    private val location = MutableLiveData<VenusLocation>()

    /**
     * The same object as permissionLiveData, typed read-only.
     */
    fun runningLiveData(): LiveData<Boolean> = permissionLiveData

    fun locationLiveData(): MutableLiveData<VenusLocation> = location

    companion object {
        /**
         * Built once, on first use; lazy's default mode is synchronized.
         */
        private val holder by lazy { LocationCache() }

        @JvmStatic
        fun getInstance(): LocationCache = holder
    }
}
