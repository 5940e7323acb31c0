/*
 * Builds the row in code as a vertical stack: a padded horizontal row of title, sub-title and
 * arrow, with a thin divider under it. The title and sub-title come from the SettingTabLayout
 * styleable attributes when inflated from XML, and the setters can replace them later. The arrow
 * and divider can be hidden separately.
 */
package com.dorrenor.widget.viewgroup.tab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenor.widget.R

/** A settings row: title on the left, sub-title and an arrow on the right, a divider below. */
class SettingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * This is the pixels-per-dp factor, used below to turn the 16 dp padding and the divider
     * thickness into pixels.
     */
    private val dp = resources.displayMetrics.density
    private val titleView = TextView(context)
    private val subTitleView = TextView(context)
    private val iconView = ImageView(context)
    private val divider = View(context)

    init {
        orientation = VERTICAL
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            val pad = (16 * dp).toInt()
            setPadding(pad, pad, pad, pad)
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        titleView.setTextColor(Color.parseColor("#333333"))
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        subTitleView.setTextColor(Color.parseColor("#999999"))
        subTitleView.gravity = Gravity.END
        iconView.setImageResource(R.drawable.widget_ic_arrow_right)
        row.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // With weight 1 and zero width, the sub-title takes all the space between the title and
        // the arrow, and its END gravity pushes its text against the arrow.
        row.addView(subTitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"))
        // The divider is half a dp thick but never under 1 px. At density 3.0, 3 / 2 gives 1 px.
        // At 4.0 it gives 2 px. At 1.5, toInt gives 1, 1 / 2 gives 0, and the floor raises it to 1
        // px.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1.coerceAtLeast(dp.toInt() / 2)))
        // An attribute left unset reads as null, which leaves that text empty. The TypedArray is
        // recycled only after both values are read.
        context.obtainStyledAttributes(attrs, R.styleable.SettingTabLayout).apply {
            setTitle(getString(R.styleable.SettingTabLayout_tabTitle))
            setSubTitle(getString(R.styleable.SettingTabLayout_tabSubTitle))
            recycle()
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setSubTitle(subTitle: String?) {
        subTitleView.text = subTitle
    }

    fun setIconVisibility(visible: Boolean) {
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDividerVisibility(visible: Boolean) {
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
