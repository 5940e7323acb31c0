package com.bralevex.library.appupdate.http;

import com.bralevex.library.http.base.VenusHttpClientHelper;

/**
 * Caches one UpdateApi for the process; the lazy creation is not synchronized.
 */
public class ApiManager {
    static UpdateApi api;

    public static UpdateApi createUpdateApi() {
        if (api == null) {
            api = VenusHttpClientHelper.Companion.getInstance().getBaseBuilder().build().create(UpdateApi.class);
        }
        return api;
    }
}
