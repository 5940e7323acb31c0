package com.fenrano.api

import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter's injection and service lookup under the names its callers use.
 */
class ServiceLocator private constructor() {

    fun inject(target: Any?) = ARouter.getInstance().inject(target)

    fun <T> getService(service: Class<out T>): T? = ARouter.getInstance().navigation(service)

    companion object {
        @JvmStatic
        val instance: ServiceLocator by lazy { ServiceLocator() }
    }
}
