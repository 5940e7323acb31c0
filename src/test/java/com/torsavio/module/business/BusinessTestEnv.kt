package com.torsavio.module.business

import android.app.Application
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.example.backend.BackendServer
import com.talrivan.driver.allModules
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.talrivan.driver.resetAppStatics

/**
 * What the home tests share: the backend stand-in with a signed-in, audited driver, the app's Koin
 * graph (AppModules) and ARouter, started as the app's init tasks start them.
 */
class BusinessTestEnv {
    val server = BackendServer().start()
    lateinit var driver: BackendServer.Driver
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start(signProtocol: Boolean = true): BusinessTestEnv = apply {
        BaseApplication.appContext = app
        EnvConfigManager.baseUrl = server.url
        stopKoin()
        startKoin {
            androidContext(app)
            modules(allModules.map { it().module })
        }
        ARouter.openDebug()
        ARouter.init(app)
        driver = server.addDriver("13900000005", "token-b")
        if (signProtocol) driver.signedProtocols[101] = "1.0"
        UserCacheModel.instance.saveUser(UserEntity().apply {
            token = "token-b"; uid = driver.uid; phone = driver.phone; name = driver.name; carNo = driver.carNo
        })
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.OFFLINE
    }

    fun stop() {
        stopKoin()
        resetAppStatics()
        server.stop()
    }

    companion object {
        /** Lets the main looper run until [done] holds (backend answers arrive on other threads). */
        fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            var ok = done()
            while (!ok && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
                ok = done()
            }
            assertTrue(ok)
        }
    }
}
