package com.talrivan.driver

import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.core.InterceptorServiceImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.example.backend.BackendServer
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue

/**
 * The backend stand-in, started once per test sandbox. The base URL is a JVM-wide setting and other
 * sandboxes start their own stand-in, so each use points it back at this one.
 */
object TestBackend {
    private val started: BackendServer by lazy { BackendServer().start() }
    val server: BackendServer get() = started.also { EnvConfigManager.baseUrl = it.url }
}

/**
 * Robolectric makes a new MarsApplication for every test, but Koin and ARouter keep their state in
 * statics: drop it so that the next application starts them afresh.
 */
fun resetAppStatics() {
    stopKoin()
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    // ARouter keeps "interceptors loaded" in a static; cleared, the next init's first navigation waits
    // for LoginInterceptor to be loaded again instead of racing past it.
    InterceptorServiceImpl::class.java.getDeclaredField("interceptorHasInit").apply { isAccessible = true }.setBoolean(null, false)
}

/**
 * Runs the main looper until [condition] holds (backend answers and pushes arrive on other threads).
 */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * Runs the main looper until the app starts an activity (ARouter runs its interceptors on a pool).
 */
fun awaitStartedActivity(timeoutMs: Long = 5000): Intent? {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        app.nextStartedActivity?.let { return it }
        Thread.sleep(20)
    }
    return null
}
