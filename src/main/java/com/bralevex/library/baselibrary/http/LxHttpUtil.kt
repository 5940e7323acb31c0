package com.bralevex.library.baselibrary.http

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.extens.withLoading
import com.bralevex.library.http.util.VenusHttpUtil
import com.torsavio.module.basecommon.constant.Constant
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

/**
 * Runs a backend call: IO thread, results on the main thread, optional loading dialog, disposed
 * when the owner is destroyed. A success envelope goes to onSuccess with its data; a non-success
 * code goes to onApiException (token codes also post [TokenExpiredEvent]); a transport, HTTP or
 * parse failure goes to onHttpError with the text to show.
 */
object LxHttpUtil {

    /** Codes with which the backend ends the session (token invalid, expired, signed in elsewhere). */
    @JvmField
    val TOKEN_EXPIRED_CODES = setOf(
        Constant.ResultCodes.code1101, Constant.ResultCodes.code1102,
        Constant.ResultCodes.code1103, Constant.ResultCodes.code1104
    )

    @JvmStatic
    fun <T> exec(
        single: Single<HttpResult<T>>, owner: LifecycleOwner?,
        onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
    ) = exec(single, owner, null as Dialog?, onSuccess, onHttpError, onApiException)

    @JvmStatic
    fun <T> exec(
        single: Single<HttpResult<T>>, owner: LifecycleOwner?, showLoading: Boolean,
        onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
    ) = exec(single, owner, if (showLoading) loadingDialog(owner) else null, onSuccess, onHttpError, onApiException)

    @JvmStatic
    fun <T> exec(
        observable: Observable<HttpResult<T>>, owner: LifecycleOwner?, showLoading: Boolean,
        onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
    ) = exec(observable.singleOrError(), owner, showLoading, onSuccess, onHttpError, onApiException)

    @JvmStatic
    fun <T> exec(
        single: Single<HttpResult<T>>, owner: LifecycleOwner?, dialog: Dialog?,
        onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
    ) {
        var call = single.async()
        if (dialog != null) call = call.withLoading(dialog, owner) ?: call
        val result = Consumer<HttpResult<T>> {
            if (it.isSuccess()) onSuccess(it.getData()) else apiError(VenusApiException(it.readCode(), it.readMsg()), onApiException)
        }
        val failure = Consumer<Throwable> {
            if (it is VenusApiException) apiError(it, onApiException)
            else onHttpError(VenusHttpError((it as? HttpException)?.code() ?: -1, VenusHttpUtil.filterExceptionMsg(it), it))
        }
        if (owner != null) call.bindLifecycle(owner, Lifecycle.Event.ON_DESTROY).subscribe(result, failure)
        else call.subscribe(result, failure)
    }

    private fun apiError(e: VenusApiException, onApiException: (VenusApiException) -> Unit) {
        if (e.code in TOKEN_EXPIRED_CODES) EventBus.getDefault().post(TokenExpiredEvent(true, e.msg))
        onApiException(e)
    }

    private fun loadingDialog(owner: LifecycleOwner?): Dialog? =
        (owner as? Activity)?.takeIf { !it.isFinishing }?.let {
            Dialog(it).apply { setContentView(ProgressBar(it)); setCancelable(false) }
        }
}
