/*
 * Draws a light grey one-pixel divider below each row of a list except the last. It reserves that
 * pixel in the layout and then paints it.
 */
package com.bralevex.library.activity.ui.rank.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A one-pixel line under every row but the last. */
class RankItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get one extra pixel at the bottom and position 4 gets
        // none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Follows the same rule as the offsets, so no line is drawn under the last row.
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            // The rectangle spans the child's width and fills the one pixel just below its bottom
            // edge.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
        }
    }
}
