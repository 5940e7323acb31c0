package com.dorrenor.module.personmodule

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job P9: withdraw; a withdrawal the backend refuses shows its message, an accepted one opens its detail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P09WithdrawTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p9_refusedWithdrawalShowsBackendMessage() {
        env.driver.balanceFen = 5000
        env.driver.aliPayAccount = "a@example.com"
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_amount).setText("80")
        activity.findViewById<TextView>(R.id.btn_withdraw).performClick()
        val tip = activity.findViewById<TextView>(R.id.tv_withdraw_tip)
        PersonTestEnv.await { tip.text.isNotEmpty() }
        assertEquals("余额不足", tip.text.toString())
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertEquals(5000L, env.driver.balanceFen)

        activity.findViewById<EditText>(R.id.et_amount).setText("12.5")
        activity.findViewById<TextView>(R.id.btn_withdraw).performClick()
        PersonTestEnv.await { activity.isFinishing }
        assertEquals(3750L, env.driver.balanceFen)
        val detail = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(env.driver.withdraws.first()["withdrawNo"], detail.getStringExtra(WithdrawDetailActivity.EXTRA_NO))
    }
}
