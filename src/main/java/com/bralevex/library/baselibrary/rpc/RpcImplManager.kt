package com.bralevex.library.baselibrary.rpc

import com.torsavio.module.basecommon.LxApi

/**
 * Hands the app's backend api to the library modules that call it.
 */
object RpcImplManager {
    @JvmStatic
    var api: LxApi? = null
        private set

    @JvmStatic
    fun init(api: LxApi) {
        this.api = api
    }
}
