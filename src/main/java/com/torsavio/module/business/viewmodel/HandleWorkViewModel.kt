/*
 * Manages a driver going on and off duty. beginWork checks the driver service protocol, then
 * queries the current order, and sends the start-work request only when no order exists; stopWork
 * sends the stop-work request with the last known location. Each step is an RxJava Single chained
 * with flatMap and run through LxHttpUtil.exec, with the caller's context cast to LifecycleOwner.
 * Results reach the UI through the MutableLiveData fields, while DataCenter.state holds the shared
 * user, order, online state and loading switch. A branch that hands control to the UI (an unsigned
 * protocol or an existing order) returns Single.never(), so exec's callbacks for that call never
 * run.
 */
package com.torsavio.module.business.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenrano.api.DataCenter
import com.fenrano.api.PermissionDialogHelper
import com.fenrano.api.toAddressString
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.ResultEntity
import com.dorrenor.widget.dialog.loading.SuspendWindowManager
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.gotoReportEdit
import com.bralevex.library.covid.gotoReportResult
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.extens.async
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.app.ActivityLifecycleManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus

/**
 * 处理上班事务
 */
class HandleWorkViewModel(api: LxApi) : ViewModel() {
    var api: LxApi = api

    /**
     * Posted when the current-order query finds an existing order; in that case the start-work
     * request is not sent.
     */
    var orderData: MutableLiveData<OrderEntity> = MutableLiveData()

    /**
     * Receives useTts after a successful beginWork, and false after the order query run from the
     * floating window.
     */
    var ttsFlag: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Receives the error code and message from either failure callback of beginWork.
     */
    var resultData: MutableLiveData<ResultEntity> = MutableLiveData()

    var stopWorkData: MutableLiveData<Any> = MutableLiveData()

    var messageData: MutableLiveData<String> = MutableLiveData()

    /**
     * Receives the unsigned protocol entry so the UI can ask the driver to sign it; the beginWork
     * chain stops there.
     */
    var protocolData: MutableLiveData<DriverProtocolResponse> = MutableLiveData()

    companion object {
        // Shared by all instances for the life of the process; once true, beginWork skips the
        // protocol query and goes straight to the order query.
        var protocolGranted: Boolean = false
    }


    /**
     * 获取司机信息
     *
     * @param context 上下文
     */
    fun loadDriverInfo(context: Context?) {
        // Runs on its own, without waiting for beginWork to finish. A driver whose audit is
        // processing, failed or never started gets a TokenExpiredEvent; any other status replaces
        // the cached user.
        LxHttpUtil.exec(api.getDriverInfo(),
            context as LifecycleOwner,
            {
                if (it != null) {
                    val auditStatus: Int? = it.auditStatus
                    if (auditStatus == UserEntity.AuthStatus.AUTH_PROCESSING.state
                        || auditStatus == UserEntity.AuthStatus.AUTH_FAIL.state
                        || auditStatus == UserEntity.AuthStatus.NO_AUTH.state
                    ) {
                        EventBus.getDefault()
                            .post(
                                TokenExpiredEvent(false)
                            )
                    } else {
                        DataCenter.state.saveUser(it, false)
                    }
                }
            },
            {

            }) {

        }
    }

    /**
     * Uses the current foreground activity rather than a passed context, and does nothing if there
     * is none. again switches both the text and the button to the repeat-upload wording, and is
     * passed on to the report editor.
     */
    private fun promptReport(again: Boolean = false) {
        val activity: Activity? = ActivityLifecycleManager.getForegroundActivity()
        if (activity != null) {
            val content: String
            var btnText: String
            if (!again) {
                content = activity.getString(R.string.prompt_daily_health_report)
                btnText = activity.getString(R.string.str_goto_report)
            } else {
                content = activity.getString(R.string.prompt_daily_health_report_repeat)
                btnText = activity.getString(R.string.str_goto_upload)
            }
            PermissionDialogHelper.showDialog(activity, content, btnText
            ) {
                // A missing brandName is replaced by a single space.
                JumpUtil.gotoReportEdit(again, CommonCacheModel.instance.commonConfig.brandName ?: " ")
            }
        }
    }

