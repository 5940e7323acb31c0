/*
 * Three buttons sit in one horizontal row, and each forwards its click to the same Listener. The
 * mode button keeps its natural width. Start and end each take weight 1, but setWorkStatus keeps
 * exactly one of them visible. LinearLayout skips GONE children, so the visible one fills all the
 * width left after the mode button.
 */
package com.dorrenor.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dorrenor.widget.R

/** The home screen's bottom bar: start or end work (by the work status) and the order mode setting. */
class HomeBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface Listener {
        fun onStartWork()
        fun onEndWork()
        fun onModeSetting()
    }

    private var listener: Listener? = null
    private val startWork = Button(context).apply { setText(R.string.widget_start_work) }
    private val endWork = Button(context).apply { setText(R.string.widget_end_work) }
    private val modeSetting = Button(context).apply { setText(R.string.widget_mode_setting) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(modeSetting, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(startWork, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(endWork, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // Clicks that come before a listener is set, or after it is cleared with null, are dropped
        // by the safe call.
        startWork.setOnClickListener { listener?.onStartWork() }
        endWork.setOnClickListener { listener?.onEndWork() }
        modeSetting.setOnClickListener { listener?.onModeSetting() }
        // The bar starts in the not-working state, so only start work shows until a caller passes
        // true.
        setWorkStatus(false)
    }

    /**
     * Setting a listener replaces any earlier one, and null detaches it.
     */
    fun setMBottomViewListener(listener: Listener?) {
        this.listener = listener
    }

    /** Working: only "end work" is offered; otherwise only "start work". */
    fun setWorkStatus(working: Boolean) {
        startWork.visibility = if (working) View.GONE else View.VISIBLE
        endWork.visibility = if (working) View.VISIBLE else View.GONE
    }
}
