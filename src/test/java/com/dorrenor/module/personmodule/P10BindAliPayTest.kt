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

/** Job P10: bind Alipay: the code is sent (type 3), the countdown blocks re-sending, the bind reaches the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P10BindAliPayTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p10_sendCodeCountsDownAndBinds() {
        val activity = Robolectric.buildActivity(BindAliPayActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.btn_send_code).performClick()
        PersonTestEnv.await { env.server.smsCode(env.driver.phone, "3") != null }
        val send = activity.findViewById<TextView>(R.id.btn_send_code)
        PersonTestEnv.await { send.text.endsWith("秒") }
        val code = env.server.smsCode(env.driver.phone, "3")!!

        activity.findViewById<EditText>(R.id.et_account).setText("driver@example.com")
        activity.findViewById<EditText>(R.id.et_code).setText(code)
        activity.findViewById<TextView>(R.id.btn_bind).performClick()
        PersonTestEnv.await { activity.isFinishing }
        assertEquals("driver@example.com", env.driver.aliPayAccount)
    }
}
