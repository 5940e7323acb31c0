/*
 * Gives every cell left, right and top offsets so that neighbouring cells are separated by the
 * same space and the outer edges get none.
 */
package com.torsavio.module.business.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrano.api.dpToPx

/**
 * Even spacing (in dp) around the cells of a grid with [spanCount] columns.
 */
class GridLayoutViewDecoration(spaceDp: Float, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val space = dpToPx(spaceDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        outRect.left = space * column / spanCount
        // With space 30 and 3 columns, left/right come out 0/20, 10/10 and 20/0, so every inner
        // gap sums to 30.
        outRect.right = space - space * (column + 1) / spanCount
        if (position >= spanCount) outRect.top = space
    }
}
