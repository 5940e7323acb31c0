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

/** Job P3: account cancellation shows the masked phone and goes on to the result screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P03AccountCancelTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p3_cancelShowsMaskedPhoneAndOpensResult() {
        val activity = Robolectric.buildActivity(AccountCancelActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.account_cancel_phone).text.endsWith("139****0008"))
        activity.findViewById<View>(R.id.account_cancel_next).performClick()
        assertEquals(AccountCancelResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
