package com.bralevex.library.baselibrary.http

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds a JSON request body from string pairs.
 */
class RequestUtil {
    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        @JvmStatic
        fun create(map: Map<String, String?>): RequestBody = Gson().toJson(map).toRequestBody(JSON)

        @JvmName("createFrom")
        fun Map<String, String?>.create(): RequestBody = create(this)
    }
}
