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

/** Job P13: the order mode comes from the backend and saving it closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P13ModeSettingTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p13_modeLoadedAndSaved() {
        env.driver.realTimeOrder = false
        val activity = Robolectric.buildActivity(ModeSettingActivity::class.java).setup().get()
        val reservation = activity.findViewById<CheckBox>(R.id.cb_reservation)
        PersonTestEnv.await { !activity.findViewById<CheckBox>(R.id.cb_real_time).isChecked && reservation.isChecked }
        reservation.isChecked = false
        activity.findViewById<View>(R.id.btn_save).performClick()
        PersonTestEnv.await { activity.isFinishing }
        assertEquals(false, env.driver.reservationOrder)
    }
}
