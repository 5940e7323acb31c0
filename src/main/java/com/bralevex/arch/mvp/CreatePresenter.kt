package com.bralevex.arch.mvp

import kotlin.reflect.KClass

/**
 * Names the presenter class an MVP screen creates.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CreatePresenter(vararg val presenter: KClass<*>)

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindPresenter(val presenter: KClass<*>)
