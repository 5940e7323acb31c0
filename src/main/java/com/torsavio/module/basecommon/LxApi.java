/*
 * Declares the driver backend as a Retrofit interface. Each method maps one path under common,
 * driver, map, order or wallet to an RxJava Single of HttpResult, and nothing is sent until that
 * Single is subscribed. GET methods pass their arguments as @Query parameters, and Retrofit leaves
 * a parameter out when its value is null. POST methods send a request class from Requests.kt as
 * the body, or a prebuilt RequestBody for order status and cancel. Callers such as ConfigHelper
 * run the Single through exec and handle the answer in three callbacks.
 */
package com.torsavio.module.basecommon;

import com.bralevex.library.activity.view.item.bean.ActivityItemBean;
import com.bralevex.library.baselibrary.entity.AppConfigResponse;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.entity.UserInfoAudit;
import com.bralevex.library.baselibrary.http.HttpResult;
import com.torsavio.module.basecommon.request.AppEventRequest;
import com.torsavio.module.basecommon.request.BindAliPayAccountRequest;
import com.torsavio.module.basecommon.request.CancelOrderRequest;
import com.torsavio.module.basecommon.request.CancelRelayOrderRequest;
import com.torsavio.module.basecommon.request.CoordinateRequest;
import com.torsavio.module.basecommon.request.DriverProtocolSaveRequest;
import com.torsavio.module.basecommon.request.GeneratePresignedUrlRequest;
import com.torsavio.module.basecommon.request.ModeSettingRequest;
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest;
import com.torsavio.module.basecommon.request.WithdrawRequest;
import com.torsavio.module.basecommon.response.account.LogoutVisibleBean;
import com.torsavio.module.basecommon.response.common.BrandsOfCity;
import com.torsavio.module.basecommon.response.common.OpenCity;
import com.torsavio.module.basecommon.response.common.StsResponse;
import com.torsavio.module.basecommon.response.driver.AdsResponse;
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse;
import com.torsavio.module.basecommon.response.driver.DriverWorkStatusResponse;
import com.torsavio.module.basecommon.response.driver.DriversPhoto;
import com.torsavio.module.basecommon.response.driver.HealthReportRuleResponse;
import com.torsavio.module.basecommon.response.driver.MessageListResponse;
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse;
import com.torsavio.module.basecommon.response.driver.NavigationEnableResponse;
import com.torsavio.module.basecommon.response.driver.PersonalActivitiesResponse;
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse;
import com.torsavio.module.basecommon.response.driver.TodaySummary;
import com.torsavio.module.basecommon.response.driver.WithdrawRuleResponse;
import com.torsavio.module.basecommon.response.map.HeatOverlayResponse;
import com.torsavio.module.basecommon.response.order.BillDetail;
import com.torsavio.module.basecommon.response.order.CancelOrderResponse;
import com.torsavio.module.basecommon.response.order.CancelRuleCountResponse;
import com.torsavio.module.basecommon.response.order.CancelRuleResponse;
import com.torsavio.module.basecommon.response.order.OrderDetail;
import com.torsavio.module.basecommon.response.order.OrderEntity;
import com.torsavio.module.basecommon.response.order.OrderReportResponse;
import com.torsavio.module.basecommon.response.order.OrderTrackResponse;
import com.torsavio.module.basecommon.response.order.list.OrderBean;
import com.torsavio.module.basecommon.response.wallet.AccountResponse;
import com.torsavio.module.basecommon.response.wallet.Bill;
import com.torsavio.module.basecommon.response.wallet.BillConfig;
import com.torsavio.module.basecommon.response.wallet.BillDaily;
import com.torsavio.module.basecommon.response.wallet.BillMonthly;
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The driver backend. Every call answers the {code, msg, data} envelope; the token goes in the
 * headers (ApiInterceptor).
 */
public interface LxApi {

    // common

    @GET("common/v1/config")
    Single<HttpResult<AppConfigResponse>> getCommonConfig();

    /**
     * ConfigHelper.updateSts keeps the answer and, when it has a bucket name, passes that name to
     * EnvConfigManager.
     */
    @GET("common/v1/sts")
    Single<HttpResult<StsResponse>> getStsToken();

    @GET("common/v1/cities")
    Single<HttpResult<List<OpenCity>>> getCities();

    /**
     * A null cityCode leaves the parameter out of the URL rather than sending an empty value.
     */
    @GET("common/v1/brands")
    Single<HttpResult<List<BrandsOfCity>>> getBrandByCityCode(@Query("cityCode") String cityCode);

    /**
     * Sends all object keys in one body; the answer is a plain list of strings.
     */
    @POST("common/v1/presigned-url")
    Single<HttpResult<List<String>>> generatePresignedUrl(@Body GeneratePresignedUrlRequest request);

