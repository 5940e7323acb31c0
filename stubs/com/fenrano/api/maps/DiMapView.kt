// Stand-in for the map SDK's map view: a FrameLayout that owns a DiMap and draws its polygons,
// lines and markers over a plain background (no tiles).
package com.fenrano.api.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class DiMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val map = DiMap(this)

    /** created, started, resumed, paused, stopped or destroyed. */
    var state = "new"
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
    }

    fun onCreate(savedState: Bundle?) {
        state = "created"
        savedState?.let { map.restoreCamera(it) }
        map.load()
    }

    fun onStart() { state = "started" }

    fun onResume() { state = "resumed" }

    fun onPause() { state = "paused" }

    fun onStop() { state = "stopped" }

    fun onDestroy() {
        state = "destroyed"
        map.clear()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(LAND)
        for (polygon in map.polygons.values) {
            val path = toPath(polygon.options.points, true)
            paint.style = Paint.Style.FILL
            paint.color = polygon.options.fill
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.STROKE
            paint.color = polygon.options.stroke
            paint.strokeWidth = polygon.options.strokeWidthPx
            canvas.drawPath(path, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        for (line in map.polylines.values) {
            val color = line.options.colors.firstOrNull()?.colorIndex ?: 0
            paint.color = if (color in 0 until PALETTE.size) PALETTE[color] else color
            paint.strokeWidth = line.options.lineWidth.toFloat()
            canvas.drawPath(toPath(line.points, false), paint)
        }
        for (marker in map.markers.values) {
            val bitmap = marker.icon?.bitmap ?: continue
            if (!marker.isVisible) continue
            val p = map.toScreen(marker.position)
            canvas.drawBitmap(bitmap, p.x - bitmap.width * marker.anchorU, p.y - bitmap.height * marker.anchorV, null)
        }
    }

    private fun toPath(points: List<com.fenrano.api.maps.model.LatLng>, close: Boolean) = Path().apply {
        points.forEachIndexed { i, point ->
            val p = map.toScreen(point)
            if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y)
        }
        if (close) close()
    }

    companion object {
        private val LAND = Color.rgb(242, 239, 233)
        // Route colours by index: smooth, slow, jammed, blocked, planned.
        private val PALETTE = intArrayOf(
            Color.rgb(0, 176, 80), Color.rgb(255, 192, 0), Color.rgb(230, 40, 40),
            Color.rgb(140, 20, 20), Color.rgb(30, 136, 229)
        )
    }
}
