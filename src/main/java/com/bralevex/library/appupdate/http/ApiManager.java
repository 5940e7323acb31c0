/*
 * Builds one UpdateApi from the shared HTTP client builder plus an ApiInterceptor, caches it in a
 * static field and returns that same instance on every later call.
 */
package com.bralevex.library.appupdate.http;

import com.bralevex.library.http.base.VenusHttpClientHelper;
import com.fenrano.api.ApiInterceptor;

public class ApiManager {
    static UpdateApi api;

    public static UpdateApi createUpdateApi() {
        if (api == null) {
            api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder().addInterceptor(new ApiInterceptor()).build().create(UpdateApi.class);
        }
        return api;
    }
}
