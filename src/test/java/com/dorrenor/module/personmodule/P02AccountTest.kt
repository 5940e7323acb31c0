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

/** Job P2: the account screen offers cancellation only when the backend allows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P02AccountTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p2_cancelRowShownWhenBackendAllows() {
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val cancel = activity.findViewById<View>(R.id.ll_account_cancel)
        PersonTestEnv.await { cancel.visibility == View.VISIBLE }
    }
}
