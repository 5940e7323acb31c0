package com.dorrenor.module.personmodule

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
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
import org.robolectric.shadows.ShadowToast

/** Jobs P1-P14: the personal centre, account and wallet screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonJobsTest {
    private val env = PersonTestEnv()

    @Before
    fun setUp() {
        env.start()
    }

    @After
    fun tearDown() = env.stop()

    /** Job P1: the personal centre shows the driver, the audit state from the backend and the function grid. */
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

    /** Job P2: the account screen offers cancellation only when the backend allows it. */
    @Test
    fun p2_cancelRowShownWhenBackendAllows() {
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val cancel = activity.findViewById<View>(R.id.ll_account_cancel)
        PersonTestEnv.await { cancel.visibility == View.VISIBLE }
    }

    /** Job P3: account cancellation shows the masked phone and goes on to the result screen. */
    @Test
    fun p3_cancelShowsMaskedPhoneAndOpensResult() {
        val activity = Robolectric.buildActivity(AccountCancelActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.account_cancel_phone).text.endsWith("139****0008"))
        activity.findViewById<View>(R.id.account_cancel_next).performClick()
        assertEquals(AccountCancelResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Job P4: About shows the version; five quick taps add the build details. */
    @Test
    fun p4_versionAndBuildDetailsAfterFiveTaps() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val version = activity.findViewById<TextView>(R.id.tv_version)
        assertTrue(version.text.startsWith(activity.getString(R.string.app_name) + " V"))
        repeat(5) {
            version.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        }
        assertTrue(version.text.contains("_2726_"))
    }

    /** Job P5: personal info lists the driver's rows and one block per certificate from the backend. */
    @Test
    fun p5_personalInfoShowsExtensionRowsAndCertificates() {
        val user = com.bralevex.library.baselibrary.cache.UserCacheModel.instance.getUser()
        user.userExtension.add(com.bralevex.library.baselibrary.entity.UserEntity.Extension("从业资格证", "123"))
        val activity = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        assertEquals(1, activity.findViewById<android.view.ViewGroup>(R.id.extension_data).childCount)
        val content = activity.findViewById<android.view.ViewGroup>(R.id.ll_content)
        // four rows of the layout, then one block per certificate (the backend holds two)
        PersonTestEnv.await { content.childCount == 6 }
    }

    /** Job P6: the bill list shows the backend's bills by day, and the filter types. */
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

    /** Job P7: wallet home shows the balance the backend holds. */
    @Test
    fun p7_walletHomeShowsBalance() {
        env.driver.balanceFen = 12345
        val activity = Robolectric.buildActivity(WalletHomeActivity::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.tv_balance)
        PersonTestEnv.await { balance.text.toString() == "123.45" }
    }

    /** Job P8: a bill's detail comes from the backend by its transaction number. */
    @Test
    fun p8_billDetailShowsTheBill() {
        env.driver.bills.add(mapOf("transactionsNo" to "T9", "typeId" to 1, "typeName" to "订单收入", "funds" to "2500", "createdAt" to "${System.currentTimeMillis()}"))
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletDetailActivity::class.java).putExtra("ID", "T9")
        val activity = Robolectric.buildActivity(WalletDetailActivity::class.java, intent).setup().get()
        val type = activity.findViewById<TextView>(R.id.tv_bill_type)
        PersonTestEnv.await { type.text.toString() == "订单收入" }
        assertEquals("+25.00", activity.findViewById<TextView>(R.id.tv_bill_amount).text.toString())
    }

    /** Job P9: withdraw; a withdrawal the backend refuses shows its message, an accepted one opens its detail. */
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

        // the button ignores taps within 500 ms of the last one
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        activity.findViewById<EditText>(R.id.et_amount).setText("12.5")
        activity.findViewById<TextView>(R.id.btn_withdraw).performClick()
        PersonTestEnv.await { activity.isFinishing }
        assertEquals(3750L, env.driver.balanceFen)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(env.driver.withdraws.first()["withdrawNo"], detail.getStringExtra(WithdrawDetailActivity.EXTRA_NO))
    }

    /** Job P10: bind Alipay: the code is sent (type 3), the countdown blocks re-sending, the bind reaches the backend. */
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

    /** Job P11: the self test runs its four checks; without location permission the location check is reported failed. */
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

    /** Job P12: the heat map loads the backend's areas around the current location. */
    @Test
    fun p12_heatAreasAroundTheLocation() {
        com.fenrano.api.CacheModel.instance.location = com.bralevex.library.location.common.entity.VenusLocation().apply { latitude = 39.9; longitude = 116.4; cityCode = "110100" }
        env.server.heatAreas["110100"] = mutableListOf(mapOf("vertex" to "116.3,39.8#116.5,39.8#116.4,40.0", "heatLv" to 3))
        val activity = Robolectric.buildActivity(HeatOverlayActivity::class.java).setup().get()
        val view = activity.findViewById<com.dorrenor.module.personmodule.view.HeatOverlayView>(R.id.heat_view)
        PersonTestEnv.await { view.areas.isNotEmpty() }
        assertEquals(3, view.areas[0].getPoints()!!.size)
        assertEquals(3, view.areas[0].getHeatLevel())
    }

    /** Job P13: the order mode comes from the backend and saving it closes the screen. */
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

    /** Job P14: the navigation setting follows the backend's switch for the city of the last fix. */
    @Test
    fun p14_outsideNavigationFollowsTheCity() {
        env.server.navDisabledCities += "310100"
        LocationManager.getInstance().pushFix(VenusLocation().apply { latitude = 31.23; longitude = 121.47; cityCode = "310100" })
        val activity = Robolectric.buildActivity(NaviSettingActivity::class.java).setup().get()
        val state = activity.findViewById<TextView>(R.id.tv_navi_state)
        PersonTestEnv.await { state.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.str_navi_inside_only), state.text.toString())
    }
}
