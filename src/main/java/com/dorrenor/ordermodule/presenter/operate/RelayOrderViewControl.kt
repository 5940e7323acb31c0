/*
 * Runs the on-screen countdown for a relay order and announces how the order ended. A start event
 * resets the shared state, shows the view and counts down on the main thread from at most eight
 * seconds. Relay order events that arrive during the count are stored and are mostly dispatched
 * when the count reaches zero. If no event has arrived by then, a three-second wait follows, and
 * the order-wait request decides between success and timeout, retrying on failure. The state field
 * records the last tip shown, so a tip is skipped while its kind is already the current state, and
 * the single shared instance keeps all of this across activities passed to setActivity.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.RelayOrderCountdownEvent
import com.torsavio.module.basecommon.event.RelayOrderEvent
import com.torsavio.module.basecommon.request.CancelRelayOrderRequest
import com.dorrenor.ordermodule.BillDetailActivity
import com.dorrenor.ordermodule.OrderDetailActivity
import com.dorrenor.ordermodule.OrderOperationActivity
import com.dorrenor.widget.toast.speak
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the only instance is the one returned by getInstance.
 */
class RelayOrderViewControl private constructor() {

    /**
     * Only the show-tip methods change this, and resetState sets it back to NODE; takeRelayOrderNo
     * hands out orderNo only while it is SUCCESS.
     */
    private var state: State? = State.NODE// 倒计时中、退出接力单状态、超时状态、成单状态
    private var activity: FragmentActivity? = null
    private var countdownView: CountdownView? = null
    private var countdownDisposable: Disposable? = null
    /**
     * The three-second wait that starts when the count ends with no event. The onFinish callback
     * requests order-wait only while this is non-null.
     */
    private var autoCancelTimer: Disposable? = null
    /**
     * Cleared by resetState, so a non-null value when the count ends means an outcome already
     * arrived.
     */
    private var relayOrderEvent: RelayOrderEvent? = null
    /**
     * Holds the tick index from startCountdown, not the count that is left.
     */
    private var remainingSeconds: Long = 8
    /**
     * Set from a successful event or order-wait reply; the next order-wait reply is compared with
     * it, so the same number is not reported twice.
     */
    private var orderNo: String? = null
    private var retryCount = 0
    private var notified = false// 标记是否已经通知用户成单

    private enum class State {
        NODE, CANCEL, TIMEOUT, SUCCESS
    }

    companion object {

        @Volatile
        private var instance: RelayOrderViewControl? = null

        /**
         * The volatile field lets the unlocked first check see a fully built instance, and the
         * lock stops two threads from each creating one.
         */
        fun getInstance(): RelayOrderViewControl {
            if (instance == null) {
                synchronized(RelayOrderViewControl::class.java) {
                    if (instance == null) {
                        instance = RelayOrderViewControl()
                    }
                }
            }
            return instance!!
        }
    }

    fun isNotified(): Boolean {
        return notified
    }

    fun setNotified(notified: Boolean) {
        this.notified = notified
    }

    /** The relay order taken in the last countdown, by its event or by order-wait; handed on once. */
    fun takeRelayOrderNo(): String? = orderNo.takeIf { state == State.SUCCESS }.also { orderNo = null }

    /**
     * 自定义倒计时视图
     */
    interface CountdownView {
        /**
         * 显示倒计时
         * @param count 倒计时时间
         */
        fun setCountdownText(count: Long)

        /**
         * 设置点击取消
         */
        fun setOnClickCancel(click:()->Unit)

        /**
         * 设置是否显示倒计时
         */
        fun setVisible(isVisible: Boolean)
    }


    /**
     * 设置倒计时视图
     */
    fun setCountdownView(listener: CountdownView) {
        this.countdownView = listener
    }

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    /**
     * 接力单取消类型
     */
    enum class RelayOrderCancelType(var type: String) {
        /**
         * These strings are compared with the event's getCancelType; no branch matches
         * AFTER_PASSENGER_CANCEL, so it gets the cancel tip.
         */
        BEFORE_SYSTEM_CANCEL("BEFORE_SYSTEM_CANCEL"),
        BEFORE_PASSENGER_CANCEL("BEFORE_PASSENGER_CANCEL"),
        AFTER_PASSENGER_CANCEL("AFTER_PASSENGER_CANCEL")
    }

