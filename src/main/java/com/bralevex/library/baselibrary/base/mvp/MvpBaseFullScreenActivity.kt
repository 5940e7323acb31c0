/*
 * Base full-screen activity that keeps its presenter in a private MvpDelegate and exposes it
 * through getPresenter. The delegate is set up in onCreate and notified through its hook in
 * onDestroy, and in both cases this happens before the superclass method runs.
 */
package com.bralevex.library.baselibrary.base.mvp

import android.os.Bundle
import androidx.annotation.CallSuper
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.arch.mvp.ClassPresenterFactory
import com.bralevex.arch.mvp.MvpDelegate
import com.bralevex.arch.mvp.MvpProvider
import com.bralevex.arch.mvp.PresenterFactory
import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.baselibrary.base.BaseFullScreenActivity

abstract class MvpBaseFullScreenActivity<V : MvpView, P : BasePresenter<V>> : BaseFullScreenActivity(),
    MvpProvider<V, P> {
    private val mMvpDelegate: MvpDelegate<V, P> = MvpDelegate<V, P>()

    override fun getPresenter(): P? {
        return mMvpDelegate.getPresenter()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is handed over first, so it is already in place when beforeOnCreate runs.
        mMvpDelegate.setPresenterFactory(providePresenterFactory())
        mMvpDelegate.beforeOnCreate(this)
        mMvpDelegate.setMvpView(provideMvpView())
        lifecycle.addObserver(mMvpDelegate)
        super.onCreate(savedInstanceState)

    }


    @CallSuper
    override fun onDestroy() {
        mMvpDelegate.beforeOnDestroy(this);
        super.onDestroy()
    }


    override fun providePresenterFactory(): PresenterFactory<V, P>? {
        return ClassPresenterFactory(javaClass)
    }

    /**
     * Returns Any? so a subclass can hand the delegate a separate view object; the default is the
     * activity itself.
     */
    override fun provideMvpView(): Any? {
        return this
    }

}