    /**
     * Unset AppEventRequest fields go out as their defaults, which is 0 for eventTime and
     * eventType.
     */
    @POST("common/v1/app-event")
    Single<HttpResult<Object>> sendAppEvent(@Body AppEventRequest request);

    // driver

    @GET("driver/v1/info")
    Single<HttpResult<UserEntity>> getDriverInfo();

    @GET("driver/v1/audit")
    Single<HttpResult<UserInfoAudit>> getAuditResult();

    @GET("driver/v1/photos")
    Single<HttpResult<DriversPhoto>> getDriversPhoto(@Query("type") String type);

    @GET("driver/v1/logout-visible")
    Single<HttpResult<LogoutVisibleBean>> logoutVisible(@Query("phone") String phone);

    @POST("driver/v1/client-id")
    Single<HttpResult<Object>> updateDriverClientId(@Body UpdateDriverClientRequest request);

    /**
     * The data is a map, not a list: each protocol the driver must sign sits under its protocol
     * type, and DriverProtocolResponse.hasGranted reads its status.
     */
    @GET("driver/v1/protocol")
    Single<HttpResult<Map<Integer, DriverProtocolResponse>>> getDriverProtocol();

    /**
     * Status in DriverProtocolSaveRequest is a non-null Int, while the type and the version may be
     * null.
     */
    @POST("driver/v1/protocol")
    Single<HttpResult<Object>> saveProtocolStatus(@Body DriverProtocolSaveRequest request);

    /**
     * Answers status 0, 1 or 2, and with 2 also the open order's number and status.
     */
    @GET("driver/v1/work-status")
    Single<HttpResult<DriverWorkStatusResponse>> queryDriverWorkStatus();

    /**
     * Start and stop share CoordinateRequest, whose longitude, latitude and address may each be
     * null.
     */
    @POST("driver/v1/work/start")
    Single<HttpResult<Object>> startWork(@Body CoordinateRequest request);

    @POST("driver/v1/work/stop")
    Single<HttpResult<Object>> stopWork(@Body CoordinateRequest request);

    @GET("driver/v1/today")
    Single<HttpResult<TodaySummary>> getTodaySummary();

    @GET("driver/v1/tools")
    Single<HttpResult<List<QueryToolsResponse>>> queryTools();

    /**
     * The int type picks the ad placement described on AdsResponse.
     */
    @GET("driver/v1/ads")
    Single<HttpResult<AdsResponse>> getAds(@Query("type") int type);

    @GET("driver/v1/activities")
    Single<HttpResult<List<PersonalActivitiesResponse>>> requireActivityList();

    /**
     * A GET that takes activityId and activityDate, the same pair that a SystemMessage carries.
     */
    @GET("driver/v1/activity/join")
    Single<HttpResult<ActivityItemBean>> joinActivity(@Query("activityId") String activityId, @Query("activityDate") String activityDate);

    /**
     * Paged by pageNum and pageSize, and MessageListResponse answers with pageNum and pages.
     */
    @GET("driver/v1/messages")
    Single<HttpResult<MessageListResponse>> getMessageList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @POST("driver/v1/messages/read-all")
    Single<HttpResult<Object>> updateAllReadMsg();

    @GET("driver/v1/health-rule")
    Single<HttpResult<HealthReportRuleResponse>> queryHealthReportRule();

    @GET("driver/v1/navigation")
    Single<HttpResult<NavigationEnableResponse>> queryNavigationEnableState(@Query("cityCode") String cityCode);

    @GET("driver/v1/mode")
    Single<HttpResult<ModeSettingResponse>> loadModeSetting();

    /**
     * ModeSettingRequest sets both the real-time and the reservation flag to true when it is built
     * without arguments.
     */
    @POST("driver/v1/mode")
    Single<HttpResult<Object>> saveModeSetting(@Body ModeSettingRequest request);

    /**
     * Coordinates are passed as strings, so the caller chooses how they are formatted; any null
     * argument is left out of the URL.
     */
    @GET("map/v1/heat")
    Single<HttpResult<HeatOverlayResponse>> fetchHeatOverlay(@Query("uid") String uid,
            @Query("startLat") String startLat, @Query("startLng") String startLng,
            @Query("endLat") String endLat, @Query("endLng") String endLng, @Query("type") String type,
            @Query("deviceId") String deviceId, @Query("driverId") String driverId, @Query("cityCode") String cityCode);

    // orders

    @GET("order/v1/current")
    Single<HttpResult<OrderEntity>> currentOrders();

    @GET("order/v1/wait")
    Single<HttpResult<OrderEntity>> orderWait();

