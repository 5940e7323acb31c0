package com.bralevex.library.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

/**
 * Shortcuts for opening the app's routed pages.
 */
object JumpUtil {

    @JvmStatic
    @JvmOverloads
    fun gotoPath(
        path: String,
        flag: Int? = null,
        flags: List<Int>? = null,
        bundle: Bundle? = null,
        pathValue: Bundle? = null,
        extras: Map<String, Any?>? = null,
        context: Context? = null
    ) {
        val postcard = ARouter.getInstance().build(path)
        flag?.let { postcard.withFlags(it) }
        flags?.forEach { postcard.addFlags(it) }
        bundle?.let { postcard.with(it) }
        pathValue?.let { postcard.with(it) }
        extras?.let { putExtras(postcard, it) }
        postcard.navigation(context)
    }

    fun gotoPath(path: String, flg: List<Int>, context: Context) = gotoPath(path, flags = flg, context = context)

    fun gotoPath(pathKey: String, pathCallback: Map<String, Any?>) = gotoPath(pathKey, extras = pathCallback)

    fun gotoPath(pathKey: String, extras: Bundle) = gotoPath(pathKey, bundle = extras)

    @JvmStatic
    fun gotoPathForResult(path: String, activity: Activity, requestCode: Int) {
        ARouter.getInstance().build(path).navigation(activity, requestCode)
    }

    @JvmStatic
    @JvmOverloads
    fun gotoWebview(url: String?, bundle: Bundle? = null) {
        val postcard = ARouter.getInstance().build("/app/webview").withString("url", url)
        bundle?.let { postcard.with(Bundle(it).apply { putString("url", url) }) }
        postcard.navigation()
    }

    @JvmStatic
    fun gotoMainActivity() = gotoPath("/app/home")

    private fun putExtras(postcard: Postcard, extras: Map<String, Any?>) {
        extras.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> postcard.withString(key, value)
                is Int -> postcard.withInt(key, value)
                is Long -> postcard.withLong(key, value)
                is Boolean -> postcard.withBoolean(key, value)
                is Double -> postcard.withDouble(key, value)
                is Parcelable -> postcard.withParcelable(key, value)
                is Serializable -> postcard.withSerializable(key, value)
                else -> postcard.withObject(key, value)
            }
        }
    }
}
