/*
 * Keeps one presenter per delegate. beforeOnCreate builds it from the factory and gives it the
 * activity as host. setMvpView attaches the view, and beforeOnDestroy detaches it. If no factory
 * is set when beforeOnCreate runs, the presenter stays null and the other calls do nothing.
 */
package com.bralevex.arch.mvp

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Creates a screen's presenter, attaches the view to it and detaches it when the screen goes.
 */
class MvpDelegate<V, P : BasePresenter<V>> : DefaultLifecycleObserver {
    private var factory: PresenterFactory<V, P>? = null
    private var presenter: P? = null

    fun setPresenterFactory(factory: PresenterFactory<V, P>?) {
        this.factory = factory
    }

    fun beforeOnCreate(activity: Activity) {
        // A second call keeps the presenter it already has.
        if (presenter == null) presenter = factory?.createPresenter()
        if (activity is LifecycleOwner) presenter?.host = activity
    }

    @Suppress("UNCHECKED_CAST")
    fun setMvpView(view: Any?) {
        presenter?.attachView(view as V?)
    }

    fun getPresenter(): P? = presenter

    fun beforeOnDestroy(activity: Activity) {
        presenter?.detachView()
    }
}
