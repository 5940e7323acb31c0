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

/** Job P6: the bill list shows the backend's bills by day, and the filter types. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P06WalletListTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun p6_billListShowsDaysWithBills() {
        val now = System.currentTimeMillis()
        env.driver.bills.add(mapOf("transactionsNo" to "T1", "typeId" to 1, "typeName" to "订单收入", "funds" to "1500", "createdAt" to "$now"))
        env.driver.bills.add(mapOf("transactionsNo" to "T2", "typeId" to 2, "typeName" to "提现", "funds" to "-500", "createdAt" to "$now"))
        val activity = Robolectric.buildActivity(WalletListActivity::class.java).setup().get()
        val filter = activity.findViewById<RecyclerView>(R.id.rv_filter)
        PersonTestEnv.await { filter.adapter!!.itemCount == 2 }
        val list = activity.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // one day row and its two bills
        PersonTestEnv.await { (list.adapter as com.dorrenor.module.personmodule.adapter.BillAdapter).data.size == 3 }
        PersonTestEnv.await { activity.findViewById<TextView>(R.id.tv_monthly_income).text.toString() == "+15.00" }
    }
}
