/*
 * The constructor sets up the window once: transparent, pinned to the bottom, full width, as tall
 * as its content, and closed by a touch outside. setCustomView swaps the single child of a
 * FrameLayout container, and setBackgroundRes gives that container the visible background.
 */
package com.dorrenor.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/** A dialog that sits at the bottom of the screen, full width, showing one custom view. */
class BottomDialog(context: Context) : Dialog(context) {
    private val container = FrameLayout(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(container)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCanceledOnTouchOutside(true)
    }

    fun setCustomView(view: View) {
        // Clearing first keeps exactly one custom view, so a second call replaces the first.
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setBackgroundRes(resId: Int) {
        container.setBackgroundResource(resId)
    }
}
