package com.dorrenor.module.personmodule

import android.app.Application
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.bralevex.library.util.json.MoshiFactory
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.example.backend.BackendServer
import com.fenrano.api.ApiInterceptor
import com.fenrano.api.DnsProvider
import com.torsavio.module.basecommon.LxApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import com.talrivan.driver.waitFor

/**
 * What the personal-centre tests share: the backend stand-in, a signed-in driver held by it, and
 * the app's Koin graph for the api (built as AppModules builds it) and BindAliPayModel.
 */
class PersonTestEnv {
    val server = BackendServer().start()
    lateinit var driver: BackendServer.Driver

    fun start(): PersonTestEnv = apply {
        val app = RuntimeEnvironment.getApplication() as Application
        BaseApplication.appContext = app
        EnvConfigManager.baseUrl = server.url
        stopKoin()
        startKoin {
            androidContext(app)
            modules(module {
                single {
                    VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor())
                        .setDispatcherRequests(64, 32).setHttpTimeout(10, 10, 10).setDns(DnsProvider.getDns())
                        .setMoshi(MoshiFactory.build()).build().create(LxApi::class.java)
                }
                factory { BindAliPayModel(get()) }
            })
        }
        driver = server.addDriver("13900000008", "token-p")
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "token-p"; uid = driver.uid; phone = driver.phone; name = driver.name; carNo = driver.carNo })
    }

    fun stop() {
        stopKoin()
        server.stop()
    }

    companion object {
        /** Lets the main looper run until [done] holds (backend replies arrive on other threads). */
        fun await(timeoutMs: Long = 20_000, done: () -> Boolean) = waitFor("the screen", timeoutMs, done)
    }
}
