package com.bralevex.library.util.device

import android.content.Context
import android.content.pm.PackageManager

object IntentUtil {
    /** Whether an app with package name [pkg] is installed. */
    @JvmStatic
    fun hasPackageInstalled(context: Context, pkg: String): Boolean = try {
        // getPackageInfo throws NameNotFoundException for an unknown package. That exception is
        // the "not installed" answer.
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
