package com.bralevex.library.activity.tianpeng.ui.http;

import com.bralevex.library.baselibrary.http.HttpResult;

import io.reactivex.Single;
import retrofit2.http.GET;

/**
 * The points mall: the driver's points account and the mall's address.
 */
public interface IntegralApi {
    /**
     * Answers with the driver's points and the mall's URL; either may be null.
     */
    @GET("points/v1/driver")
    Single<HttpResult<IntegralDriverInfo>> queryIntegralDriverInfo();
}
