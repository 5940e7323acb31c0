package com.jakewharton.rxbinding2;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * An {@link Observable} which subscribes the observer and then emits the
 * current value upon subscription.
 */
public abstract class InitialValueObservable<T> extends Observable<T> {
    /**
     * Subscribes first, then emits the current value, so the observer is registered before its
     * first onNext.
     */
    @Override protected final void subscribeActual(Observer<? super T> observer) {
        subscribeListener(observer);
        observer.onNext(getInitialValue());
    }

    /**
     * Called once for every subscription, after the listener is registered, so it has to read the
     * value live.
     */
    protected abstract T getInitialValue();

    protected abstract void subscribeListener(Observer<? super T> observer);

    /**
     * Return a view of this which only publishes value change events and does not emit the current
     * view value upon subscription.
     */
    public final Observable<T> skipInitialValue() {
        // Each call builds a new wrapper that shares this observable's subscribeListener.
        return new Skipped();
    }

    /**
     * Reuses the same subscription logic but never calls getInitialValue, so only later changes
     * are delivered.
     */
    private final class Skipped extends Observable<T> {
        @Override protected void subscribeActual(Observer<? super T> observer) {
            subscribeListener(observer);
        }
    }
}
