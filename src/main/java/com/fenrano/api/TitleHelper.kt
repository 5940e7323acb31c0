package com.fenrano.api

import android.app.Activity
import com.bralevex.library.baselibrary.cache.CommonCacheModel

/**
 * The home page title: the brand of the signed-in driver, else the app's name.
 */
object TitleHelper {
    @JvmStatic
    fun getTitle(activity: Activity): String? =
        CommonCacheModel.instance.commonConfig.brandName?.takeIf { it.isNotEmpty() }
            ?: activity.applicationInfo.loadLabel(activity.packageManager).toString()
}
