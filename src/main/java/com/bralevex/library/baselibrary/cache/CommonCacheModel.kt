/*
 * Singleton holding the app config in memory, backed by SPUtil storage under COMMON_CONFIG.
 */
package com.bralevex.library.baselibrary.cache

import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.util.storage.SPUtil

class CommonCacheModel private constructor() {

    companion object {

        const val COMMON_CONFIG = "common_config"

        @JvmStatic
        fun getInstance(): CommonCacheModel = instance

        @JvmStatic
        @get:JvmName("instance")
        val instance: CommonCacheModel by lazy {
            CommonCacheModel()
        }
    }

    private var data: AppConfigResponse? = null

    val commonConfig: AppConfigResponse get() {
        // Memory comes first, then the stored copy, then a default AppConfigResponse; whichever
        // wins is cached, so storage is read at most once until saveCommonConfig replaces it.
        return data ?: (SPUtil.getObject(
            COMMON_CONFIG, AppConfigResponse::class.java
        )
        ?: AppConfigResponse()).also {
            data = it
        }
    }

    fun saveCommonConfig(commonConfigEntity: AppConfigResponse) {
        // Storage is written before memory, so a throwing save leaves the cached value unchanged.
        SPUtil.saveObject(COMMON_CONFIG, commonConfigEntity)
        data = commonConfigEntity
    }
}
