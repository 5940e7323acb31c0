package com.dorrenor.widget.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A bottom panel that can be dragged down until only its last contentHeight px stay visible, and
 * bounces back up when released.
 */
class ReBoundFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var contentHeight = 0f
    private var downY = 0f

    fun setContentHeight(height: Float) {
        contentHeight = height
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // rawY is screen-relative, so moving the view by translationY does not shift the
            // reference point.
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                // Drag range example: a 600 px panel with 200 px content allows 0 to 400 px. The
                // range is never negative.
                val maxOffset = (height - contentHeight).coerceAtLeast(0f)
                translationY = (event.rawY - downY).coerceIn(0f, maxOffset)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate().translationY(0f).setDuration(200).start()
        }
        // Every event is consumed so that the MOVE and UP events after a DOWN keep arriving here.
        return true
    }
}
