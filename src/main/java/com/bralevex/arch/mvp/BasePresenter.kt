package com.bralevex.arch.mvp

import androidx.lifecycle.LifecycleOwner

/**
 * Presenter base: holds the view while it is attached and the screen that hosts it.
 */
abstract class BasePresenter<V> {
    /**
     * Null whenever no view is attached; changed only by attachView and detachView.
     */
    var mvpView: V? = null
        private set

    lateinit var host: LifecycleOwner

    open fun attachView(view: V?) {
        mvpView = view
    }

    open fun detachView() {
        mvpView = null
    }
}
