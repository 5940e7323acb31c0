/*
 * Builds the report API client on the first createReportApi call, from the shared base builder
 * plus ApiInterceptor, and returns that same instance afterwards.
 */
package com.bralevex.library.recoder.http

import com.bralevex.library.http.base.VenusHttpClientHelper
import com.fenrano.api.ApiInterceptor

/**
 * Holds the recording-report API client.
 */
object ApiManager {
    private var reportApi: ReportApi? = null

    @JvmStatic
    fun createReportApi(): ReportApi? {
        if (reportApi == null) {
            reportApi = VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build()
                .create(ReportApi::class.java)
        }
        return reportApi
    }
}