    /**
     *
     * 处理接单成功的逻辑
     */
    private fun showSuccessTip(activity: FragmentActivity?) {
        // Once state is SUCCESS, a second success, for example from order-wait after the event,
        // speaks nothing.
        if (state == State.SUCCESS)
            return
        // With no usable activity, or in either order activity, the longer spoken message and a
        // short one both play; BillDetailActivity gets only the short one. Any other activity
        // speaks nothing and leaves notified unchanged, yet state still becomes SUCCESS.
        when {
            activity.isActivityInvalid() -> {
                SpeechManager.speak(
                    "您有一个接力单已接单，请您关注后续行程",
                    Scene.Application,
                    5
                )
                speak("接力单接单成功")
                setNotified(true)
            }
            activity is OrderOperationActivity -> {
                SpeechManager.speak(
                    "您有一个接力单已接单，请您关注后续行程",
                    Scene.Application,
                    5
                )
                speak("接力单接单成功")
                setNotified(true)
            }
            activity is OrderDetailActivity -> {
                SpeechManager.speak(
                    "您有一个接力单已接单，请您关注后续行程",
                    Scene.Application,
                    5
                )
                speak("接力单接单成功")
                setNotified(true)
            }
            activity is BillDetailActivity -> {
                SpeechManager.speak("接力单接单成功", Scene.Application, 5)
                setNotified(true)
            }
        }
        state = State.SUCCESS
    }

    /**
     * 处理接单超时单取消的逻辑
     */
    private fun showTimeoutTip(activity: FragmentActivity?) {
        if (state == State.TIMEOUT)
            return
        when {
            // Unlike the success tip, a missing page stays silent here, but state still becomes
            // TIMEOUT.
            activity.isActivityInvalid() -> {
                // 页面不可用时不提示
            }
            activity is OrderOperationActivity -> {
                speak("接力单已被抢")
            }
            activity is OrderDetailActivity -> {
                speak("接力单已被抢")
            }
            activity is BillDetailActivity -> {
                SpeechManager.speak("接力单已取消", Scene.Application, 5)
            }
        }
        state = State.TIMEOUT
    }

    /**
     * 处理接单取消的逻辑
     */
    private fun showCancelTip(activity: FragmentActivity?) {
        if (state == State.CANCEL)
            return
        when {
            activity.isActivityInvalid() -> {
                // 页面不可用时不提示
            }
            activity is OrderOperationActivity -> {
                speak("接力单已取消")
            }
            activity is OrderDetailActivity -> {
                speak("接力单已取消")
            }
            activity is BillDetailActivity -> {
                SpeechManager.speak("接力单已取消", Scene.Application, 5)
            }
        }
        state = State.CANCEL
    }

    /**
     * 处理接单状态
     */
    private fun dispatchEventState(activity: FragmentActivity?) {
        // A null event fails this test and, since its cancel type is null, ends in the cancel tip.
        if (relayOrderEvent?.isSuccess()== true) {
            orderNo = relayOrderEvent?.getOrderNo()// 保存成单id
            showSuccessTip(activity)
        } else {
            // Only BEFORE_SYSTEM_CANCEL counts as a timeout; every other type, unknown strings
            // included, gives the cancel tip.
            when (relayOrderEvent?.getCancelType()) {
                RelayOrderCancelType.BEFORE_SYSTEM_CANCEL.type -> showTimeoutTip(activity)
                RelayOrderCancelType.BEFORE_PASSENGER_CANCEL.type -> showCancelTip(activity)
                else -> {
                    showCancelTip(activity)
                }
            }
        }
    }

    /**
     * 接力单接接收后状态重置
     */
    private fun resetState() {
        // orderNo is kept, so the next order-wait reply is still compared with it, but
        // takeRelayOrderNo returns null until a new success.
        state = State.NODE
        relayOrderEvent = null
        retryCount = 0
        notified = false // 重置通知标记
    }

