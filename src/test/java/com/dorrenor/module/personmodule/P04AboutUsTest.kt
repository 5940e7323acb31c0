package com.dorrenor.module.personmodule

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job P4: About shows the version; five quick taps add the build details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P04AboutUsTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p4_versionAndBuildDetailsAfterFiveTaps() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val version = activity.findViewById<TextView>(R.id.tv_version)
        assertTrue(version.text.startsWith(activity.getString(R.string.app_name) + " V"))
        repeat(5) {
            version.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        }
        assertTrue(version.text.contains("_2726_"))
    }
}
