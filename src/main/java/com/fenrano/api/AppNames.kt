package com.fenrano.api

import android.content.Context
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.basecommon.response.common.BrandsOfCity

/** The app's name as the launcher shows it. */
object SDApkUtil {
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}

object AppUtil {
    /** The name the consent text speaks of: the app's own. */
    @JvmStatic
    fun getProtocolName(context: Context): String? = SDApkUtil.getAppName(context)
}

/**
 * Order matters: the saved brand wins, then the config's brandName, and the app label is used only
 * when both are null.
 */
object BrandHelper {
    /** The brand chosen on the brand screen (kept under "BRAND_INFO"), else the configured one, else the app. */
    @JvmStatic
    fun getBrand(context: Context): String =
        SPUtil.getObject("BRAND_INFO", BrandsOfCity::class.java)?.brandName
            ?: CommonCacheModel.instance.commonConfig.brandName
            ?: SDApkUtil.getAppName(context)
}

/** Drops what belongs to the previous brand: the signed-in user and the brand's config. */
class CacheManager private constructor() {
    /**
     * The user is cleared first. The config is replaced with an empty AppConfigResponse, not with
     * null.
     */
    fun clear() {
        UserCacheModel.instance.clearUser()
        CommonCacheModel.instance.saveCommonConfig(AppConfigResponse())
    }

    companion object {
        /**
         * There is one shared instance, and the private constructor prevents others.
         */
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = instance
    }
}
