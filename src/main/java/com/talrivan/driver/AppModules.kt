/*
 * Declares the app's dependency definitions: view models, a message repository, one LxApi network
 * client, and the database with its message DAO. They are gathered into allModules, with a
 * separate mutable copy.
 */
package com.talrivan.driver

import androidx.lifecycle.ViewModel
import com.fenrano.api.ApiInterceptor
import com.fenrano.api.DnsProvider
import com.fenrano.api.MessageRepository
import com.fenrano.api.ModuleDefinitions
import com.fenrano.api.androidContext
import com.fenrano.api.module
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.bralevex.library.util.json.MoshiFactory

val viewModelModule = module {
    // bind adds ViewModel as a lookup type for each view model.
    factory { BindAliPayModel(get()) } bind ViewModel::class
    factory { HandleWorkViewModel(get()) } bind ViewModel::class
}

val factoryModule =
    module {
        factory {
            MessageRepository(get(),get())
        }
    }

val apiModule = module {
    single {
        // Built once: the base builder gets the interceptor, request limits, timeouts, DNS and
        // Moshi before it creates the LxApi implementation.
        VenusHttpClientHelper.getInstance().getBaseBuilder()
            .addInterceptor(ApiInterceptor())
            .setDispatcherRequests(64, 32)
            .setHttpTimeout(10, 10, 10)
            .setDns(DnsProvider.getDns())
            .setMoshi(MoshiFactory.build())
            .build().create(LxApi::class.java)
    }
}

val databaseModule = module {
    single { AppDatabase.getInstance(androidContext()) }

    // The DAO comes from the AppDatabase single above, so it shares that instance.
    single { get<AppDatabase>().messageDao() }
}

/**
 * A list of modules to use for the application.
 */
val allModules = listOf(viewModelModule, factoryModule, apiModule, databaseModule)

/**
 * A mutable copy of [allModules].
 */
val mutableModules: MutableList<Function0<ModuleDefinitions>> = copyModules()

/**
 * Fills a new list on each call, so edits to it leave allModules unchanged.
 */
fun copyModules(): MutableList<Function0<ModuleDefinitions>> {
    return mutableListOf<Function0<ModuleDefinitions>>().apply { addAll(allModules) }
}
