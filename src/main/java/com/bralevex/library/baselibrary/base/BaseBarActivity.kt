package com.bralevex.library.baselibrary.base

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dorrenor.widget.toolbar.CustomToolbar

/**
 * Activity base with the title bar above the layout; a screen without a bar returns null from
 * getToolbar.
 */
abstract class BaseBarActivity : BaseActivity() {
    var mToolbar: CustomToolbar? = null

    open fun getBarTitle(): String? = null

    open fun isBarDarkMode(): Boolean = false

    open fun isGradientStatusBar(): Boolean = true

    open fun getNavigationIcon(): Int? = null

    open fun getNavigationListener(): (() -> Unit)? = { finish() }

    open fun getMenuText(): String? = null

    open fun getMenuListener(): (() -> Unit)? = null

    open fun statusBarColor(): Int = if (isBarDarkMode()) Color.rgb(0x1E, 0x88, 0xE5) else Color.WHITE

    open fun getToolbar(): CustomToolbar? = CustomToolbar(this)

    override fun createContentView(content: View): View {
        val toolbar = getToolbar() ?: return content
        mToolbar = toolbar
        toolbar.setBackgroundColor(statusBarColor())
        toolbar.setDarkMode(isBarDarkMode())
        toolbar.setTitle(getBarTitle())
        toolbar.setNavigationIcon(getNavigationIcon())
        toolbar.setNavigationListener(getNavigationListener())
        toolbar.setMenuText(getMenuText())
        toolbar.setMenuListener(getMenuListener())
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }
}
