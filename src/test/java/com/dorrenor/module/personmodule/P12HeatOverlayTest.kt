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

/** Job P12: the heat map loads the backend's areas around the current location. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P12HeatOverlayTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p12_heatAreasAroundTheLocation() {
        com.fenrano.api.CacheModel.instance.location = com.bralevex.library.location.common.entity.VenusLocation().apply { latitude = 39.9; longitude = 116.4; cityCode = "110100" }
        env.server.heatAreas["110100"] = mutableListOf(mapOf("vertex" to "116.3,39.8#116.5,39.8#116.4,40.0", "heatLv" to 3))
        val activity = Robolectric.buildActivity(HeatOverlayActivity::class.java).setup().get()
        val view = activity.findViewById<com.dorrenor.module.personmodule.view.HeatOverlayView>(R.id.heat_view)
        PersonTestEnv.await { view.areas.isNotEmpty() }
        assertEquals(3, view.areas[0].getPoints()!!.size)
        assertEquals(3, view.areas[0].getHeatLevel())
    }
}