    @GET("order/v1/detail")
    Single<HttpResult<OrderDetail>> orderDetail(@Query("orderNo") String orderNo);

    /**
     * Takes a raw RequestBody, which Retrofit sends as built with its own content type, and
     * answers an OrderDetail.
     */
    @POST("order/v1/status")
    Single<HttpResult<OrderDetail>> changeOrderStatus(@Body RequestBody body);

    @GET("order/v1/track")
    Single<HttpResult<OrderTrackResponse>> getTripTrack(@Query("orderNo") String orderNo);

    @GET("order/v1/bill")
    Single<HttpResult<BillDetail>> getBillDetail(@Query("orderNo") String orderNo);

    /**
     * Same path as queryOrderList, but without filters.
     */
    @GET("order/v1/list")
    Single<HttpResult<OrderBean>> getOrders(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Each filters entry becomes one more query parameter, and Retrofit throws an exception on a
     * null key or value in the map.
     */
    @GET("order/v1/list")
    Single<HttpResult<OrderBean>> queryOrderList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
            @QueryMap Map<String, String> filters);

    @GET("order/v1/cancel/rule")
    Single<HttpResult<CancelRuleResponse>> queryCancelRule(@Query("orderNo") String orderNo);

    /**
     * Counts are looked up by rule id rather than by order number.
     */
    @GET("order/v1/cancel/times")
    Single<HttpResult<CancelRuleCountResponse>> queryCancelTimes(@Query("ruleId") String ruleId);

    /**
     * Like changeOrderStatus, the cancel goes out as a prebuilt RequestBody; updateCancelReason is
     * a separate call that takes a typed CancelOrderRequest.
     */
    @POST("order/v1/cancel")
    Single<HttpResult<CancelOrderResponse>> driverCancelOrder(@Body RequestBody body);

    @POST("order/v1/cancel/reason")
    Single<HttpResult<Object>> updateCancelReason(@Body CancelOrderRequest request);

    /**
     * Takes the relay order id, the same id that RelayOrderCountdownEvent and RelayOrderEvent
     * carry.
     */
    @POST("order/v1/relay/cancel")
    Single<HttpResult<Object>> cancelRelayOrder(@Body CancelRelayOrderRequest request);

    @GET("order/v1/report/check")
    Single<HttpResult<OrderReportResponse>> checkIfReportOrder(@Query("orderNo") String orderNo);

    // wallet

    @GET("wallet/v1/account")
    Single<HttpResult<AccountResponse>> accountsReal();

    /**
     * The limits and the balance come back as strings in fen, per WithdrawRuleResponse.
     */
    @GET("wallet/v1/withdraw/rule")
    Single<HttpResult<WithdrawRuleResponse>> queryWithdrawRule();

    /**
     * The amount goes as WithdrawRequest.amountFen, a string in fen; the answer has the type of
     * one withdraw list entry, the same type withdrawInfo returns.
     */
    @POST("wallet/v1/withdraw")
    Single<HttpResult<WithdrawListResponse.WithdrawListItem>> withdraw(@Body WithdrawRequest request);

    @GET("wallet/v1/withdraw/info")
    Single<HttpResult<WithdrawListResponse.WithdrawListItem>> withdrawInfo(@Query("withdrawNo") String withdrawNo);

    /**
     * Paged like the message list, by pageNum and pageSize.
     */
    @GET("wallet/v1/withdraw/list")
    Single<HttpResult<WithdrawListResponse>> withdrawList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /** billType 0 all, 1 income, 2 expense; typeIds comma-joined (empty = all); dates in epoch ms. */
    @GET("wallet/v1/bills")
    Single<HttpResult<List<BillDaily>>> getBills(@Query("billType") int billType, @Query("typeIds") String typeIds,
            @Query("startDate") long startDate, @Query("endDate") long endDate,
            @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Takes the same billType, typeIds and epoch-ms date range as getBills but no paging, and
     * answers one BillMonthly.
     */
    @GET("wallet/v1/bills/monthly")
    Single<HttpResult<BillMonthly>> getMonthlyBill(@Query("billType") int billType, @Query("typeIds") String typeIds,
            @Query("startDate") long startDate, @Query("endDate") long endDate);

    @GET("wallet/v1/bills/config")
    Single<HttpResult<BillConfig>> getBillConfig();

    /**
     * Looks up a single bill by its transaction number.
     */
    @GET("wallet/v1/bill/detail")
    Single<HttpResult<Bill>> transNoDetail(@Query("transNo") String transNo);

    /**
     * Sends the Alipay account with a code in BindAliPayAccountRequest; both values are non-null.
     */
    @POST("wallet/v1/alipay/bind")
    Single<HttpResult<Object>> bindAliPayAccount(@Body BindAliPayAccountRequest request);
}
