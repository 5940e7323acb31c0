package com.fenrano.api

import android.content.Context
import com.bralevex.library.baselibrary.http.HttpResult
import com.dorrenor.ordermodule.R
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.CancelOrderRequest
import io.reactivex.Single

/** The cancel reasons a driver can pick, and sending the chosen one. */
class UpdateCancelReasonModel(private val api: LxApi) {

    fun getCancelReasons(context: Context): List<String> =
        context.resources.getStringArray(R.array.order_cancel_reasons).toList()

    fun updateCancelReason(request: CancelOrderRequest): Single<HttpResult<Any>> = api.updateCancelReason(request)
}
