package com.torsavio.library.dmap

import android.content.Context
import com.fenrano.api.geocoder.GeocodeOptions
import com.fenrano.api.geocoder.GeocodeSearch
import com.fenrano.api.geocoder.PoiItem
import com.fenrano.api.geocoder.RegeocodeResult
import com.fenrano.api.u1d64
import com.fenrano.api.u396c
import com.fenrano.api.u399a
import com.fenrano.api.u39a1
import com.fenrano.api.u3e37
import com.fenrano.api.u3e53
import com.fenrano.api.u46eb

/**
 * As a single object, one GeocodeSearch is created on first use and reused for every later
 * request.
 */
object ReverseGeocoder : u396c() {
    private var searcher: GeocodeSearch? = null

    override fun ḵ(context: Context, request: u3e37, t: u1d64) {
        if (searcher == null) {
            searcher = GeocodeSearch(context)
        }

        // Latitude comes from request.ḵ() and longitude from request.丆(); swapping them gives
        // results for the wrong place.
        val query = GeocodeOptions()
        query.selectLat = request.ḵ()
        query.selectLng = request.丆()

        // The listener is replaced on every call, so if two requests overlap, results for both go
        // to the callback of the latest call.
        searcher?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult) {
                println(result.toString())
                // A code of 0 maps to status 1 and anything else to -1; the message and POI list
                // are passed through whatever the status.
                t.ḵ(u46eb(
                    if (result.code == 0) 1 else -1,
                    result.msg,
                    u399a.ḵ(result.poiItemList,
                        object : u3e53<PoiItem, u39a1> {
                            override fun convert(from: PoiItem): u39a1 {
                                return u39a1().apply {
                                    䳐(from.name)
                                    ḵ(from.address)
                                    丆(from.addressAll)
                                    ḵ(from.lat)
                                    丆(from.lng)
                                    㿹(from.city)
                                    䭛(from.city_code)
                                    㞽(from.distance)
                                    㧳(from.businessDistrict)
                                }
                            }
                        })
                ))
            }
        })
        searcher?.reverseGeocode(query)
    }
}
