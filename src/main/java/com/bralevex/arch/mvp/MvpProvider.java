/*
 * A screen supplies these for MVP: its presenter, the factory that makes it, and its view.
 */
package com.bralevex.arch.mvp;

import androidx.annotation.Nullable;

public interface MvpProvider<V, P extends BasePresenter<V>> {
    @Nullable
    P getPresenter();

    @Nullable
    PresenterFactory<V, P> providePresenterFactory();

    @Nullable
    Object provideMvpView();
}
