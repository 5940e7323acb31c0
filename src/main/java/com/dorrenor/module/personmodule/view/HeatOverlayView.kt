/*
 * Projects heat-area polygons onto the view through one shared bounding box, so the areas keep
 * their positions relative to each other. Setting areas triggers a redraw. onDraw gathers every
 * point to find the latitude and longitude ranges, maps each corner linearly onto the view's width
 * and height, and fills each polygon with a colour taken from its clamped heat level.
 */
package com.dorrenor.module.personmodule.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.fenrano.api.HeatArea

/**
 * Draws heat areas as filled polygons fitted into the view; the higher the level, the redder.
 */
class HeatOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var areas: List<HeatArea> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val points = areas.flatMap { it.getPoints().orEmpty() }
        if (points.isEmpty() || width == 0 || height == 0) return
        val minLat = points.minOf { it.lat }
        val maxLat = points.maxOf { it.lat }
        val minLon = points.minOf { it.lon }
        val maxLon = points.maxOf { it.lon }
        // A zero span, when all points share a longitude or latitude, falls back to 1.0 so the
        // division stays finite.
        val spanLon = (maxLon - minLon).takeIf { it > 0 } ?: 1.0
        val spanLat = (maxLat - minLat).takeIf { it > 0 } ?: 1.0
        for (area in areas) {
            val corners = area.getPoints().orEmpty()
            // Fewer than three corners cannot enclose an area.
            if (corners.size < 3) continue
            val path = Path()
            corners.forEachIndexed { i, p ->
                val x = ((p.lon - minLon) / spanLon * width).toFloat()
                // Latitude is flipped because screen y grows downward.
                val y = ((maxLat - p.lat) / spanLat * height).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            val level = (area.getHeatLevel() ?: 0).coerceIn(0, 5)
            // Level 0 gives alpha 60 and green 200 (orange). Level 5 gives alpha 235 and green 0
            // (red).
            paint.color = Color.argb(60 + level * 35, 255, 200 - level * 40, 0)
            canvas.drawPath(path, paint)
        }
    }
}
