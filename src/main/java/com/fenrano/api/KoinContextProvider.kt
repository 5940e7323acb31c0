@file:JvmName("KoinContextProvider")

package com.fenrano.api

import org.koin.core.KoinContext
import org.koin.standalone.u4e06

/**
 * 获取当前 Koin 上下文
 *
 * @return KoinContext
 */
fun getKoinContext(): KoinContext {
    // The returned value is cast unchecked; a different type throws ClassCastException.
    return u4e06.丆() as KoinContext
}
