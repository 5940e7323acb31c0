/*
 * Process-wide store of string build settings, loaded from manifest meta-data or from a given map.
 * Every load merges into one HashMap, overwriting equal keys and never removing any. Keys that
 * were never loaded read as an empty string, or as a fixed marker for the two BUGLY_ keys.
 */
package com.bralevex.library.baselibrary.cache

import android.content.Context
import android.content.pm.PackageManager
import com.bralevex.library.log.LogUtil

class BuildInfoCacheModel private constructor() {

    companion object {

        @JvmStatic
        fun getInstance(): BuildInfoCacheModel = instance

        @JvmStatic
        @get:JvmName("instance")
        val instance: BuildInfoCacheModel by lazy {
            BuildInfoCacheModel()
        }
    }

    private val mBuildInfo: HashMap<String, String>

    init {
        mBuildInfo = HashMap()
    }

    fun getAppVersionByBugly(): String {
        return mBuildInfo["BUGLY_APP_VERSION"] ?: "BUGLY_APP_VERSION_EMPTY"
    }

    fun getBrandNameByBugly(): String {
        return mBuildInfo["BUGLY_APP_CHANNEL"] ?: "BUGLY_APP_CHANNEL_EMPTY"
    }

    fun getBuildInfo(key: String): String {
        return mBuildInfo[key] ?: ""
    }

    fun initBuildInfo(context: Context) {
        try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest has no meta-data; that gives an empty map.
            val metaSet = applicationInfo.metaData?.keySet() ?: emptySet()
            val map = mutableMapOf<String, String>()
            val metaData = applicationInfo.metaData
            for (key in metaSet) {
                // Values are stringified, so an integer entry such as 5 is stored as "5".
                val value = metaData[key].toString()
                map[key] = value
            }
            if (map.isEmpty()) {
                LogUtil.e("apk打包三方KEY信息为空")
            }
            initBuildInfo(map)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e(e)
        }
    }

    fun initBuildInfo(config: Map<String, String>) {
        mBuildInfo.putAll(config)
    }


}
