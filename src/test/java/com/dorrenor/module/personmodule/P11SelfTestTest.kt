package com.dorrenor.module.personmodule

import android.app.Application
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job P11: the self test runs its four checks; without location permission the location check is reported failed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P11SelfTestTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p11_locationCheckFailsWithoutPermission() {
        val activity = Robolectric.buildActivity(SelfTestActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.btn_start_test).performClick()
        val result = activity.findViewById<TextView>(R.id.tv_test_result)
        PersonTestEnv.await(30_000) { result.text.toString() == activity.getString(R.string.str_self_test_finished) }
        fun state(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(activity.getString(R.string.str_check_failed), state(R.id.tv_check_location))
        // the backend holds the driver as normal, so the account check passes
        assertEquals(activity.getString(R.string.str_check_passed), state(R.id.tv_check_account))
    }
}
