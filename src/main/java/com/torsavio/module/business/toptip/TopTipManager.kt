package com.torsavio.module.business.toptip

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A one-line tip over the top of a screen; the home page hides it when it goes away.
 */
class TopTipManager private constructor() {
    private var tipView: TextView? = null

    fun show(activity: Activity, text: String) {
        // One tip at a time: any earlier tip is removed first, even from another activity.
        hide()
        // Without a content view no tip is shown, and tipView stays null.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        tipView = TextView(activity).apply { this.text = text }
        content.addView(tipView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    fun hide() {
        // Removed from whatever parent holds it, which may be another activity's.
        tipView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        tipView = null
    }

    companion object {
        private val instance = TopTipManager()

        @JvmStatic
        fun getInstance(): TopTipManager = instance
    }
}
