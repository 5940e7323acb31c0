// Stand-in for the map SDK's map object (com.fenrano.api.maps.DiMap): keeps markers, polylines and
// polygons by id, and a camera (target, zoom, padding) that DiMapView draws with.
package com.fenrano.api.maps

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.maps.model.Marker
import com.fenrano.api.maps.model.MarkerOptions
import com.fenrano.api.maps.model.Polygon
import com.fenrano.api.maps.model.PolygonOptions
import com.fenrano.api.maps.model.Polyline
import com.fenrano.api.maps.model.PolylineOptions
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class DiMap internal constructor(private val view: View) {

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View
    }

    interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    private var nextId = 0
    val markers = LinkedHashMap<String, Marker>()
    val polylines = LinkedHashMap<String, Polyline>()
    val polygons = LinkedHashMap<String, Polygon>()

    var cameraTarget = LatLng(39.908, 116.397)
        private set
    var zoom = 12f
        private set
    val padding = Rect()
    var isTrafficEnabled = false
    var isLoaded = false
        private set
    private var loadedCallback: OnMapLoadedCallback? = null

    private val width get() = if (view.width > 0) view.width else view.resources.displayMetrics.widthPixels
    private val height get() = if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels

    fun addMarker(options: MarkerOptions): Marker =
        Marker(this, newId("marker"), options).also { markers[it.id] = it; invalidate() }

    /** Null when fewer than two points are given: there is no line to draw. */
    fun addPolyline(options: PolylineOptions): Polyline? {
        if (options.points.size < 2) return null
        return Polyline(this, newId("polyline"), options).also { polylines[it.id] = it; invalidate() }
    }

    fun addPolygon(options: PolygonOptions): Polygon =
        Polygon(this, newId("polygon"), options).also { polygons[it.id] = it; invalidate() }

    fun removeOverlay(id: String) {
        markers.remove(id) ?: polylines.remove(id) ?: polygons.remove(id)
        invalidate()
    }

    fun clear() {
        markers.clear()
        polylines.clear()
        polygons.clear()
        invalidate()
    }

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        loadedCallback = callback
    }

    /** The map is ready once its view is created; the callback comes on the main thread. */
    internal fun load() {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            loadedCallback?.onMapLoaded()
        }
    }

    fun moveCamera(target: LatLng, zoom: Float = this.zoom) {
        cameraTarget = target
        this.zoom = zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
        invalidate()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding.set(left, top, right, bottom)
    }

    /** Moves the camera so all points fit inside the view less its padding. */
    fun zoomToSpan(points: List<LatLng>) {
        if (points.isEmpty()) return
        val xs = points.map { MapUtils.worldX(it) }
        val ys = points.map { MapUtils.worldY(it) }
        val spanX = xs.max() - xs.min()
        val spanY = ys.max() - ys.min()
        val w = max(width - padding.left - padding.right, 1)
        val h = max(height - padding.top - padding.bottom, 1)
        val z = if (spanX == 0.0 && spanY == 0.0) SINGLE_POINT_ZOOM
        else (ln(min(w / spanX, h / spanY)) / ln(2.0)).toFloat()
        val scale = 2.0.pow(z.coerceIn(MIN_ZOOM, MAX_ZOOM).toDouble())
        // The visible area's centre sits off the view centre by half the padding difference.
        val cx = (xs.max() + xs.min()) / 2 - (padding.left - padding.right) / 2.0 / scale
        val cy = (ys.max() + ys.min()) / 2 - (padding.top - padding.bottom) / 2.0 / scale
        moveCamera(MapUtils.fromWorld(cx, cy), z)
    }

    /** Zooms keeping the map point under screen position (x, y) in place. */
    fun zoomAt(zoom: Float, x: Float, y: Float) {
        val focus = fromScreen(x, y)
        val z = zoom.coerceIn(MIN_ZOOM, MAX_ZOOM)
        val scale = 2.0.pow(z.toDouble())
        val cx = MapUtils.worldX(focus) - (x - width / 2.0) / scale
        val cy = MapUtils.worldY(focus) - (y - height / 2.0) / scale
        moveCamera(MapUtils.fromWorld(cx, cy), z)
    }

    fun toScreen(point: LatLng): PointF {
        val scale = 2.0.pow(zoom.toDouble())
        return PointF(
            ((MapUtils.worldX(point) - MapUtils.worldX(cameraTarget)) * scale + width / 2.0).toFloat(),
            ((MapUtils.worldY(point) - MapUtils.worldY(cameraTarget)) * scale + height / 2.0).toFloat()
        )
    }

    fun fromScreen(x: Float, y: Float): LatLng {
        val scale = 2.0.pow(zoom.toDouble())
        return MapUtils.fromWorld(
            MapUtils.worldX(cameraTarget) + (x - width / 2.0) / scale,
            MapUtils.worldY(cameraTarget) + (y - height / 2.0) / scale
        )
    }

    fun saveCamera(out: Bundle) {
        out.putDouble(KEY_LAT, cameraTarget.latitude)
        out.putDouble(KEY_LNG, cameraTarget.longitude)
        out.putFloat(KEY_ZOOM, zoom)
    }

    /** False when the bundle holds no saved camera. */
    fun restoreCamera(state: Bundle): Boolean {
        if (!state.containsKey(KEY_LAT)) return false
        moveCamera(LatLng(state.getDouble(KEY_LAT), state.getDouble(KEY_LNG)), state.getFloat(KEY_ZOOM, zoom))
        return true
    }

    fun invalidate() = view.postInvalidate()

    private fun newId(kind: String) = "${kind}_${++nextId}"

    companion object {
        const val MIN_ZOOM = 3f
        const val MAX_ZOOM = 20f
        const val SINGLE_POINT_ZOOM = 17f
        private const val KEY_LAT = "map_camera_lat"
        private const val KEY_LNG = "map_camera_lng"
        private const val KEY_ZOOM = "map_camera_zoom"
    }
}