    /**
     * 开始工作
     *
     * @param context    上下文
     * @param showLoading 是否显示 Loading 框
     * @param useTts     是否使用 TTS
     */
    fun beginWork(
        context: Context?,
        withToast: Boolean = true,
        showLoading: Boolean = false,
        useTts: Boolean = false
    ) {
        // A cached user without a car number triggers a driver-info refresh in parallel with the
        // rest of this method.
        if (DataCenter.state.getUser().carNo
                .isNullOrEmpty()
        ) {
            loadDriverInfo(context)
        }

        // 首先判断司机服务协议是否已签署
        val protocolObservable = if (!protocolGranted) checkDriverProtocol(
            showLoading,
            context
        ) else queryCurrentOrders(
            showLoading,
            context
        )
        // 继续之前的行为
        if (protocolObservable != null) {
            // Every outcome turns the loading switch back on, because startWork turned it off
            // before sending its request.
            LxHttpUtil.exec(protocolObservable,
                context as LifecycleOwner,
                {
                    DataCenter.state.setLoadingEnabled(true)
                    DataCenter.state.resetCache()
                    DataCenter.state.setOnline()
                    if (useTts) {
                        // playTts gets two callbacks, one speaking the COVID start-work prompt and
                        // one a fixed dispatch phrase; which one runs is decided inside playTts.
                        DataCenter.state.playTts(api,
                            context as LifecycleOwner,
                            {
                                SpeechManager.speak(
                                    context.getString(
                                        R.string.prompt_protect_covid_19_when_start_work
                                    ), Scene.Application, 5
                                )
                            }) {
                            SpeechManager.speak(
                                "系统正在为您加速派单",
                                Scene.Application
                            )
                        }
                    }
                    ttsFlag.postValue(useTts)
                },
                {
                    DataCenter.state.setLoadingEnabled(true)
                    resultData.postValue(ResultEntity(it.getErrorCode(), it.getMsg()))
                },
                {
                    DataCenter.state.setLoadingEnabled(true)
                    // Codes 102006 and 102007 open the health-report prompt, the second with the
                    // repeat wording, and 102008 opens the report result; the result is still
                    // posted for every code.
                    when (it.getCode()) {
                        102006 -> promptReport()
                        102007 -> promptReport(true)
                        102008 -> JumpUtil.gotoReportResult()
                        else -> {}
                    }
                    resultData.postValue(ResultEntity(it.getCode(), it.getMsg()))
                })
        }
    }

    /**
     * 结束工作
     *
     * @param context 上下文
     */
    fun stopWork(context: Context?, showLoading: Boolean = false) {
        // A null location gives a request whose longitude, latitude and address are all null.
        val location: VenusLocation? = DataCenter.state.location
        val request = CoordinateRequest(
            location?.longitude,
            location?.latitude,
            location?.let {
                return@let it.toAddressString()
            }
        )
        // Turned off for the duration of the request; all three callbacks below turn it back on.
        DataCenter.state.setLoadingEnabled(false)

        val observable: Single<HttpResult<Any>> = api.stopWork(request)
        // 当前可见页面持有 Context 的，点击下班时会显示吊起树形 Loading
        val hasContext: Boolean = showLoading && context is ComponentActivity
        // The loading window is created only when loading was requested and the context is a
        // ComponentActivity; otherwise exec gets null.
        LxHttpUtil.exec(
            observable,
            context as LifecycleOwner,
            if (hasContext) SuspendWindowManager.show(context as Activity?, null) else null,
            {
                DataCenter.state.setLoadingEnabled(true)
                if (showLoading) {
                    // The spoken stop-order prompt is tied to showLoading, so silent calls also
                    // stay quiet.
                    SpeechManager.speak(
                        BaseApplication.appContext
                            .getString(R.string.str_stop_order), Scene.Application
                    )
                }
                // Clears the cached order before marking the driver offline, then passes the raw
                // response to observers.
                DataCenter.state.clearOrder()
                DataCenter.state.setOffline()
                stopWorkData.postValue(it)
            },
            {
                DataCenter.state.setLoadingEnabled(true)
                messageData.postValue(it.getMsg())
            },
            {
                DataCenter.state.setLoadingEnabled(true)
                messageData.postValue(it.getMsg())
            })
    }

