package com.dorrenor.module.personmodule

import android.app.Application
import android.widget.TextView
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job P14: the navigation setting follows the backend's switch for the city of the last fix. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P14NaviSettingTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p14_outsideNavigationFollowsTheCity() {
        env.server.navDisabledCities += "310100"
        LocationManager.getInstance().pushFix(VenusLocation().apply { latitude = 31.23; longitude = 121.47; cityCode = "310100" })
        val activity = Robolectric.buildActivity(NaviSettingActivity::class.java).setup().get()
        val state = activity.findViewById<TextView>(R.id.tv_navi_state)
        PersonTestEnv.await { state.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.str_navi_inside_only), state.text.toString())
    }
}
