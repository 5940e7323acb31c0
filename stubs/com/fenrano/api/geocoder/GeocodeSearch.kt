// Stand-in for the map SDK's geocoder (com.fenrano.api.geocoder.GeocodeSearch): reverse-geocodes
// against the places it has been given (nearest first, within SEARCH_RADIUS), else answers with a
// plain entry for the point itself. Answers come on the main thread.
package com.fenrano.api.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenrano.api.maps.MapUtils
import com.fenrano.api.maps.model.LatLng
import java.util.Locale

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) {
        this.listener = listener
    }

    fun reverseGeocode(options: GeocodeOptions) {
        val point = LatLng(options.selectLat, options.selectLng)
        val result = if (!point.isValid) {
            RegeocodeResult(-1, "invalid location", null)
        } else {
            val near = places.map { it.copy(distance = MapUtils.distance(point, LatLng(it.lat, it.lng))) }
                .filter { it.distance <= SEARCH_RADIUS }
                .sortedBy { it.distance }
            RegeocodeResult(0, "ok", near.ifEmpty {
                listOf(PoiItem(name = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude),
                    lat = point.latitude, lng = point.longitude))
            })
        }
        val target = listener
        Handler(Looper.getMainLooper()).post { target?.onRegeocodeSearched(result) }
    }

    companion object {
        const val SEARCH_RADIUS = 1000.0

        /** The known places; add to it to make them findable. */
        @JvmStatic
        val places = ArrayList<PoiItem>()
    }
}
