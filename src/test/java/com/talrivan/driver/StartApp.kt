package com.talrivan.driver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.example.tcp.TcpPushServer
import com.torsavio.module.business.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn test -Dtest=StartApp`): runs the backend and TCP stand-ins, lets Robolectric
 * create MarsApplication, opens the launcher and the screen it leads to, and saves that screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val tcp = TcpPushServer { auth -> auth.split("@").getOrNull(1) in TestBackend.server.sessions }

    @After
    fun stop() {
        tcp.stop()
        resetAppStatics()
    }

    @Test
    fun start() {
        TestBackend.server
        EnvConfigManager.tcpPort = tcp.start()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent = awaitStartedActivity()
        assertNotNull("the launcher opened no screen", intent)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent!!.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: ${screen.simpleName} saved to target/start-screen.png")
    }
}
