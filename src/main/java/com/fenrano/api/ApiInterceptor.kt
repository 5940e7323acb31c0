package com.fenrano.api

import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.http.util.VenusTimeManager
import com.talrivan.driver.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in driver's token and uid and the app version to every call, and takes the
 * server clock from each response's Date header.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The user is read on every call, so a sign-in or sign-out applies to the next request.
        val user = UserCacheModel.instance.getUser()
        val request = chain.request().newBuilder()
            .header("token", user.token)
            .header("uid", user.uid ?: "")
            .header("appVersion", BuildConfig.VERSION_NAME)
            .build()
        val response = chain.proceed(request)
        // Only a response with a parseable Date header updates the server clock.
        response.headers.getDate("Date")?.let { VenusTimeManager.INSTANCE.updateServerTime(it.time) }
        return response
    }
}