    /**
     * 查询司机服务协议签署情况，之后查询当前订单
     */
    private fun checkDriverProtocol(
        showLoading: Boolean,
        context: Context?
    ): Single<HttpResult<Any>> {
        // The protocol query goes through async, and flatMap picks what runs next from its result.
        return async(api.getDriverProtocol())
            .flatMap(
                Function<HttpResult<Map<Int, DriverProtocolResponse>>, Single<HttpResult<Any>>> { httpResult ->
                    if (httpResult.isSuccess()) {
                        val protocolMap: Map<Int, DriverProtocolResponse>? = httpResult.getData()
                        // A successful but empty map leads to the order query without setting
                        // protocolGranted, so the next beginWork queries the protocol again.
                        if (protocolMap == null) {
                            // 成功返回空，表示所有司机服务协议已签署
                            return@Function queryCurrentOrders(showLoading, context)
                        }
                        // Only the entry under key 101 is checked; other entries in the map are
                        // ignored.
                        val entry: DriverProtocolResponse? = protocolMap[101]
                        if (entry != null && !entry.hasGranted()) {
                            // 回传实体，去签订服务协议
                            protocolData.postValue(entry)
                            // Never emits, so beginWork's callbacks, including the loading
                            // re-enable, do not run on this path.
                            Single.never()
                        } else {
                            // 未回传实体，表示所有司机服务协议已经签订
                            protocolGranted = true
                            queryCurrentOrders(showLoading, context)
                        }
                    } else {
                        // 查询接口发生错误，默认已签署所有服务协议
                        queryCurrentOrders(showLoading, context)
                    }
                })
    }

    /**
     * 查询当前订单情况（浮窗点击）：有订单时回传 orderData，没有则上班；错误回传 messageData
     */
    fun queryCurrentOrders(context: Context?) {
        // No loading window is shown here. With an existing order only orderData fires, because
        // the chain ends in Single.never().
        LxHttpUtil.exec(queryCurrentOrders(false, context), context as LifecycleOwner?, { ttsFlag.postValue(false) },
            { messageData.postValue(it.getMsg()) }, { messageData.postValue(it.getMsg()) })
    }

    /**
     * 查询当前订单情况
     *
     * @param showLoading 是否显示 Loading 框
     * @param context    上下文
     */
    private fun queryCurrentOrders(showLoading: Boolean, context: Context?): Single<HttpResult<Any>> {
        //查询当前订单
        return subscribeWithDialog(
            async<HttpResult<OrderEntity>>(api.currentOrders()),
            if (showLoading && context is ComponentActivity) SuspendWindowManager.show(
                context, null
            ) else null
        ).flatMap(
            object : Function<HttpResult<OrderEntity>, Single<HttpResult<Any>>> {
                override fun apply(t: HttpResult<OrderEntity>): Single<HttpResult<Any>> {
                    // Outcomes: data present means save the order and stop; success with null data
                    // means start work; failure becomes a VenusApiException with code -1 when the
                    // response has none.
                    if (t.isSuccess()) {
                        val entity: OrderEntity? = t.getData()
                        if (entity != null) {
                            //返回有效的订单数据
                            DataCenter.state.saveOrder(entity)
                            orderData.postValue(entity)
                            return Single.never()
                        }

                        //返回空，则无订单数据
                        return startWork()
                    }
                    return Single.error(VenusApiException(t.code ?: -1, t.msg))
                }
            }
        )
    }

    private fun startWork(): Single<HttpResult<Any>> {
        // The location is read when flatMap runs, after the order response, not when beginWork was
        // called.
        DataCenter.state.setLoadingEnabled(false)
        val request = CoordinateRequest(
            DataCenter.state.location?.longitude,
            DataCenter.state.location?.latitude,
            DataCenter.state.location?.let {
                return@let it.toAddressString()
            }
        )
        return async(api.startWork(request))
    }

    /**
     * 订阅时显示 Loading 框，结束时关闭
     */
    private fun <T> subscribeWithDialog(
        observable: Single<T>,
        dialog: Dialog?
    ): Single<T> {
        // Showing the dialog on subscribe needs the main thread. doFinally dismisses it once this
        // order query ends or is disposed, so the dialog covers only that request and not the
        // start-work request chained after it.
        return observable.subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (dialog != null) {
                    dialog.show()
                }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doFinally {
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
    }
}
