/*
 * Binds an account using a verification code sent by SMS, and limits how often that code can be
 * sent. sendVerifyCode asks the login API for a code and, only on success, posts the response and
 * starts startCountdown. That countdown clears canSend while it runs, so any send attempted before
 * it finishes is ignored. bindAliPay submits the account and code and posts the server response to
 * bindResult. activity must be set before any call, because it hosts the requests and toasts and
 * is the lifecycle the countdown is bound to; failures are shown as toasts rather than posted to
 * LiveData.
 */
package com.dorrenor.module.personmodule.model

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.BindAliPayAccountRequest
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.RequestUtil.Companion.create
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.login.http.ApiManager
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit

class BindAliPayModel(var api: LxApi): ViewModel() {
    var activity : ComponentActivity? = null
    private val tag : String = "BindAliPayModel"
    /**
     * Length of the resend lock in seconds; take(countdownSeconds + 1) lets the values 60 down to
     * 0 all be emitted.
     */
    private val countdownSeconds :Int = 60
    var bindResult : MutableLiveData<Any> = MutableLiveData()
    var sendCodeResult : MutableLiveData<Any> = MutableLiveData()
    var countdown : MutableLiveData<Long> = MutableLiveData()
    var countdownStarted : MutableLiveData<Any> = MutableLiveData()
    var countdownFinished : MutableLiveData<Any> = MutableLiveData()
    /**
     * Read only by sendVerifyCode; it is false from the countdown's subscription until its
     * completion.
     */
    var canSend = true

    @SuppressLint("AutoDispose")
    fun startCountdown() {
        // interval emits 0 at once and then one value per second; after take(61) and the map,
        // countdown receives 60, 59, …, 0, and then the stream completes. The cast requires
        // activity to be set and to be a LifecycleOwner.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(countdownSeconds+1L)
            .map { t -> countdownSeconds - t }
            .subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(tag)))
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe(object: Observer<Long> {
                // Runs before the first tick, so sends are blocked the moment the countdown
                // starts.
                override fun onSubscribe(d: Disposable) {
                    canSend = false
                    countdownStarted.postValue(null)
                }
                override fun onNext(t: Long) {
                    countdown.postValue(t)
                }
                override fun onError(e: Throwable) {}
                // Reached only after the final value 0 has been posted, so sending is unlocked
                // about 60 seconds after the start.
                override fun onComplete() {
                    canSend = true
                    countdownFinished.postValue(null)
                }
            })
    }

    /**
     * The raw server response is posted on success; both error kinds only show their message as a
     * toast.
     */
    fun bindAliPay(account : String, code: String) {
        api.bindAliPayAccount(BindAliPayAccountRequest(account, code))
                .exec(activity, true,
                        onSuccess = {
                            bindResult.postValue(it)
                        },
                        onHttpError = {e -> ToastUtil.show(activity,e.msg)},
                        onApiException = {e -> ToastUtil.show(activity,e.msg)})
    }

    fun sendVerifyCode(phoneStr: String) {
        // Silently drops requests while the countdown is running.
        if(!canSend) return
        val params: ArrayMap<String, String> = ArrayMap()
        params["phone"] = phoneStr
        params["type"] = "3"
        // The countdown starts only inside onSuccess, so a failed send leaves canSend true and the
        // user can retry immediately.
        ApiManager.getInstance().loginApi.verifyCode(params.create())
            .exec(activity, true,
                onSuccess = { it ->
                    sendCodeResult.postValue(it)
                    startCountdown()
                },
                onHttpError = { e -> ToastUtil.show(activity, e.msg) },
                onApiException = { e -> ToastUtil.show(activity, e.msg) })
    }

}
