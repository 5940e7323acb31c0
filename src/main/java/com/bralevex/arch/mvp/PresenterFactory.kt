/*
 * Builds a presenter from the annotations on a screen class by calling the presenter class's
 * no-argument constructor.
 */
package com.bralevex.arch.mvp

interface PresenterFactory<V, P : BasePresenter<V>> {
    fun createPresenter(): P?
}

/**
 * Creates the presenter that the screen class names with @CreatePresenter or @BindPresenter.
 */
class ClassPresenterFactory<V, P : BasePresenter<V>>(private val viewClass: Class<*>) : PresenterFactory<V, P> {
    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P? {
        // An empty @CreatePresenter list gives null here, so @BindPresenter is tried next. With
        // neither annotation the factory returns no presenter.
        val presenterClass = viewClass.getAnnotation(CreatePresenter::class.java)?.presenter?.firstOrNull()
            ?: viewClass.getAnnotation(BindPresenter::class.java)?.presenter
            ?: return null
        return presenterClass.java.getDeclaredConstructor().newInstance() as P
    }
}
