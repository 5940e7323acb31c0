/*
 * Holds the one AppStrategy that the process uses, through a lazily created singleton. Until
 * install runs, the strategy is LxStrategy; install then picks a strategy from the package name.
 */
package com.bralevex.library.baselibrary.app

import android.content.Context

class AppStrategyContext private constructor() {
    private object InstanceHolder {
        val instance: AppStrategyContext = AppStrategyContext()
    }

    companion object {
        val instance: AppStrategyContext
            get() {
                return InstanceHolder.instance
            }

        private val HpPkgList = listOf(
            "com.example.driver"
        )
    }

    private var mStrategy: AppStrategy = LxStrategy()

    /**
     * Without this name, the property's Java getter would clash with the explicit getAppStrategy
     * function.
     */
    @get:JvmName("appStrategy")
    val appStrategy: AppStrategy get() = getAppStrategy()

    fun getAppStrategy(): AppStrategy {
        return mStrategy
    }

    fun install(ctx: Context) {
        // Only a listed package gets HpStrategy; every other package gets a new LxStrategy.
        mStrategy = if (HpPkgList.contains(ctx.packageName)) {
            HpStrategy()
        } else {
            LxStrategy()
        }
    }
}
