package com.bralevex.library.appupdate.http.response.base

import com.squareup.moshi.Json

/**
 * 广告
 */
data class AdvertisementResponse(
    @Json(name = "show")
    var show: Int? = null,
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "content")
    var content: String? = null,
    @Json(name = "button")
    var button: String? = null,
    @Json(name = "url")
    var url: String? = null

)
