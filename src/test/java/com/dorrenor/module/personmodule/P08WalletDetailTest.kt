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

/** Job P8: a bill's detail comes from the backend by its transaction number. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P08WalletDetailTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p8_billDetailShowsTheBill() {
        env.driver.bills.add(mapOf("transactionsNo" to "T9", "typeId" to 1, "typeName" to "订单收入", "funds" to "2500", "createdAt" to "${System.currentTimeMillis()}"))
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletDetailActivity::class.java).putExtra("ID", "T9")
        val activity = Robolectric.buildActivity(WalletDetailActivity::class.java, intent).setup().get()
        val type = activity.findViewById<TextView>(R.id.tv_bill_type)
        PersonTestEnv.await { type.text.toString() == "订单收入" }
        assertEquals("+25.00", activity.findViewById<TextView>(R.id.tv_bill_amount).text.toString())
    }
}
