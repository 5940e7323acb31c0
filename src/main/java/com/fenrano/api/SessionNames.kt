package com.fenrano.api

// The other names under which callers reach the one driver session, SessionManager.

typealias UserManager = SessionManager
typealias Atlas = SessionManager
typealias CommonBizModel = SessionManager
typealias DriverManager = SessionManager

object DataCenter {
    val state: SessionManager get() = SessionManager.getInstance()
}

object DmapClient {
    val session: SessionManager get() = SessionManager.getInstance()
}

object AppDataHolder {
    fun getSession(): SessionManager = SessionManager.getInstance()
}

object DriverStatusManager {
    fun getDriverState(): SessionManager = SessionManager.getInstance()
}

class UserSession private constructor() {
    companion object {
        @get:JvmName("instance")
        val instance: SessionManager get() = SessionManager.getInstance()

        @JvmStatic
        fun getInstance(): SessionManager = SessionManager.getInstance()
    }
}
