package com.bralevex.library.baselibrary.entity

import com.bralevex.library.baselibrary.cache.UserCacheModel
import java.util.Date

/**
 * The signed-in driver as the backend returns it and the cache keeps it.
 */
class UserEntity {
    var token: String = ""
    var uid: String? = null
    var phone: String? = null
    var name: String? = null
    var carNo: String? = null
    var rideTypeCode: String? = null
    var driverStatus: Int = DriverStatus.NORMAL.state
    var driverStatusShow: String? = null
    var auditStatus: Int? = null
    var submitTime: Date? = null
    var failMsg: String? = null
    var idcard: String? = null
    var cityName: String? = null
    var userExtension: MutableList<Extension> = ArrayList()

    /** A server-defined profile row. */
    class Extension(var title: String? = null, var value: String? = null)

    /** The driver's work status as its number. */
    val state: Int get() = UserCacheModel.instance.workStatus.state

    enum class WorkStatus(val state: Int) {
        OFFLINE(0), ONLINE(1), ON_SERVICE(2), UNKNOWN_PASSIVE(3), UNKNOWN_INITIATIVE(4)
    }

    enum class AuthStatus(val state: Int) {
        NO_AUTH(0), AUTH_PROCESSING(1), AUTH_FAIL(2), AUTH_SUCCESS(3)
    }

    enum class DriverStatus(val state: Int) {
        NORMAL(1)
    }
}
