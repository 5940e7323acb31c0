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

/** Job P1: the personal centre shows the driver, the audit state from the backend and the function grid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P01PersonalCenterTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p1_personalCenterShowsDriverAuditAndFunctions() {
        env.driver.profileAudit = 2
        val activity = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        assertEquals(env.driver.name, activity.findViewById<TextView>(R.id.txt_driver_name).text.toString())
        assertEquals(env.driver.carNo, activity.findViewById<TextView>(R.id.txt_driver_num).text.toString())
        val audit = activity.findViewById<TextView>(R.id.user_info_audit)
        PersonTestEnv.await { audit.visibility == View.VISIBLE }
        assertEquals(activity.getColor(R.color.color_FF8207), audit.currentTextColor)
        val grid = activity.findViewById<RecyclerView>(R.id.rvFunctions)
        assertEquals(5, grid.adapter!!.itemCount)
    }
}
