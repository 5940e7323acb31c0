/*
 * Hands out one points-mall API client for the process. It is built on the first request from the
 * shared base builder with an API interceptor, then reused.
 */
package com.bralevex.library.activity.tianpeng.ui.http;

import com.bralevex.library.http.base.VenusHttpClientHelper;
import com.fenrano.api.ApiInterceptor;

/**
 * Holds the points-mall API client.
 */
public class IntegralApiManager {
    private static final IntegralApiManager INSTANCE = new IntegralApiManager();
    private IntegralApi api;

    public static IntegralApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads asking at once build only one client.
     */
    public synchronized IntegralApi getIntegralApi() {
        if (api == null) {
            api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder()
                    .addInterceptor(new ApiInterceptor()).build().create(IntegralApi.class);
        }
        return api;
    }
}
