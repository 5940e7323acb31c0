/*
 * Draws markers, route polylines and polygons on a DiMap and tracks each in a concurrent map under
 * a string id that the add methods return and the remove and visibility methods take back. Markers
 * and routes are keyed by the id the SDK assigns, and polygons by their hash code as text.
 * Removing an overlay calls remove on the map object and drops its entry, and unknown ids are
 * ignored.
 */
package com.torsavio.library.dmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.fenrano.api.maps.DiMap
import com.fenrano.api.maps.model.BitmapDescriptor
import com.fenrano.api.maps.model.BitmapDescriptorFactory
import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.maps.model.Marker
import com.fenrano.api.maps.model.MarkerOptions
import com.fenrano.api.maps.model.Polygon
import com.fenrano.api.maps.model.PolygonOptions
import com.fenrano.api.maps.model.Polyline
import com.fenrano.api.maps.model.PolylineOptions
import com.fenrano.api.Converter
import com.fenrano.api.IOverlayManager
import com.fenrano.api.ListConverter
import com.fenrano.api.Logger
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.RouteMatch
import com.torsavio.library.map.entity.TripInfo
import java.util.concurrent.ConcurrentHashMap

class OverlayManager(private val context: Context, private val diMap: DiMap, private val markerFactory: MarkerBitmapFactory) :
	IOverlayManager {

	override fun logger(): Logger {
		return Logger.getLogger("DDOverlayManager")
	}

	/**
	 * Holds both icon markers and the view markers from addViewMarker, so removeAllMarkers clears
	 * both kinds.
	 */
	private val markers = ConcurrentHashMap<String, Marker>()

	private val polylines = ConcurrentHashMap<String, Polyline>()

	private val polygons = ConcurrentHashMap<String, Polygon>()

	/**
	 * Only clearAllOverlay calls this; a single route is removed with removeRoute.
	 */
	private fun clearPolylines() {
		logger().log("removeAllTrackLine : size=" + polylines.size)
		for (polyline in polylines.values) {
			polyline?.remove()
		}
		polylines.clear()
	}

	override fun removeAllMarkers() {
		logger().log("removeAllMarker : size=" + markers.size)
		for (marker in markers.values) {
			marker?.remove()
		}
		markers.clear()
	}

	/**
	 * The three overloads differ only in how the icon is built; each returns the new marker's SDK
	 * id.
	 */
	override fun addMarker(position: LatLon, resId: Int): String {
		return addMarkerWithDescriptor(position, markerFactory.fromResource(context, resId))
	}

	override fun addMarker(position: LatLon, bitmap: Bitmap): String {
		return addMarkerWithDescriptor(position, markerFactory.fromBitmap(bitmap))
	}

	override fun addMarker(position: LatLon, path: String): String {
		return addMarkerWithDescriptor(position, markerFactory.fromAsset(context, path))
	}

	override fun setMarkerVisible(markerId: String, visible: Boolean) {
		markers[markerId]?.isVisible = visible
	}

	override fun setMarkerAnchor(markerId: String, x: Float, y: Float) {
		markers[markerId]?.setAnchor(x, y)
	}

	override fun removeMarker(markerId: String) {
		val t = markers[markerId]
		t?.remove()
		markers.remove(markerId)
	}

	/**
	 * Removes markers and polylines only; polygons stay until removeAllPolygons is called.
	 */
	override fun clearAllOverlay() {
		logger().log("clearAllOverlay")
		removeAllMarkers()
		clearPolylines()
	}

	override fun addRoute(info: TripInfo): String? {
		// Colors are numbered by position, so colors [a, b, c] become MultiColorLineInfo(0, a),
		// (1, b) and (2, c).
		val list = ArrayList<PolylineOptions.MultiColorLineInfo>()
		var index = 0
		for (r in info.colors) {
			list.add(PolylineOptions.MultiColorLineInfo(index++, r))
		}
		val points = ListConverter.convertList(info.points, object : Converter<LatLon, LatLng> {
			override fun convert(from: LatLon): LatLng {
				return LatLng(from.lat, from.lon)
			}
		})
		val polyline = diMap.addPolyline(PolylineOptions()
			.add(points)
			.width(20.0)
			.multiColorLineInfo(list.toTypedArray())
			.type(0)
		)
		// When the SDK returns no polyline or no id, nothing is stored and null is returned.
		polyline?.id?.let { polylines[it] = polyline }
		return polyline?.id
	}

	override fun removeRoute(id: String) {
		polylines[id]?.remove()
		polylines.remove(id)
	}

	override fun addPolygon(option: RouteMatch): String? {
		// Null points or fewer than three points return null before anything is drawn; a -1 in
		// segmentIndex or pointIndex only logs a warning and drawing goes on.
		val size = option.points?.size ?: 0
		if (size < 3) {
			logger().error("addPolygon#绘制多边形边界参数异常")
			return null
		} else if (option.segmentIndex == -1 || option.pointIndex == -1) {
			logger().warn("addPolygon#绘制多边形色值异常")
		}
		// segmentIndex and pointIndex are used as the fill and stroke colors, and distance as the
		// stroke width.
		val options = PolygonOptions()
			.fillColor(option.segmentIndex)
			.strokeColor(option.pointIndex)
			.strokeWidth(option.distance)
		option.points?.forEach {
			options.add(LatLng(it.lat, it.lon))
		}
		val polygon = diMap.addPolygon(options)
		// The id comes from the hash code, so removePolygon first clears any stored polygon under the
		// same id before this one is saved.
		val id = polygon.hashCode().toString()
		removePolygon(id)
		polygons[id] = polygon
		return id
	}

	/**
	 * Gives direct access to a stored polygon, or null for an unknown id.
	 */
	fun getPolygon(id: String): Polygon? {
		return polygons[id]
	}

	/**
	 * Only the entry that was actually removed gets taken off the map, so an id that is not
	 * tracked does nothing.
	 */
	override fun removePolygon(id: String) {
		polygons.remove(id)?.remove()
	}

	override fun removeAllPolygons() {
		for (gon in polygons.values)
			gon?.remove()
		polygons.clear()
	}

	override fun addViewMarker(position: LatLon, view: View, icon: Int?): String {
		// A decode failure or a null descriptor falls back to the SDK default marker, so a bad
		// icon id still yields a marker.
		val descriptor = try {
			if(icon != null) {
				val bm = BitmapFactory.decodeResource(context.resources, icon)
				BitmapDescriptorFactory.fromBitmap(bm) ?: BitmapDescriptorFactory.defaultMarker()
			} else BitmapDescriptorFactory.defaultMarker()
		} catch(_: Exception) {
			BitmapDescriptorFactory.defaultMarker()
		}
		val options = MarkerOptions()
			.icon(descriptor)
			.position(LatLng(position.lat, position.lon))
			.setInfoWindowEnable(true)
		val marker: Marker = diMap.addMarker(options)
		// The caller's view is returned as the whole info window, and showInfoWindow opens it
		// right after the marker is added.
		marker.setInfoWindowAdapter(object : DiMap.InfoWindowAdapter {
			// 定义用于显示该InfoWindow内容的视图
			override fun getInfoWindow(marker: Marker): View {
				return view
			}
		})
		marker.showInfoWindow()
		markers[marker.id] = marker
		return marker.id
	}

	private fun addMarkerWithDescriptor(position: LatLon, icon: BitmapDescriptor): String {
		val marker: Marker = diMap.addMarker(
			MarkerOptions().icon(icon)
				.position(LatLng(position.lat, position.lon))
				.title("")
				.snippet("")
				.apply {
					visible(true)
				}
		)
		markers[marker.id] = marker
		return marker.id
	}
}
