package com.bralevex.library.http.extens

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.SingleSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Work on the IO pool, results on the main thread. */
fun <T> Single<T>.async(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Needs its own JVM name because the extension above compiles to a static async(Single) with the
 * same signature.
 */
@JvmName("asyncOf")
fun <T> async(single: Single<T>): Single<T> = single.async()

/**
 * Same threading as the Single version: subscribe on IO, observe on main.
 */
fun <T> Observable<T>.async(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** Disposed when the owner reaches [untilEvent] (default: the event matching the current state). */
fun <T> Single<T>.bindLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event? = null): SingleSubscribeProxy<T> =
    `as`(AutoDispose.autoDisposable(scope(owner, untilEvent)))

fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event? = null): ObservableSubscribeProxy<T> =
    `as`(AutoDispose.autoDisposable(scope(owner, untilEvent)))

/**
 * Without an event, AutoDispose ends at the event matching the current state: created ends at
 * destroy, started at stop, resumed at pause.
 */
private fun scope(owner: LifecycleOwner, untilEvent: Lifecycle.Event?) =
    if (untilEvent == null) AndroidLifecycleScopeProvider.from(owner)
    else AndroidLifecycleScopeProvider.from(owner, untilEvent)

/** Shows [dialog] while subscribed and dismisses it when the call ends or is disposed. */
fun <T> Single<T>.withLoading(dialog: Dialog, owner: LifecycleOwner?): Single<T>? =
    doOnSubscribe { dialog.show() }.doFinally { if (dialog.isShowing) dialog.dismiss() }
