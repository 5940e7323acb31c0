package com.bralevex.library.login.http;

import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.HttpResult;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Sign-in: SMS codes, sign-in by code (answers the driver with a token), change of mobile number.
 */
public interface LoginApi {

    /** Sends an SMS code; body {"phone", "type"} (type 1 sign-in, 2 change mobile, 3 bind Alipay). */
    @POST("login/v1/sms-code")
    Single<HttpResult<Object>> verifyCode(@Body RequestBody body);

    /** Body {"phone", "code"}. */
    @POST("login/v1/login")
    Single<HttpResult<UserEntity>> login(@Body RequestBody body);

    /** Body {"phone", "code"}: the new number and the code sent to it. */
    @POST("login/v1/mobile")
    Single<HttpResult<Object>> updateMobile(@Body RequestBody body);

    /**
     * Answers the same UserEntity as login, with no request body.
     */
    @GET("driver/v1/info")
    Single<HttpResult<UserEntity>> getDriverInfo();
}
