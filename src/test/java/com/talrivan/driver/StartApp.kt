package com.talrivan.driver

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (`mvn test -Dtest=StartApp`): runs the backend and TCP stand-ins, lets Robolectric
 * create MarsApplication, opens the launcher and the screen it leads to (agreeing to a first start's
 * consent and waiting until it has loaded), and saves that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @After
    fun stop() = resetAppStatics()

    @Test
    fun start() {
        // Both servers are touched before launch, so they are running when the app first calls
        // them.
        TestBackend.server
        TestTcp.server
        val screen = launchApp<Activity>()
        // Consent shows only on a first start. The null checks skip it on later starts.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // A dialog still showing, such as loading, means the screen has not finished loading.
        waitFor("the first screen loaded") { ShadowDialog.getLatestDialog()?.isShowing != true }
        val view = screen.window.decorView
        // NATIVE graphics mode lets the drawing below produce real pixels. The bitmap is sized to
        // the window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument of 100 has no effect.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: ${screen.javaClass.simpleName} saved to target/start-screen.png")
    }
}
