package com.bralevex.library.baselibrary.config

import android.os.Build
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.util.storage.SPUtil

/**
 * Request parameters fixed for the install: the chosen brand, the app id and the phone model.
 */
object ParamConfig {
    private const val KEY_BRAND_NO = "brand_no"

    /** The brand chosen on the brand screen; empty until one is chosen. */
    @JvmStatic
    val brandNo: String get() = SPUtil.getString(KEY_BRAND_NO, null) ?: ""

    @JvmStatic
    val appId: String get() = BaseApplication.appContext.packageName

    @JvmStatic
    fun initBrandNo(brandNo: String) = SPUtil.putString(KEY_BRAND_NO, brandNo)

    @JvmStatic
    fun getPhoneType(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