    /**
     * 接力单接结束倒计时
     */
    private fun finishCountdown(
        showCancelTip: Boolean,
        activity: FragmentActivity?,
        forceFinish: Boolean,
        onFinish: (() -> Unit)? = null
    ) {
        // Acts only while a count is running, so later calls do nothing; one example is a
        // non-start event after a click cancel.
        if (countdownDisposable != null) {
            countdownDisposable?.dispose()
            countdownDisposable = null
            autoCancelTimer?.dispose()
            autoCancelTimer = null
            // 成单超时/成单取消
            if (!forceFinish) {
                // 超时取消
                if (relayOrderEvent != null) {
                    // An outcome stored during the count is announced now; only a passenger cancel
                    // ends the count sooner.
                    dispatchEventState(activity)
                } else {
                    if (onFinish != null && autoCancelTimer == null) {
                        // Emits 0 to 3 one second apart, so onFinish runs about three seconds
                        // after the count ends, while autoCancelTimer is still set.
                        autoCancelTimer = Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                if (!forceFinish) {
                                    if (3L - it == 0L) {
                                        // 调用成单逻辑
                                        onFinish.invoke()
                                    }
                                }
                            }
                    }

                }
            } else if (showCancelTip) {
                // The click-cancel path passes false here because it has already spoken.
                showCancelTip(activity)
            }
            countdownView?.setVisible(false)
            retryCount = 0// 重置计数器
        }
    }

    /**
     * 处理接力单倒计时事件
     */
    fun handleCountdownEvent(event: RelayOrderCountdownEvent, lxApi: LxApi) {
        // Resetting first clears the previous order's state, so its tips no longer block new ones.
        if (event.isStart()) {
            resetState()
            // 显示倒计时视图
            countdownView?.setVisible(true)
            // The request reads the activity field at click time. On success the count is finished
            // forced and without a second tip.
            countdownView?.setOnClickCancel {
                // 取消接力单
                lxApi.cancelRelayOrder(CancelRelayOrderRequest(event.getRelayOrderId()))
                    .exec(activity, {
                        speak("接力单已取消")
                        // 隐藏倒计时
                        finishCountdown(false, activity, true)
                    }, { }, { })
            }
            // 如果还未开始倒计时
            if (countdownDisposable == null)
                // A missing start time counts as now, so the whole 8 seconds run.
                startCountdown(activity, event.getStartTime() ?: VenusTimeManager.INSTANCE.serverTime) {
                    // Runs only while the three-second wait is pending. It ends that wait and asks
                    // order-wait for the outcome, using the activity current at that moment.
                    autoCancelTimer?.let {
                        it.dispose()
                        autoCancelTimer = null
                        // 调用成单逻辑
                        requestOrderWait(lxApi, activity)
                    }
                }
        } else {
            // A non-start event ends any running count and speaks the cancel tip.
            finishCountdown(true, activity, true)
        }
    }

    /**
     * The activity passed in is the one current at start, and the end-of-count dispatch uses it.
     */
    private fun startCountdown(activity: FragmentActivity?, startTime: Long, onFinish: () -> Unit) {
        LogUtil.e("成单时间差: ${VenusTimeManager.INSTANCE.serverTime - startTime}")
        // Elapsed milliseconds are cut to whole seconds, so a start 3500 ms ago gives 8 - 3 = 5. A
        // future start time is held to 8, and a start more than 8 s ago gives 0, which finishes on
        // the first tick.
        val timeCount = (8 - (VenusTimeManager.INSTANCE.serverTime - startTime) / 1000).coerceIn(0, 8)
        LogUtil.e("接力单倒计时开始$timeCount")
        // Emits 0 up to timeCount, the first at once, so a timeCount of 5 shows 5, 4, 3, 2, 1, 0.
        countdownDisposable = Observable.intervalRange(0L, timeCount + 1L, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { interval ->
                LogUtil.e("接力单倒计时$interval")
                remainingSeconds = interval
                // On the last tick the count is finished before the text is set to 0.
                if (timeCount - interval == 0L) {
                    // 取消倒计时，表示超时
                    finishCountdown(true, activity, false, onFinish)
                }
                countdownView?.setCountdownText(timeCount - interval)
            }
    }

    /**
     * 当前成单的状态
     */
    fun onReceiveRelayOrder(event: RelayOrderEvent) {
        // The event is stored first so that finishCountdown can dispatch it when the count ends.
        relayOrderEvent = event
        LogUtil.e("receiveRelayOrder: 接单状态${event.isSuccess()}")
        if (countdownDisposable == null) {
            dispatchEventState(activity)
        } else {
            // During a count, only a failed BEFORE_PASSENGER_CANCEL ends it early with the cancel
            // tip; success and other cancels wait for zero.
            if (relayOrderEvent?.isSuccess() == false) {
                if (relayOrderEvent?.getCancelType() == RelayOrderCancelType.BEFORE_PASSENGER_CANCEL.type) {
                    // 取消倒计时
                    finishCountdown(true, activity, true)
                }
            }
        }
    }

    /**
     * 请求订单等待接口
     */
    private fun requestOrderWait(lxApi: LxApi, activity: FragmentActivity?) {
        // Both error callbacks go to retryOrderWait.
        lxApi.orderWait().exec(activity, {
            retryCount = 0// 成功后重置计数器
            val orderNoTemp = it?.orderNo
            // An empty number, or one equal to the stored orderNo, counts as no new order and
            // gives the timeout tip.
            if (!TextUtils.isEmpty(orderNoTemp) && !orderNoTemp.equals(orderNo)) {
                // 显示接单成功
                orderNo = orderNoTemp
                showSuccessTip(activity)
            } else {
                showTimeoutTip(activity)
            }
        }, { retryOrderWait(lxApi, activity) }, {retryOrderWait(lxApi, activity) })
    }

    /**
     * 重试机制
     */
    private fun retryOrderWait(lxApi: LxApi, activity: FragmentActivity?) {
        // Allows three retries after the first call, four calls in all; after the fourth failure
        // retryCount is 3, so it is reset and the timeout tip plays.
        if (retryCount < 3) {
            retryCount++
            requestOrderWait(lxApi, activity)
        } else {
            retryCount = 0// 重置计数器
            showTimeoutTip(activity)
        }
    }


    private fun Activity?.isActivityInvalid(): Boolean {
        // A finishing or destroyed activity counts as absent, so the tips take their no-page
        // branch.
        return this == null || this.isDestroyed || this.isFinishing
    }
}
