/*
 * Wires an MvpDelegate into the activity lifecycle so that a presenter is built from the runtime
 * class and bound to this activity as its view.
 */
package com.torsavio.module.basecommon.base

import android.os.Bundle
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.arch.mvp.ClassPresenterFactory
import com.bralevex.arch.mvp.MvpDelegate
import com.bralevex.arch.mvp.MvpProvider
import com.bralevex.arch.mvp.PresenterFactory

/**
 * BaseKoinActivity with a presenter made from the class's @CreatePresenter / @BindPresenter.
 */
abstract class BaseMvpKoinActivity<V, P : BasePresenter<V>> : BaseKoinActivity(), MvpProvider<V, P> {
    private val mMvpDelegate: MvpDelegate<V, P> = MvpDelegate()

    override fun getPresenter(): P? = mMvpDelegate.getPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps run before super.onCreate, so the factory, the view and the lifecycle
        // observer are in place before the base activity's setup.
        mMvpDelegate.setPresenterFactory(providePresenterFactory())
        mMvpDelegate.beforeOnCreate(this)
        mMvpDelegate.setMvpView(provideMvpView())
        lifecycle.addObserver(mMvpDelegate)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The delegate is released before the activity's own teardown.
        mMvpDelegate.beforeOnDestroy(this)
        super.onDestroy()
    }

    override fun providePresenterFactory(): PresenterFactory<V, P>? = ClassPresenterFactory(javaClass)

    override fun provideMvpView(): Any? = this
}
