/*
 * Base title-bar activity that hands presenter handling to a private MvpDelegate. onCreate gives
 * the delegate a factory, runs its pre-create hook, passes it the view and registers it as a
 * lifecycle observer, all before the superclass onCreate; onDestroy calls the delegate's hook
 * before the superclass.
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
import com.bralevex.library.baselibrary.base.BaseBarActivity

abstract class MvpBaseBarActivity<V : MvpView, P : BasePresenter<V>> : BaseBarActivity(),
    MvpProvider<V, P> {

    private val mMvpDelegate: MvpDelegate<V, P> = MvpDelegate<V, P>()

    override fun getPresenter(): P? {
        return mMvpDelegate.getPresenter()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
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

    /**
     * The default factory is built from the runtime class of the concrete subclass, not this base
     * class; override to supply a different one.
     */
    override fun providePresenterFactory(): PresenterFactory<V, P>? {
        return ClassPresenterFactory(javaClass)
    }

    override fun provideMvpView(): Any? {
        return this
    }

}
