package com.talrivan.driver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.core.InterceptorServiceImpl
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.example.backend.BackendServer
import com.example.tcp.TcpPushServer
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.basecommon.event.SystemMsgEvent
import android.os.PowerManager
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import androidx.test.platform.app.InstrumentationRegistry

/**
 * The backend stand-in, started once per test sandbox. The base URL is a JVM-wide setting and other
 * sandboxes start their own stand-in, so each use points it back at this one.
 */
object TestBackend {
    /**
     * Started on first use; each sandbox loads this object afresh, so each gets its own server.
     */
    private val started: BackendServer by lazy { BackendServer().start() }
    val server: BackendServer get() = started.also { EnvConfigManager.baseUrl = it.url }
}

/** The TCP push server stand-in, once per sandbox; it takes the auth strings of the backend's sessions. */
object TestTcp {
    private val started: Pair<TcpPushServer, Int> by lazy {
        // start() returns the port. A sign-in string is accepted when its part after the first "@"
        // is a session key: "a@k@z" checks k; with no "@", null is checked.
        TcpPushServer { auth -> auth.split("@").getOrNull(1) in TestBackend.server.sessions }.let { it to it.start() }
    }
    /**
     * Like the backend, each read points the app's TCP port back at this server.
     */
    val server: TcpPushServer get() = started.also { EnvConfigManager.tcpPort = it.second }.first
}

/**
 * A driver held by the backend stand-in (normal, audited, offline) and signed in on this device, as
 * the code screen leaves one.
 */
fun signedInDriver(phone: String = "139" + (10000000 + System.nanoTime() % 89999999)): BackendServer.Driver {
    // The token comes from nanoTime, so each call gets a fresh one.
    val token = "tk" + System.nanoTime()
    // The default phone is "139" and eight digits: nanoTime 123456789012 gives 10000000 +
    // 66790383, so "13976790383".
    val driver = TestBackend.server.addDriver(phone, token)
    UserCacheModel.instance.saveUser(UserEntity().apply {
        this.token = token; uid = driver.uid; this.phone = driver.phone; name = driver.name; carNo = driver.carNo
        auditStatus = driver.auditStatus
    })
    // Offline, as a fresh sign-in leaves the driver; tests set other states themselves.
    UserCacheModel.instance.workStatus = UserEntity.WorkStatus.OFFLINE
    return driver
}

/**
 * Robolectric makes a new MarsApplication for every test, but the push link, Koin, ARouter and EventBus
 * keep their state in statics: drop it so that the next application starts them afresh.
 */
fun resetAppStatics() {
    // Unbound first, against this test's application, before the other statics go.
    TcpUtil.getInstance().unbind(RuntimeEnvironment.getApplication())
    // The user cache keeps the signed-in user in memory too: the next app starts signed out, as a new install.
    UserCacheModel.instance.clearUser()
    // Koin refuses a second start while one is running.
    stopKoin()
    // ARouter's destroy acts only in debug mode, so debug is switched on first.
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    // ARouter keeps "interceptors loaded" in a static; cleared, the next init's first navigation waits
    // for LoginInterceptor to be loaded again instead of racing past it.
    InterceptorServiceImpl::class.java.getDeclaredField("interceptorHasInit").apply { isAccessible = true }.setBoolean(null, false)
    // Screens of the last test stay subscribed (and its sticky events stay): the next test gets a new bus.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

/**
 * Runs the main looper until [condition] holds (backend answers and pushes arrive on other threads).
 */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // The condition is checked before each idle, so one that already holds runs no looper.
    while (!condition()) {
        // The latest toast goes into the failure message.
        assertTrue("timed out waiting for $what (last toast: ${ShadowToast.getTextOfLatestToast()})", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        // A short sleep lets the backend and push threads make progress.
        Thread.sleep(5)
    }
}

/**
 * Runs the main looper until the app starts an activity (ARouter runs its interceptors on a pool).
 */
@Suppress("UNCHECKED_CAST")
fun awaitStartedActivity(timeoutMs: Long = 5000): Intent? {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        app.nextStartedActivity?.let { started ->
            // Robolectric keeps each start in a second list too, which nextStartedActivityForResult
            // reads from its end: drop it there, or a later for-result start would be read as this one.
            val instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation())
            (ShadowInstrumentation::class.java.getDeclaredField("startedActivitiesForResults")
                .apply { isAccessible = true }.get(instrumentation) as MutableList<ShadowActivity.IntentForResult>)
                .removeAll { it.intent === started }
            return started
        }
        Thread.sleep(20)
    }
    // Null after the timeout; callers use this to show that nothing was started.
    return null
}

/** Builds and resumes the screen that the app started last, from the intent it started it with. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> startedScreen(): T {
    val intent = awaitStartedActivity() ?: throw AssertionError("the app started no screen")
    // Needs an explicit intent; a missing component fails here.
    val screen = Class.forName(intent.component!!.className) as Class<T>
    // Built from the started intent, so its extras reach the screen.
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** Opens [path] as the app does (ARouter with its interceptors) and returns the screen it starts. */
fun <T : Activity> openRoute(path: String, extras: Postcard.() -> Unit = {}): T {
    ARouter.getInstance().build(path).apply(extras).navigation()
    return startedScreen()
}

/**
 * Home from the launcher for the signed-in driver, once its push link is up and its presenter listens.
 * The battery whitelist is granted first, so home's idle check opens no screen of its own.
 */
fun openHome(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    // Starts the push server and sets its port before home binds.
    TestTcp.server
    shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    return launchApp<MainActivity>().also {
        // Both the link and a SystemMsgEvent subscriber, the presenter's, must be up.
        waitFor("home's link") { TcpUtil.getInstance().isConnected && EventBus.getDefault().hasSubscriberForEvent(SystemMsgEvent::class.java) }
    }
}

/** Opens the launcher and returns the screen it leads to. */
fun <T : Activity> launchApp(): T {
    // The splash screen only routes; the screen it starts is what gets returned.
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    return startedScreen()
}
