// Stand-in for the map SDK's reverse-geocode answer (com.fenrano.api.geocoder.RegeocodeResult);
// code 0 means found.
package com.fenrano.api.geocoder

class RegeocodeResult(val code: Int, val msg: String?, val poiItemList: List<PoiItem>?) {
    override fun toString() = "RegeocodeResult(code=$code, msg=$msg, poiItemList=$poiItemList)"
}
