/*
 * Declares the update-check request: a GET to app-bff/v1/appupgrade that sends the check type as
 * the "type" query parameter and returns the wrapped response.
 */
package com.bralevex.library.appupdate.http;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.bralevex.library.appupdate.http.response.UpgradeResponse;
import com.bralevex.library.baselibrary.http.HttpResult;

import io.reactivex.Observable;

public interface UpdateApi {
    @GET("app-bff/v1/appupgrade")
    Observable<HttpResult<UpgradeResponse>> checkUpdate(@Query("type") String checkType);
}
