/*
 * Loads cancel reasons from the model and sends an order cancellation with the chosen reason,
 * showing a loading state while the request runs. Every view call is null-safe, so it is skipped
 * when no view is attached.
 */
package com.dorrenor.ordermodule.presenter

import androidx.activity.ComponentActivity
import com.fenrano.api.UpdateCancelReasonModel
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.CancelOrderRequest
import com.dorrenor.ordermodule.contract.UpdateCancelReasonContract
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.exec
import com.dorrenor.widget.toast.ToastUtil

class UpdateCancelReasonPresenter(
    val activity: ComponentActivity,
    mApi: LxApi
) :
    BasePresenter<UpdateCancelReasonContract.View>(),
    UpdateCancelReasonContract.Presenter {

    /**
     * Created on first use from the api given to the constructor.
     */
    private val model by lazy { UpdateCancelReasonModel(mApi) }

    override fun loadCancelReasons() {
        val cancelReasons = model.getCancelReasons(activity.applicationContext)

        mvpView?.showCancelReasons(cancelReasons)
    }

    override fun cancelOrder(orderNo: String, reason: String?) {
        val request = CancelOrderRequest(reason, orderNo)

        // Loading is shown before the call and hidden in doFinally, so it closes whichever way the
        // request ends. Failures only show a toast.
        mvpView?.showMvpLoading()
        //接单取消API
        exec(
            model.updateCancelReason(request)
                .doFinally { mvpView?.dismissMvpLoading() },
            activity,
            {
                mvpView?.onCancelSuccess()
            },
            {
                ToastUtil.show(activity, it.msg)
            },
            {
                ToastUtil.show(activity, it.msg)
            }
        )
    }
}
