/*
 * Keeps the last location in memory, reading it from SPUtil storage the first time it is asked for
 * and saving each new value back. A location that carries a city code also copies that code into
 * cityInfo.
 */
package com.fenrano.api

import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.util.storage.SPUtil

/**
 * The last location and the city it lies in, kept across starts.
 */
class CacheModel private constructor() {

    var location: VenusLocation? = null
        get() = field ?: SPUtil.getObject(KEY_LOCATION, VenusLocation::class.java)?.also { field = it }
        set(value) {
            field = value
            SPUtil.saveObject(KEY_LOCATION, value)
            // A null location, or one with no city code, leaves the earlier cityCode in place.
            value?.cityCode?.let { cityInfo.cityCode = it }
        }

    val cityInfo = CityInfo()

    class CityInfo {
        var cityCode: String? = null
    }

    companion object {
        private const val KEY_LOCATION = "last_location"

        @JvmStatic
        val instance: CacheModel by lazy { CacheModel() }
    }
}
