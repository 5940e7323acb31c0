package com.bralevex.library.covid.http;

import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.covid.entity.HealthStatusBean;
import com.bralevex.library.http.base.VenusHttpClientHelper;

import io.reactivex.Single;
import retrofit2.http.GET;

/**
 * The health-report service.
 */
public interface CovidApi {
    @GET("driver/v1/health-report/status")
    Single<HttpResult<HealthStatusBean>> queryHealthReportStatus();

    final class Holder {
        private static CovidApi api;

        private Holder() {
        }

        public static synchronized CovidApi get() {
            if (api == null) {
                api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder().build().create(CovidApi.class);
            }
            return api;
        }
    }
}
