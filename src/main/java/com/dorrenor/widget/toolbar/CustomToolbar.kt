package com.dorrenor.widget.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorrenor.widget.R

/**
 * The screens' title bar: navigation icon on the left, centred title, a menu text or icon on the
 * right, and red dots on the navigation icon and the menu icon.
 */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val dp = resources.displayMetrics.density
    private val navIcon = ImageView(context)
    private val navRedTip = redDot()
    private val titleView = TextView(context)
    private val menuText = TextView(context)
    private val menuIcon = ImageView(context)
    private val menuRedTip = redDot()

    init {
        val size = (48 * dp).toInt()
        navIcon.scaleType = ImageView.ScaleType.CENTER
        addView(navIcon, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(navRedTip, dotParams(Gravity.START))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.setSingleLine()
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        menuText.setPadding((12 * dp).toInt(), 0, (12 * dp).toInt(), 0)
        menuText.gravity = Gravity.CENTER
        menuText.visibility = View.GONE
        addView(menuText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        menuIcon.scaleType = ImageView.ScaleType.CENTER
        menuIcon.visibility = View.GONE
        addView(menuIcon, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(menuRedTip, dotParams(Gravity.END))
        minimumHeight = size
        setDarkMode(false)
    }

    private fun redDot() = View(context).apply {
        setBackgroundResource(R.drawable.widget_red_dot)
        visibility = View.GONE
    }

    private fun dotParams(side: Int) = LayoutParams((8 * dp).toInt(), (8 * dp).toInt(), side or Gravity.TOP).apply {
        val margin = (12 * dp).toInt()
        setMargins(margin, margin, margin, 0)
    }

    /** Dark bar: white texts; light bar: dark texts. */
    fun setDarkMode(dark: Boolean) {
        val color = if (dark) Color.WHITE else Color.parseColor("#333333")
        titleView.setTextColor(color)
        menuText.setTextColor(color)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setNavigationIcon(resId: Int) {
        navIcon.setImageResource(resId)
    }

    fun setNavigationListener(listener: () -> Unit) {
        navIcon.setOnClickListener { listener() }
    }

    fun setMenuText(text: String?) {
        menuText.text = text
        menuText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setMenuListener(listener: () -> Unit) {
        menuText.setOnClickListener { listener() }
    }

    fun setMenuIcon(resId: Int) {
        menuIcon.setImageResource(resId)
        menuIcon.visibility = View.VISIBLE
    }

    fun setMenuIconListener(listener: () -> Unit) {
        menuIcon.setOnClickListener { listener() }
    }

    fun setRedTipVisible(visible: Boolean) {
        menuRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNavRedTipVisible(visible: Boolean) {
        navRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
