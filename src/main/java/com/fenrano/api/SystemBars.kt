package com.fenrano.api

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/** Status and navigation bar colours; dark icons on a light status bar. */
object SystemBarHelper {
    @JvmStatic
    fun setColors(activity: Activity, statusBarColor: Int, navigationBarColor: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val light = Color.luminance(statusBarColor) > 0.5f
            setLightStatusBar(activity, light)
        }
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

object Policy {
    @JvmStatic
    fun setBarColors(activity: Activity, statusBarColor: Int, navigationBarColor: Int) =
        SystemBarHelper.setColors(activity, statusBarColor, navigationBarColor)
}

object StatusBarUtil {
    @JvmStatic
    fun setColor(activity: Activity, statusBarColor: Int, navigationBarColor: Int) =
        SystemBarHelper.setColors(activity, statusBarColor, navigationBarColor)
}

object StatusBaseUtil {
    /** Content is drawn under a transparent status bar; darkIcons picks dark status bar icons. */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity, darkIcons: Boolean) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) SystemBarHelper.setLightStatusBar(activity, darkIcons)
    }
}
