package com.fenrano.api

import android.content.Context
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.reflect.KClass
import org.koin.android.ext.koin.androidContext as koinAndroidContext
import org.koin.dsl.bind as koinBind

// The Koin 1 module DSL that AppModules is written in, handed on to Koin 3.

/**
 * The definitions of one module, the receiver of [module]'s block.
 */
class ModuleDefinitions(val module: Module) {

    /**
     * T is reified so that module.factory registers the definition under T's class. single below
     * works the same way.
     */
    inline fun <reified T> factory(noinline definition: Scope.(ParametersHolder) -> T): KoinDefinition<T> =
        module.factory(definition = definition)

    inline fun <reified T> single(noinline definition: Scope.(ParametersHolder) -> T): KoinDefinition<T> =
        module.single(definition = definition)

    /**
     * The casts let koinBind accept any KClass. The same definition is returned so calls can
     * chain.
     */
    @Suppress("UNCHECKED_CAST")
    infix fun <T> KoinDefinition<T>.bind(clazz: KClass<*>): KoinDefinition<T> {
        (this as KoinDefinition<Any>).koinBind(clazz as KClass<Any>)
        return this
    }
}

/**
 * A module as Koin 1 gave it: a function returning its definitions.
 */
fun module(block: ModuleDefinitions.() -> Unit): () -> ModuleDefinitions {
    // The Koin module is built once here. The returned function hands back that same object on
    // every call.
    val definitions = ModuleDefinitions(org.koin.dsl.module { ModuleDefinitions(this).block() })
    return { definitions }
}

fun Scope.androidContext(): Context = koinAndroidContext()
