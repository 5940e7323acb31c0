package com.bralevex.library.http.base

import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.util.json.MoshiFactory
import com.squareup.moshi.Moshi
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the app's Retrofit instances: OkHttp with the given interceptors, dispatcher, timeouts
 * and DNS, Moshi for JSON, RxJava 2 call adapters, and the base URL from [EnvConfigManager].
 */
class VenusHttpClientHelper private constructor() {

    /**
     * A fresh builder per call, so interceptors and settings never carry over between clients.
     */
    fun getBaseBuilder(): Builder = Builder()

    class Builder {
        private val okBuilder = OkHttpClient.Builder()
        private var moshi: Moshi? = null

        fun addInterceptor(interceptor: Interceptor) = apply { okBuilder.addInterceptor(interceptor) }

        fun setDispatcherRequests(maxRequests: Int, maxRequestsPerHost: Int) = apply {
            // A new Dispatcher per builder, so these limits apply to this client only.
            okBuilder.dispatcher(Dispatcher().also {
                it.maxRequests = maxRequests
                it.maxRequestsPerHost = maxRequestsPerHost
            })
        }

        /** Connect, read and write timeouts in seconds. */
        fun setHttpTimeout(connect: Long, read: Long, write: Long) = apply {
            okBuilder.connectTimeout(connect, TimeUnit.SECONDS)
                .readTimeout(read, TimeUnit.SECONDS)
                .writeTimeout(write, TimeUnit.SECONDS)
        }

        fun setDns(dns: Dns) = apply { okBuilder.dns(dns) }

        // Without one, build uses MoshiFactory.build().
        fun setMoshi(moshi: Moshi) = apply { this.moshi = moshi }

        /** Each call goes to the base URL set at that moment, so a built client follows the setting. */
        fun build(): Retrofit = Retrofit.Builder()
            .baseUrl(EnvConfigManager.baseUrl)
            .client(okBuilder.apply { interceptors().add(0, Interceptor { chain ->
                val base = EnvConfigManager.baseUrl.toHttpUrl()
                // Only scheme, host and port are replaced; the path and query built at creation
                // stay. Being added at index 0, this runs before every other interceptor, so they
                // all see the rewritten URL.
                val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }) }.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi ?: MoshiFactory.build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object {
        /**
         * Created on first use. It holds no state; all settings live in each Builder.
         */
        private val helper by lazy { VenusHttpClientHelper() }

        fun getInstance(): VenusHttpClientHelper = helper
    }
}
