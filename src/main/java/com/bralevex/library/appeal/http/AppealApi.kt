/*
 * Retrofit endpoints for the driver's penalties: a paged list, one penalty's detail, and sending
 * an appeal. The client is built once, on the first use of instance, from the shared base builder
 * with an API interceptor.
 */
package com.bralevex.library.appeal.http

import com.bralevex.library.appeal.edit.bean.UploadAppealParams
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.fenrano.api.ApiInterceptor
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** One page of the driver's penalties. */
class PunishPage(val list: List<PunishDetail>? = null, val pageNum: Int? = null, val pages: Int? = null)

/** The driver's penalties and appeals against them. */
interface AppealApi {
    /**
     * The list screen starts pageNum at 1. It treats pages in the reply as the number of the last
     * page.
     */
    @GET("driver/v1/punish/list")
    fun getPunishList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Single<HttpResult<PunishPage>>

    @GET("driver/v1/punish/detail")
    fun getPunishDetail(@Query("id") id: Long): Single<HttpResult<PunishDetail>>

    /** Answers with the penalty as it stands after the appeal. */
    @POST("driver/v1/appeal")
    fun uploadAppeal(@Body params: UploadAppealParams): Single<HttpResult<PunishDetail>>

    companion object {
        // The lazy delegate makes all callers share this one client, built on the first access.
        val instance: AppealApi by lazy {
            VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build()
                .create(AppealApi::class.java)
        }
    }
}
