/*
 * Writes a 40×30 solid red PNG into the activity's cache directory, shows an ImageView as the
 * activity's content, asks ImageLoader.loadBlurred to load the file's path, and then polls for up
 * to ten seconds until the view has a drawable. Each turn of the loop runs whatever is queued on
 * the main looper and then sleeps briefly, so results posted back to the main thread can reach the
 * view.
 */
package com.dorrenor.widget

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import com.dorrenor.widget.glide.ImageLoader
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class X7ImageLoaderTest {
    @After
    fun resetApp() = resetAppStatics()


    @Test
    fun blurredImageIsLoadedIntoTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File(activity.cacheDir, "picture.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val imageView = ImageView(activity)
        activity.setContentView(imageView)

        ImageLoader.loadBlurred(imageView, file.absolutePath)
        // The ten-second cap stops a load that never finishes from hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (imageView.drawable == null && System.currentTimeMillis() < deadline) {
            // Robolectric runs queued main-thread tasks only when told to, so idle() is what lets
            // a posted result be applied.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // This fails only if the deadline passes with no drawable set.
        assertNotNull(imageView.drawable)
    }
}
