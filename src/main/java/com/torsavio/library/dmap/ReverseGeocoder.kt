/*
 * Runs a reverse geocode for one coordinate with a single lazily built GeocodeSearch shared by all
 * calls, and reports the outcome through the caller's callback. Each search installs its listener
 * before starting the query. That listener maps the SDK's code 0 to status 1 and any other code to
 * -1, then copies each PoiItem into a ReverseGeocodePoi.
 */
package com.torsavio.library.dmap

import android.content.Context
import com.fenrano.api.geocoder.GeocodeOptions
import com.fenrano.api.geocoder.GeocodeSearch
import com.fenrano.api.geocoder.PoiItem
import com.fenrano.api.geocoder.RegeocodeResult
import com.fenrano.api.Converter
import com.fenrano.api.ListConverter
import com.fenrano.api.ReverseGeocodeCallback
import com.fenrano.api.ReverseGeocodePoi
import com.fenrano.api.ReverseGeocodeRequest
import com.fenrano.api.ReverseGeocodeResult
import com.fenrano.api.ReverseGeocodeSearch

object ReverseGeocoder : ReverseGeocodeSearch() {
    private var searcher: GeocodeSearch? = null

    override fun search(context: Context, request: ReverseGeocodeRequest, callback: ReverseGeocodeCallback) {
        // The searcher is built from the first context passed and reused afterward; contexts from
        // later calls are not used.
        if (searcher == null) {
            searcher = GeocodeSearch(context)
        }

        // Latitude comes from request.latitude() and longitude from request.longitude(); swapping
        // them gives results for the wrong place.
        val query = GeocodeOptions()
        query.selectLat = request.latitude()
        query.selectLng = request.longitude()

        // The listener is set on every call, replacing the previous one, and must be in place
        // before reverseGeocode starts the query.
        searcher?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult) {
                println(result.toString())
                callback.onResult(ReverseGeocodeResult(
                    if (result.code == 0) 1 else -1,
                    result.msg,
                    ListConverter.convertList(result.poiItemList,
                        object : Converter<PoiItem, ReverseGeocodePoi> {
                            // Field names differ between the two types: addressAll becomes
                            // fullAddress and city_code becomes cityCode.
                            override fun convert(from: PoiItem): ReverseGeocodePoi {
                                return ReverseGeocodePoi().apply {
                                    name = from.name
                                    address = from.address
                                    fullAddress = from.addressAll
                                    lat = from.lat
                                    lng = from.lng
                                    city = from.city
                                    cityCode = from.city_code
                                    distance = from.distance
                                    businessDistrict = from.businessDistrict
                                }
                            }
                        })
                ))
            }
        })
        searcher?.reverseGeocode(query)
    }
}
