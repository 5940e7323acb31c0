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

/** Job P7: wallet home shows the balance the backend holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P07WalletHomeTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p7_walletHomeShowsBalance() {
        env.driver.balanceFen = 12345
        val activity = Robolectric.buildActivity(WalletHomeActivity::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.tv_balance)
        PersonTestEnv.await { balance.text.toString() == "123.45" }
    }
}
