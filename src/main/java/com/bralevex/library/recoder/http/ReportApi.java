package com.bralevex.library.recoder.http;

import com.bralevex.library.baselibrary.http.HttpResult;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Reports where a trip recording was stored; body {"tape": url}.
 */
public interface ReportApi {
    /**
     * orderId goes into the path, for example recorder/v1/orders/42/tape.
     */
    @POST("recorder/v1/orders/{orderId}/tape")
    Single<HttpResult<Object>> reportUrl(@Path("orderId") String orderId, @Body RequestBody body);
}
