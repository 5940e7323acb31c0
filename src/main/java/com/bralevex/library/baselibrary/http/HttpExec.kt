package com.bralevex.library.baselibrary.http

import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import io.reactivex.Single

// The call forms of LxHttpUtil.exec that the screens use: plain functions and extensions on the call.

fun <T> exec(
    single: Single<HttpResult<T>>, owner: LifecycleOwner?,
    onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
) = LxHttpUtil.exec(single, owner, onSuccess, onHttpError, onApiException)

fun <T> exec(
    single: Single<HttpResult<T>>, owner: LifecycleOwner?, showLoading: Boolean,
    onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
) = LxHttpUtil.exec(single, owner, showLoading, onSuccess, onHttpError, onApiException)

@JvmName("execOn")
fun <T> Single<HttpResult<T>>.exec(
    onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
) = LxHttpUtil.exec(this, null, onSuccess, onHttpError, onApiException)

@JvmName("execOn")
fun <T> Single<HttpResult<T>>.exec(
    owner: LifecycleOwner?,
    onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
) = LxHttpUtil.exec(this, owner, onSuccess, onHttpError, onApiException)

@JvmName("execOn")
fun <T> Single<HttpResult<T>>.exec(
    owner: LifecycleOwner?, showLoading: Boolean,
    onSuccess: (T?) -> Unit, onHttpError: (VenusHttpError) -> Unit, onApiException: (VenusApiException) -> Unit
) = LxHttpUtil.exec(this, owner, showLoading, onSuccess, onHttpError, onApiException)

// The same with the parameter names the order screens use (host, success, businessFailed, businessError).

@JvmName("execOnHost")
fun <T> Single<HttpResult<T>>.exec(
    host: Any?,
    success: (T?) -> Unit, businessFailed: (VenusHttpError) -> Unit, businessError: (VenusApiException) -> Unit
) = LxHttpUtil.exec(this, host as? LifecycleOwner, success, businessFailed, businessError)

@JvmName("execOnHost")
fun <T> Single<HttpResult<T>>.exec(
    host: Any?, showLoading: Boolean,
    success: (T?) -> Unit, businessFailed: (VenusHttpError) -> Unit, businessError: (VenusApiException) -> Unit
) = LxHttpUtil.exec(this, host as? LifecycleOwner, showLoading, success, businessFailed, businessError)
