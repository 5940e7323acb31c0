/*
 * Lazy singleton that builds the sign-in Retrofit client once, on first use of loginApi, with the
 * API interceptor added.
 */
package com.bralevex.library.login.http

import com.bralevex.library.http.base.VenusHttpClientHelper
import com.fenrano.api.ApiInterceptor

/**
 * Holds the sign-in API client.
 */
class ApiManager private constructor() {

    val loginApi: LoginApi by lazy {
        VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build()
            .create(LoginApi::class.java)
    }

    companion object {
        private val manager by lazy { ApiManager() }

        @JvmStatic
        fun getInstance(): ApiManager = manager
    }
}
