/*
 * Presenter for an order detail screen. Each method calls one LxApi endpoint through exec and
 * routes the outcome to a matching view callback. setApi must be called first, because every
 * request goes through api?. and does nothing while api is null. Failures arrive either as
 * VenusHttpError or as VenusApiException, and both carry a msg that most methods forward to the
 * view. Methods that show the loading indicator hide it in doFinally, so it closes after success
 * and failure alike.
 */
package com.dorrenor.ordermodule.presenter

import android.text.TextUtils
import androidx.core.app.ComponentActivity
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.OrderDetailContract
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class OrderDetailPresenter : BasePresenter<OrderDetailContract.View>(),
    OrderDetailContract.Presenter {

    private var api: LxApi? = null


    override fun setApi(api: LxApi) {
        this.api = api
    }

    //获取订单详情
    fun loadOrderDetail(orderId: String) {
        // An empty id shows the default error text and sends no request; loadTripTrack below
        // returns silently in the same case.
        if (TextUtils.isEmpty(orderId)) {
            mvpView?.showError(
                BaseApplication.getAppContext()
                    .getString(R.string.str_exception_default)
            )
            return
        }
        // The host is passed as a ComponentActivity, or null if it is not one, together with true.
        // A null body on success is treated as an error and shows the default text.
        api?.orderDetail(orderId)
            ?.exec(
                host as? ComponentActivity, true,
                success = {
                    if (it != null) {
                        mvpView?.showOrderDetail(it)
                    } else {
                        mvpView?.showError(
                            BaseApplication.getAppContext()
                                .getString(R.string.str_exception_default)
                        )
                    }
                },
                businessFailed = { it: VenusHttpError ->
                    mvpView?.showError(it.msg)
                },
                businessError = { it: VenusApiException ->
                    mvpView?.showError(it.msg)
                }
            )
    }

    /**
     * A null track is ignored, and both failure kinds call showTripTrackError without a message.
     */
    fun loadTripTrack(orderId: String) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }

        api?.getTripTrack(orderId)
            ?.exec(
                host = host,
                success = {
                    if (it != null) {
                        mvpView?.showTripTrack(it)
                    }
                },
                businessFailed = {
                    mvpView?.showTripTrackError()
                },
                businessError = {
                    mvpView?.showTripTrackError()
                }
            )
    }

    //查询取消次数
    fun queryCancelTimes(ruleId: String) {
        // Loading is shown before the request and hidden in doFinally. A null success result gets
        // no view callback at all, though the indicator still closes.
        mvpView?.showMvpLoading()
        api?.queryCancelTimes(ruleId)
            ?.doFinally {
                mvpView?.dismissMvpLoading()
            }
            ?.exec(
                host = host,
                success = {
                    if (it != null) {
                        mvpView?.showCancelTimes(true, it, errMsg = null)
                    }
                },
                businessFailed = {
                    mvpView?.showCancelTimes(false, null, errMsg = it.msg)
                },
                businessError = {
                    mvpView?.showCancelTimes(false, null, errMsg = it.msg)
                }
            )
    }

    fun checkIfReportOrder(orderNo: String?) {
        // A null or blank order number is dropped with no request and no error. Unlike the other
        // success handlers, a null result is passed straight to showReportOrder.
        if (orderNo.isNullOrBlank()) {
            return
        }
        api?.checkIfReportOrder(orderNo)
            ?.exec(
                host as? ComponentActivity, true,
                success = {
                    mvpView?.showReportOrder(it)
                },
                businessFailed = {
                    mvpView?.showError(it.msg)
                },
                businessError = {
                    mvpView?.showError(it.msg)
                }
            )
    }

    //查询订单取消规则
    fun loadCancelRule(orderNo: String) {
        // Both failure handlers are empty, so the view hears only about a successful rule query.
        // orderNo is sent without an emptiness check.
        api?.queryCancelRule(orderNo)
            ?.exec(host, success = {
                mvpView?.showCancelRule(it)
            }, businessFailed = {
            }, businessError = {
            })
    }

    //司机取消订单
    fun cancelOrder(orderId: String, cancelType: Int) {
        mvpView?.showMvpLoading()
        // All body values are strings; for example, orderId "A1" with cancelType 2 becomes
        // {orderNo=A1, cancelType=2} before RequestUtil.create wraps it.
        var params = mapOf("orderNo" to orderId, "cancelType" to cancelType.toString())
        api?.driverCancelOrder(RequestUtil.create(params))
            ?.doFinally {
                mvpView?.dismissMvpLoading()
            }
            ?.exec(
                host,
                success = {
                    if (it != null) {
                        // cancelType is passed back on every path, whether the call succeeds or
                        // fails; a null success result skips showCancelOrder entirely.
                        mvpView?.showCancelOrder(true, it, cancelType, errMsg = null)
                    }
                },
                businessFailed = {
                    mvpView?.showCancelOrder(false, null, cancelType, it.msg)
                },
                businessError = {
                    mvpView?.showCancelOrder(false, null, cancelType, it.msg)
                }
            )
    }
}
