package com.bralevex.arch.mvp

/**
 * The MVP view's base: the loading state a presenter can show and hide.
 */
interface MvpView {
    /**
     * Shown before a request; dismissMvpLoading follows on every outcome.
     */
    fun showMvpLoading()

    fun dismissMvpLoading()
}
