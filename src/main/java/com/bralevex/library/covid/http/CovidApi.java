/*
 * Declares the health-report endpoints as a Retrofit interface, each returning an RxJava Single of
 * the server envelope. A single client instance is built on first request and reused by every
 * later caller.
 */
package com.bralevex.library.covid.http;

import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.covid.entity.HealthStatusBean;
import com.bralevex.library.http.base.VenusHttpClientHelper;
import com.fenrano.api.ApiInterceptor;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The health-report service.
 */
public interface CovidApi {
    @GET("driver/v1/health-report/status")
    Single<HttpResult<HealthStatusBean>> queryHealthReportStatus();

    /** Sends today's report (its temperature). */
    @POST("driver/v1/health-report")
    Single<HttpResult<Object>> uploadHealthReport(@Body HealthStatusBean report);

    final class Holder {
        private static CovidApi api;

        private Holder() {
        }

        /**
         * Synchronized so two first callers cannot both see null and build separate clients; after
         * the first build, every call returns the same instance.
         */
        public static synchronized CovidApi get() {
            if (api == null) {
                api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder().addInterceptor(new ApiInterceptor()).build().create(CovidApi.class);
            }
            return api;
        }
    }
}
