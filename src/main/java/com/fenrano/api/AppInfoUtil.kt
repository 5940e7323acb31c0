package com.fenrano.api

import android.content.Context

/**
 * The label comes from the manifest, the same result as SDApkUtil.getAppName.
 */
object AppInfoUtil {
    /** The application's label as the launcher shows it. */
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
