/*
 * Subscribes to RxJava Singles for HTTP calls and reports each outcome through an onSuccess or
 * onError callback, turning every failure into a VenusHttpError that carries a localized message.
 * The public execute and executeRaw build a chain in a fixed order: async, an optional loading
 * dialog, an optional retry and an optional lifecycle binding. They then hand the chain to private
 * overloads that subscribe at once. execute expects VenusHttpResult wrappers and sends non-success
 * results to onError, while executeRaw passes every emitted value through, and both use
 * filterExceptionMsg to turn exception types into messages from VenusHttpLocaleConfig.
 * handlerResult is a separate transformer that unwraps a VenusHttpResult into its data or an error
 * Single.
 */
package com.bralevex.library.http.util

import android.annotation.SuppressLint
import android.app.Dialog
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Function
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.JsonDataException
import com.uber.autodispose.SingleSubscribeProxy
import com.bralevex.library.http.base.VenusHttpConstant
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.extens.withLoading
import com.bralevex.library.log.LogUtil
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

class VenusHttpUtil {

    companion object {

        /**
         * Toasts only while VenusHttpConstant.showErrMsg is true, adding a fixed prefix to the
         * message. Any exception from the toast is logged and swallowed, so reporting an error
         * never throws into the callback path that called it.
         */
        private fun showError(msg: String) {
            try {
                if (VenusHttpConstant.showErrMsg) {
                    ToastUtils.showShort("非预发生产环境提示：$msg")
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }

        /**
         * Each step wraps the Single built by the step before, so the order below is the order of
         * the chain. owner is also passed to withLoading, and if withLoading returns null the
         * chain without the dialog is kept. The subscription is made at once and is never returned
         * to the caller.
         */
        @JvmStatic
        fun <T> Single<out VenusHttpResult<T>>.execute(
            owner: LifecycleOwner? = null,
            dialog: Dialog? = null,
            retryCount: Long? = 1L,
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {

            var currentSingle = this.async()

            if (dialog != null) {
                currentSingle =
                    currentSingle.withLoading(dialog, owner) ?: currentSingle
            }

            // the value is used as the retry count
            if (retryCount != null && retryCount > 0) {
                // retryCount is passed to retry(n), so 1 means one resubscription after the
                // first failure, two attempts in all; null or <= 0 adds no retry. Retry sits after
                // async and withLoading, so each resubscription goes back through them.
                currentSingle = currentSingle.retry(retryCount)
            }
            // With an owner, bindLifecycle yields an AutoDispose SingleSubscribeProxy, so the
            // proxy overload of execute is chosen; without one, the Single overload is used. Both
            // handle results the same way.
            if (owner != null) {
                currentSingle.bindLifecycle(owner).execute(onSuccess, onError)
            } else {
                currentSingle.execute(onSuccess, onError)
            }
        }

        /**
         * Builds the same chain as execute but for any T. There is no success-code check, so an
         * emitted value always reaches onSuccess, and onError gets code -1 for every failure.
         */
        @JvmStatic
        fun <T> Single<T>.executeRaw(
            owner: LifecycleOwner? = null,
            dialog: Dialog? = null,
            retryCount: Long? = 1L,
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {

            var currentSingle = this.async()

            if (dialog != null) {
                currentSingle =
                    currentSingle.withLoading(dialog, owner) ?: currentSingle
            }

            // the value is used as the retry count
            if (retryCount != null && retryCount > 0) {
                // Same retry meaning as in execute: the count is how many resubscriptions follow
                // the first failure.
                currentSingle = currentSingle.retry(retryCount)
            }
            if (owner != null) {
                currentSingle.bindLifecycle(owner).executeRaw(onSuccess, onError)
            } else {
                currentSingle.executeRaw(onSuccess, onError)
            }
        }

        /**
         * The first branch whose type matches wins. Each configured message goes through
         * readString, so an empty configured message falls back to otherException. For example, a
         * SocketTimeoutException returns socketTimeoutException if that string is set, otherwise
         * otherException.
         */
        @JvmStatic
        fun filterExceptionMsg(throwable: Throwable): String {
            return when (throwable) {
                is SocketTimeoutException -> { // 请求超时
                    VenusHttpLocaleConfig.socketTimeoutException.readString(VenusHttpLocaleConfig.otherException)
                }
                is ConnectException -> { // 网络连接超时
                    VenusHttpLocaleConfig.connectException.readString(VenusHttpLocaleConfig.otherException)
                }
                is UnknownHostException -> { // 网络异常
                    VenusHttpLocaleConfig.unknownHostException.readString(VenusHttpLocaleConfig.otherException)
                }
                is HttpException -> { // 均视为网络错误
                    VenusHttpLocaleConfig.httpException.readString(VenusHttpLocaleConfig.otherException)
                }
                is SSLHandshakeException,
                is CertificateException,
                is CertPathValidatorException -> { // ssl错误
                    VenusHttpLocaleConfig.sslHandshakeException.readString(VenusHttpLocaleConfig.otherException)
                }
                is ParseException,
                is JsonDataException,
                is JSONException-> { // 解析错误
                    VenusHttpLocaleConfig.parseException.readString(VenusHttpLocaleConfig.otherException)
                }
                is NullPointerException -> {
                    VenusHttpLocaleConfig.nullPointerException.readString(VenusHttpLocaleConfig.otherException)
                }
                is VenusApiException -> { // 服务器返回的错误信息
                    // This branch has no readString fallback, so a null server message comes back
                    // as an empty string rather than otherException.
                    throwable.msg ?: ""
                }
                else -> {
                    // Gson may be missing at runtime
                    try {
                        // The Gson types are only referenced inside this try. If Gson is absent,
                        // the NoClassDefFoundError is raised here and caught below instead of
                        // escaping from the when.
                        if (throwable is JsonSyntaxException || throwable is JsonIOException) {
                            VenusHttpLocaleConfig.parseException.readString(VenusHttpLocaleConfig.otherException)
                        } else {
                            VenusHttpLocaleConfig.otherException // 未知错误
                        }
                    } catch (e: NoClassDefFoundError) {
                        // otherException is returned as it stands, with no further fallback.
                        VenusHttpLocaleConfig.otherException
                    }
                }
            }
        }

        /**
         * The receiver is the configured message and the argument is the fallback. A non-empty
         * receiver is returned unchanged; an empty one is replaced by the fallback.
         */
        private fun String.readString(otherException: String): String {
            return if (isEmpty()) {
                otherException
            } else {
                this
            }
        }

        /**
         * Failures are caught in three places. Exceptions in the success lambda, from readData or
         * from onSuccess itself, go to the inner catch. Upstream errors go to the second lambda.
         * Anything thrown by subscribe is caught by the outer Throwable catch. All three report
         * code -1.
         */
        @SuppressLint("CheckResult")
        private fun <T> Single<out VenusHttpResult<T>>.execute(
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {
            try {
                this
                    .subscribe({ httpResult ->
                        try {
                            // readData is passed to onSuccess without a null check, unlike
                            // handlerResult, which turns null data into an error.
                            if (httpResult.isSuccess()) {
                                onSuccess.invoke(httpResult.readData())
                            } else {
                                showError("错误码：${httpResult.readCode()}，错误内容：${httpResult.readMsg()}")
                                // Wrapping the result in a VenusApiException sends it through
                                // filterExceptionMsg's VenusApiException branch. So onError gets
                                // readMsg, or an empty string when that is null, together with the
                                // server's code instead of -1.
                                val apiEx = VenusApiException(httpResult.readCode(), httpResult.readMsg())
                                onError.invoke(
                                    VenusHttpError(
                                        httpResult.readCode(),
                                        filterExceptionMsg(apiEx),
                                        apiEx
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            // An exception thrown by onSuccess also lands here, so onError can run
                            // after onSuccess has already been called for the same result.
                            showError(e.toString())
                            onError.invoke(VenusHttpError(-1, filterExceptionMsg(e), e))
                        }
                    }, { throwable ->
                        showError(throwable.toString())
                        onError.invoke(VenusHttpError(-1, filterExceptionMsg(throwable), throwable))
                    })
            } catch (e: Throwable) {
                // Covers exceptions thrown by the subscribe call itself, before any emission
                // reaches the lambdas.
                showError(e.toString())
                onError.invoke(VenusHttpError(-1, filterExceptionMsg(e), e))
            }
        }

        /**
         * Works like the Single overload of execute, but without the isSuccess branch. Each
         * emitted value, including null, goes straight to onSuccess.
         */
        @JvmStatic
        @SuppressLint("CheckResult")
        private fun <T> Single<T>.executeRaw(
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {
            try {
                this
                    .subscribe({ model ->
                        try {
                            onSuccess.invoke(model)
                        } catch (e: Exception) {
                            showError(e.toString())
                            onError.invoke(VenusHttpError(-1, filterExceptionMsg(e), e))
                        }
                    }, { throwable ->
                        showError(throwable.toString())
                        onError.invoke(VenusHttpError(-1, filterExceptionMsg(throwable), throwable))
                    })
            } catch (e: Throwable) {
                showError(e.toString())
                onError.invoke(VenusHttpError(-1, filterExceptionMsg(e), e))
            }
        }

        /**
         * Unlike execute, this only reshapes the stream and does not subscribe. The caller must
         * still subscribe and handle the VenusApiException errors it can emit.
         */
        fun <T> Single<out VenusHttpResult<T>>.handlerResult(): Single<T> {
            return this.compose(handleHttpResultSingle())
        }

        /**
         * flatMap turns each VenusHttpResult into a new Single. A success with non-null data emits
         * that data. A success with null data fails with VenusApiException(-1, ""), which
         * filterExceptionMsg maps to an empty string. A failure emits an error carrying the
         * server's readCode and readMsg.
         */
        private fun <T> handleHttpResultSingle(): SingleTransformer<VenusHttpResult<T>, T> {
            return SingleTransformer { upstream ->
                upstream.flatMap(Function { t ->
                    if (t.isSuccess()) {
                        // Single.create runs this block when flatMap subscribes to it, so readData
                        // is read then and a null becomes an error instead of reaching downstream.
                        Single.create(SingleOnSubscribe<T> { emitter ->
                            val data = t.readData()
                            if (data != null) {
                                emitter.onSuccess(data)
                            } else {
                                emitter.onError(VenusApiException(-1, ""))
                            }
                        })
                    } else {
                        Single.error(VenusApiException(t.readCode(), t.readMsg()))
                    }
                })
            }
        }

        /**
         * Mirrors the Single overload of execute step by step. Only the receiver differs, because
         * AutoDispose's SingleSubscribeProxy is not a Single, so any change to result handling has
         * to be made in both. The fully qualified filterExceptionMsg calls refer to the same
         * companion method.
         */
        private fun <T> SingleSubscribeProxy<out VenusHttpResult<T>>.execute(
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {
            try {
                this
                    .subscribe({ httpResult ->
                        try {
                            if (httpResult.isSuccess()) {
                                onSuccess.invoke(httpResult.readData())
                            } else {
                                showError("错误码：${httpResult.readCode()}，错误内容：${httpResult.readMsg()}")
                                val apiEx = VenusApiException(httpResult.readCode(), httpResult.readMsg())
                                onError.invoke(
                                    VenusHttpError(
                                        httpResult.readCode(),
                                        com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(
                                            apiEx
                                        ), apiEx
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            showError(e.toString())
                            onError.invoke(
                                VenusHttpError(
                                    -1,
                                    com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(e),
                                    e
                                )
                            )
                        }
                    }, { throwable ->
                        showError(throwable.toString())
                        onError.invoke(
                            VenusHttpError(
                                -1,
                                com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(throwable),
                                throwable
                            )
                        )
                    })
            } catch (e: Throwable) {
                showError(e.toString())
                onError.invoke(
                    VenusHttpError(
                        -1,
                        com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(e),
                        e
                    )
                )
            }
        }

        /**
         * Proxy counterpart of the Single executeRaw. It uses the same three catch layers and code
         * -1 for every failure, so keep the two in step when editing either.
         */
        @JvmStatic
        private fun <T> SingleSubscribeProxy<T>.executeRaw(
            onSuccess: ((t: T?) -> Unit),
            onError: ((error: VenusHttpError) -> Unit),
        ) {
            try {
                this
                    .subscribe({ model ->
                        try {
                            onSuccess.invoke(model)
                        } catch (e: Exception) {
                            showError(e.toString())
                            onError.invoke(
                                VenusHttpError(
                                    -1,
                                    com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(e),
                                    e
                                )
                            )
                        }
                    }, { throwable ->
                        showError(throwable.toString())
                        onError.invoke(
                            VenusHttpError(
                                -1,
                                com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(throwable),
                                throwable
                            )
                        )
                    })
            } catch (e: Throwable) {
                showError(e.toString())
                onError.invoke(
                    VenusHttpError(
                        -1,
                        com.bralevex.library.http.util.VenusHttpUtil.filterExceptionMsg(e),
                        e
                    )
                )
            }
        }

    }
}
