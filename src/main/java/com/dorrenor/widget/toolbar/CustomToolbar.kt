/*
 * init adds each child to the FrameLayout and places it by gravity alone: nav icon on the left,
 * title centred, menu text and menu icon both at the right edge, and an 8dp red square in each top
 * corner. Children added later draw above earlier ones, so the red squares sit over the icons. The
 * setters only change text, image, colour, visibility or click listeners on these views.
 */
package com.dorrenor.widget.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The screens' title bar: navigation icon on the left, title in the middle, a menu text or icon on
 * the right, each icon with a red dot that can be shown.
 */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val navIcon = ImageView(context)
    private val titleView = TextView(context)
    private val menuText = TextView(context)
    private val menuIcon = ImageView(context)
    private val navRedTip = redTip()
    private val menuRedTip = redTip()

    init {
        // Each icon is 48dp, e.g. 96px at density 2. minimumHeight uses the same size, so the bar
        // is never shorter than an icon.
        val size = (48 * density).toInt()
        addView(navIcon, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(navRedTip, LayoutParams((8 * density).toInt(), (8 * density).toInt(), Gravity.START or Gravity.TOP))
        titleView.textSize = 18f
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        menuText.textSize = 15f
        menuText.visibility = View.GONE
        // Menu text and menu icon share the same gravity, so if both are shown they overlap.
        addView(menuText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        menuIcon.visibility = View.GONE
        addView(menuIcon, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(menuRedTip, LayoutParams((8 * density).toInt(), (8 * density).toInt(), Gravity.END or Gravity.TOP))
        minimumHeight = size
    }

    private fun redTip() = View(context).apply {
        setBackgroundColor(Color.RED)
        visibility = View.GONE
    }

    /**
     * Only the title and the menu text change colour; the icon images are left as they are.
     */
    fun setDarkMode(dark: Boolean) {
        val color = if (dark) Color.WHITE else Color.BLACK
        titleView.setTextColor(color)
        menuText.setTextColor(color)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitle(): CharSequence = titleView.text

    /**
     * Null hides the icon. The nav icon starts visible but has no image until this is called.
     */
    fun setNavigationIcon(resId: Int?) {
        if (resId == null) {
            navIcon.visibility = View.GONE
        } else {
            navIcon.visibility = View.VISIBLE
            navIcon.setImageResource(resId)
        }
    }

    fun setNavigationListener(listener: (() -> Unit)?) {
        // Null clears the listener; otherwise the Kotlin lambda is wrapped as an OnClickListener.
        navIcon.setOnClickListener(if (listener == null) null else View.OnClickListener { listener() })
    }

    fun setMenuText(text: CharSequence?) {
        menuText.text = text
        // Null or empty text hides the menu text.
        menuText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun getMenuText(): CharSequence = menuText.text

    fun setMenuListener(listener: (() -> Unit)?) {
        menuText.setOnClickListener(if (listener == null) null else View.OnClickListener { listener() })
    }

    /**
     * This shows the icon; nothing in this class sets it back to GONE.
     */
    fun setMenuIcon(resId: Int) {
        menuIcon.setImageResource(resId)
        menuIcon.visibility = View.VISIBLE
    }

    fun setMenuIconListener(listener: () -> Unit) {
        menuIcon.setOnClickListener { listener() }
    }

    /**
     * This controls the red square in the menu corner; setNavRedTipVisible controls the left one.
     */
    fun setRedTipVisible(visible: Boolean) {
        menuRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNavRedTipVisible(visible: Boolean) {
        navRedTip.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
