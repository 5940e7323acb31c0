@file:JvmName("KoinContextProvider")

package com.fenrano.api

import org.koin.core.context.GlobalContext
import org.koin.core.context.KoinContext

/**
 * 获取当前 Koin 上下文
 *
 * @return KoinContext
 */
fun getKoinContext(): KoinContext {
    // Koin 3's global context is the one startKoin fills.
    return GlobalContext
}
