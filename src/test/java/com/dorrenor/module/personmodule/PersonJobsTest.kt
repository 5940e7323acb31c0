package com.dorrenor.module.personmodule

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager as SystemLocationManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.covid.ui.HealthReportEditActivity
import com.bralevex.library.covid.ui.HealthReportResultActivity
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.dorrenor.module.personmodule.adapter.BillAdapter
import com.dorrenor.module.personmodule.adapter.ChooseBrandAdapter
import com.dorrenor.module.personmodule.view.HeatOverlayView
import com.fenrano.api.CacheModel
import com.talrivan.driver.TestBackend
import com.talrivan.driver.TestTcp
import com.talrivan.driver.awaitStartedActivity
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.startedScreen
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.ui.activity.MainActivity
import com.dorrenor.widget.view.HomeBottomBar
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.bralevex.library.covid.R as CR

/** Jobs P1-P14 and H2's health branch: the personal centre, account and wallet screens, opened by route or from the screen that opens them. */
@RunWith(RobolectricTestRunner::class)
class PersonJobsTest {
    private val server = TestBackend.server
    private val driver = signedInDriver()

    @After
    fun tearDown() {
        // The backend is shared by every test, so the switches this class turns on are turned back
        // off here.
        server.healthRule = mapOf("enable" to false)
        server.navDisabledCities -= "310100"
        // Cleared so a location fix set by one test does not reach the next.
        System.clearProperty("location.fix")
        resetAppStatics()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [id] on this screen and returns the screen that the tap opened. */
    private fun <T : Activity> Activity.open(id: Int): T {
        findViewById<View>(id).performClick()
        return startedScreen()
    }

    private fun RecyclerView.tap(position: Int) {
        // Measuring and laying out makes the row at position exist as a view.
        // findViewHolderForAdapterPosition returns null for a row with none.
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun Activity.sendReport(temperature: String) {
        findViewById<EditText>(CR.id.health_report_temperature).setText(temperature)
        findViewById<View>(CR.id.health_report_submit).performClick()
    }

    @Test
    fun p1_personalCenterShowsDriverAuditAndFunctions() {
        // profileAudit 2 is expected to show the audit label in color_FF8207.
        driver.profileAudit = 2
        val center = openRoute<PersonalCenterActivity>("/person/center")
        assertEquals(driver.name, center.text(R.id.txt_driver_name))
        assertEquals(driver.carNo, center.text(R.id.txt_driver_num))
        val audit = center.findViewById<TextView>(R.id.user_info_audit)
        waitFor("the audit label") { audit.visibility == View.VISIBLE }
        assertEquals(center.getColor(R.color.color_FF8207), audit.currentTextColor)
        // Five functions with the health rule off. Enabling it adds the health report item, giving
        // the six waited for in the next test.
        assertEquals(5, center.findViewById<RecyclerView>(R.id.rvFunctions).adapter!!.itemCount)
    }

    /** P1's health report: with none sent today the tap opens the form (an empty one is refused); once sent, the result. */
    @Test
    fun p1_healthReport_formWhenNoneSentThenTheResult() {
        server.healthRule = mapOf("enable" to true)
        val center = openRoute<PersonalCenterActivity>("/person/center")
        val grid = center.findViewById<RecyclerView>(R.id.rvFunctions)
        val adapter = grid.adapter as PersonalCenterActivity.FunctionAdapter
        waitFor("the health report item") { adapter.itemCount == 6 }
        // The item is found by its name, so the test does not depend on where the grid places it.
        val item = adapter.data.indexOfFirst { it.name == center.getString(R.string.str_health_report) }

        grid.tap(item)
        val form = startedScreen<HealthReportEditActivity>()
        // An empty form is refused with a toast and stays open.
        form.findViewById<View>(CR.id.health_report_submit).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "请填写体温" }
        assertFalse(form.isFinishing)
        form.sendReport("36.5")
        waitFor("the report") { form.isFinishing }
        assertEquals(1, driver.healthReport!!["status"])

        // The second tap, after today's report was sent, opens the result instead of the form.
        grid.tap(item)
        val result = startedScreen<HealthReportResultActivity>()
        waitFor("today's report") { result.text(CR.id.health_report_status) == "已通过" }
        assertEquals("体温：36.5℃", result.text(CR.id.health_report_temperature))
    }

    /** H2's health branch: going online from home with the health rule on asks for today's report; once it is sent, the driver goes online. */
    @Test
    fun h2_goingOnlineWithTheHealthRuleAsksForTheReportThenGoesOnline() {
        server.healthRule = mapOf("enable" to true)
        driver.signedProtocols[101] = "1.0"
        // Reading the property initialises TestTcp before home opens and needs the TCP link.
        TestTcp.server
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so going online is not held up by permission requests or a disabled GPS
        // provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager).setProviderEnabled(SystemLocationManager.GPS_PROVIDER, true)
        val home = openRoute<MainActivity>("/app/home")
        waitFor("the TCP link") { TcpUtil.getInstance().isConnected }
        // Draining the started-activity queue means the startedScreen call below sees only what
        // the health prompt opens.
        while (shadowOf(app).nextStartedActivity != null) Unit // what home opened on its own

        // Child 1 of the bottom bar starts going online. The first tap meets the health prompt;
        // the second, after the report, goes through.
        val start = home.findViewById<HomeBottomBar>(com.torsavio.module.business.R.id.bottomBar).getChildAt(1)
        start.performClick()
        val prompt = home.getString(com.torsavio.module.business.R.string.prompt_daily_health_report)
        // The message must match, so another dialog showing at the time does not count as the
        // prompt.
        waitFor("the health-report prompt") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shadowOf(it).message == prompt } == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val form = startedScreen<HealthReportEditActivity>()
        form.sendReport("36.6")
        waitFor("the report") { form.isFinishing }

        start.performClick()
        waitFor("going online") { UserCacheModel.instance.workStatus == UserEntity.WorkStatus.ONLINE }
        assertTrue(driver.online)
    }

    /** P2 and P3: the cancel row shows when the backend allows it and opens cancellation with the masked phone. */
    @Test
    fun p2_p3_cancelRowShownWhenAllowedOpensCancellation() {
        val account = openRoute<AccountActivity>("/person/account")
        val row = account.findViewById<View>(R.id.ll_account_cancel)
        waitFor("the cancel row") { row.visibility == View.VISIBLE }
        val cancel = account.open<AccountCancelActivity>(R.id.ll_account_cancel)
        // The phone is masked as "139****" plus its last four digits, e.g. 13912345678 becomes
        // 139****5678.
        assertTrue(cancel.text(R.id.account_cancel_phone).endsWith("139****" + driver.phone.takeLast(4)))
        cancel.findViewById<View>(R.id.account_cancel_next).performClick()
        assertEquals(AccountCancelResultActivity::class.java.name, awaitStartedActivity()?.component?.className)
    }

    @Test
    fun p4_versionAndBuildDetailsAfterFiveTaps() {
        val about = openRoute<AboutUsActivity>("/person/aboutus")
        val version = about.findViewById<TextView>(R.id.tv_version)
        assertTrue(version.text.startsWith(about.getString(R.string.app_name) + " V"))
        repeat(5) {
            version.performClick()
            // Each tap is followed by 600 ms of main-looper time, spreading the five taps over 3
            // s.
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        }
        // After the fifth tap the version line gains the build details, "_2726_" among them.
        assertTrue(version.text.contains("_2726_"))
    }

    /** P5: personal info lists the driver's rows and one block per certificate from the backend. */
    @Test
    fun p5_personalInfoShowsExtensionRowsAndCertificates() {
        UserCacheModel.instance.getUser().userExtension.add(UserEntity.Extension("从业资格证", "123"))
        val info = openRoute<AccountActivity>("/person/account").open<PersonalInfoActivity>(R.id.ll_personal_information)
        // The one extension added above gives exactly one child in extension_data.
        assertEquals(1, info.findViewById<android.view.ViewGroup>(R.id.extension_data).childCount)
        val content = info.findViewById<android.view.ViewGroup>(R.id.ll_content)
        // four rows of the layout, then one block per certificate (the backend holds two)
        waitFor("the certificates") { content.childCount == 6 }
    }

    /** P6: the bills by day; the monthly header follows the tab in view and the filter's types. */
    @Test
    fun p6_billListByDayAndTheHeaderFollowsTabAndFilter() {
        // Both bills are stamped now so they fall in the current month's summary.
        val now = "${System.currentTimeMillis()}"
        driver.bills.add(mapOf("transactionsNo" to "T1", "typeId" to 1, "typeName" to "订单收入", "funds" to "1500", "createdAt" to now))
        driver.bills.add(mapOf("transactionsNo" to "T2", "typeId" to 2, "typeName" to "提现", "funds" to "-500", "createdAt" to now))
        val list = openRoute<WalletHomeActivity>("/person/wallethome").open<WalletListActivity>(R.id.ll_bill_list)
        val filter = list.findViewById<RecyclerView>(R.id.rv_filter)
        waitFor("the filter types") { filter.adapter!!.itemCount == 2 }
        val bills = list.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Three entries: one day header and its two bills.
        waitFor("a day and its two bills") { (bills.adapter as BillAdapter).data.size == 3 }
        fun header() = list.text(R.id.tv_monthly_income) + " " + list.text(R.id.tv_monthly_expense)
        // Funds are in fen: 1500 shows as income +15.00, and -500 as expense +5.00.
        waitFor("this month's summary") { header() == "+15.00 +5.00" }

        list.findViewById<View>(R.id.tv_tab_income).performClick()
        // The income tab keeps the income and zeroes the expense: "+15.00 0.00".
        waitFor("the income tab's summary") { header() == "+15.00 0.00" }
        list.findViewById<View>(R.id.tv_tab_all).performClick()
        filter.tap(1) // 提现
        list.findViewById<View>(R.id.tv_filter_confirm).performClick()
        // Filtered to withdrawals, only the 500 fen expense counts: "0.00 +5.00".
        waitFor("the filtered summary") { header() == "0.00 +5.00" }
    }

    @Test
    fun p7_walletHomeShowsBalance() {
        // 12345 fen shows as 123.45.
        driver.balanceFen = 12345
        val home = openRoute<WalletHomeActivity>("/person/wallethome")
        waitFor("the balance") { home.text(R.id.tv_balance) == "123.45" }
    }

    @Test
    fun p8_billDetailShowsTheBill() {
        driver.bills.add(mapOf("transactionsNo" to "T9", "typeId" to 1, "typeName" to "订单收入", "funds" to "2500", "createdAt" to "${System.currentTimeMillis()}"))
        val detail = openRoute<WalletDetailActivity>("/person/walletdetail") { withString("ID", "T9") }
        waitFor("the bill") { detail.text(R.id.tv_bill_type) == "订单收入" }
        // 2500 fen shows as +25.00.
        assertEquals("+25.00", detail.text(R.id.tv_bill_amount))
    }

    /** P9: the balance and rule show on open; a refused withdrawal shows the backend's message, an accepted one opens its detail. */
    @Test
    fun p9_withdrawShowsTheRuleOnOpenThenRefusalAndDetail() {
        driver.balanceFen = 5000
        driver.aliPayAccount = "a@example.com"
        val screen = openRoute<WalletHomeActivity>("/person/wallethome").open<WithdrawActivity>(R.id.btn_withdraw)
        // The balance of 5000 fen is shown as "+50.00".
        waitFor("the rule") { screen.text(R.id.tv_rule) == "单笔1元至5000元" }
        assertEquals("+50.00", screen.text(R.id.tv_balance))

        // 80 exceeds the 50.00 balance and must be refused without touching it.
        screen.findViewById<EditText>(R.id.et_amount).setText("80")
        screen.findViewById<TextView>(R.id.btn_withdraw).performClick()
        waitFor("the refusal") { screen.text(R.id.tv_withdraw_tip).isNotEmpty() }
        assertEquals("余额不足", screen.text(R.id.tv_withdraw_tip))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertEquals(5000L, driver.balanceFen)

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the button ignores taps within 500 ms
        // 12.5 is 1250 fen, leaving 5000 - 1250 = 3750 fen.
        screen.findViewById<EditText>(R.id.et_amount).setText("12.5")
        screen.findViewById<TextView>(R.id.btn_withdraw).performClick()
        waitFor("the withdrawal") { screen.isFinishing }
        assertEquals(3750L, driver.balanceFen)
        // The detail screen opened after the withdrawal carries the backend's withdrawal number.
        assertEquals(driver.withdraws.first()["withdrawNo"], awaitStartedActivity()!!.getStringExtra(WithdrawDetailActivity.EXTRA_NO))
    }

    /** P10: bind Alipay: the code is sent (type 3), the countdown blocks re-sending, the bind reaches the backend. */
    @Test
    fun p10_sendCodeCountsDownAndBinds() {
        val bind = openRoute<WalletHomeActivity>("/person/wallethome").open<BindAliPayActivity>(R.id.ll_bind_alipay)
        bind.findViewById<TextView>(R.id.btn_send_code).performClick()
        // The code is sent with type "3". It is polled because sending goes through the backend
        // asynchronously.
        waitFor("the code") { server.smsCode(driver.phone, "3") != null }
        waitFor("the countdown") { bind.text(R.id.btn_send_code).endsWith("秒") }
        bind.findViewById<EditText>(R.id.et_account).setText("driver@example.com")
        // The code typed in is the one the backend issued, read back by phone and type.
        bind.findViewById<EditText>(R.id.et_code).setText(server.smsCode(driver.phone, "3"))
        bind.findViewById<TextView>(R.id.btn_bind).performClick()
        waitFor("the bind") { bind.isFinishing }
        assertEquals("driver@example.com", driver.aliPayAccount)
    }

    /** P11: the self test runs its four checks; without location permission the location check fails, the account check passes. */
    @Test
    fun p11_locationCheckFailsWithoutPermission() {
        val test = openRoute<SettingActivity>("/person/setting").open<SelfTestActivity>(R.id.ll_self_test)
        test.findViewById<TextView>(R.id.btn_start_test).performClick()
        // The four checks together can take long, hence the 30 s limit.
        waitFor("the checks", 30_000) { test.text(R.id.tv_test_result) == test.getString(R.string.str_self_test_finished) }
        assertEquals(test.getString(R.string.str_check_failed), test.text(R.id.tv_check_location))
        assertEquals(test.getString(R.string.str_check_passed), test.text(R.id.tv_check_account))
    }

    /** P11: a tap on start while the screen closes runs no check (and does not crash). */
    @Test
    fun p11_startTappedAsTheScreenClosesRunsNoCheck() {
        val test = openRoute<SettingActivity>("/person/setting").open<SelfTestActivity>(R.id.ll_self_test)
        // The screen is finishing before the tap, and the result line must not switch to
        // self-testing.
        test.finish()
        test.findViewById<TextView>(R.id.btn_start_test).performClick()
        assertTrue(test.text(R.id.tv_test_result) != test.getString(R.string.str_self_testing))
    }

    @Test
    fun p12_heatAreasAroundTheLocation() {
        CacheModel.instance.location = VenusLocation().apply { latitude = 39.9; longitude = 116.4; cityCode = "110100" }
        // Three "lng,lat" vertices joined by "#" make a triangle: 3 points at heat level 3.
        server.heatAreas["110100"] = mutableListOf(mapOf("vertex" to "116.3,39.8#116.5,39.8#116.4,40.0", "heatLv" to 3))
        val heat = openRoute<SettingActivity>("/person/setting").open<HeatOverlayActivity>(R.id.ll_heat_map)
        val view = heat.findViewById<HeatOverlayView>(R.id.heat_view)
        waitFor("the areas") { view.areas.isNotEmpty() }
        assertEquals(3, view.areas[0].getPoints()!!.size)
        assertEquals(3, view.areas[0].getHeatLevel())
        // the view is redrawn every 1.5 s, on the main thread only
        shadowOf(view).clearWasInvalidated()
        // Real time passes here while the main looper is not idled, so a redraw could only come
        // from off the main thread. None must come.
        Thread.sleep(1700)
        assertFalse(shadowOf(view).wasInvalidated())
        waitFor("a redraw") { shadowOf(view).wasInvalidated() }
    }

    @Test
    fun p13_modeLoadedAndSaved() {
        // With realTimeOrder false, the screen should load with real-time unchecked and
        // reservation checked.
        driver.realTimeOrder = false
        val mode = openRoute<ModeSettingActivity>("/person/mode_setting")
        val reservation = mode.findViewById<CheckBox>(R.id.cb_reservation)
        waitFor("the mode") { !mode.findViewById<CheckBox>(R.id.cb_real_time).isChecked && reservation.isChecked }
        reservation.isChecked = false
        mode.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the save") { mode.isFinishing }
        // Unchecking reservation and saving must reach the backend as reservationOrder false.
        assertEquals(false, driver.reservationOrder)
    }

    @Test
    fun p14_outsideNavigationFollowsTheCity() {
        // 310100 is marked as a city without outside navigation, and the fix below lies in it.
        server.navDisabledCities += "310100"
        LocationManager.getInstance().pushFix(VenusLocation().apply { latitude = 31.23; longitude = 121.47; cityCode = "310100" })
        val navi = openRoute<SettingActivity>("/person/setting").open<NaviSettingActivity>(R.id.ll_navi_setting)
        waitFor("the navigation state") { navi.text(R.id.tv_navi_state).isNotEmpty() }
        assertEquals(navi.getString(R.string.str_navi_inside_only), navi.text(R.id.tv_navi_state))
    }

    /** P14 with no location yet: nothing to ask, and the loading dialog goes away. */
    @Test
    fun p14_withoutALocationTheLoadingEnds() {
        // With no last location the screen has nothing to ask the backend.
        LocationManager.getInstance().client.lastLocation = null
        openRoute<SettingActivity>("/person/setting").open<NaviSettingActivity>(R.id.ll_navi_setting)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Choosing the brand: a return from the city screen clears the chosen brand, so the entrance asks for one again. */
    @Test
    fun chooseBrand_afterTheCityScreenTheEntranceAsksForABrandAgain() {
        // The fix is given as "lat,lng,cityCode,name".
        System.setProperty("location.fix", "39.9,116.4,110100,北京")
        val screen = openRoute<ChooseBrandActivity>("/person/choose_brand")
        waitFor("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rv_brands)
        waitFor("the brands") { (list.adapter as ChooseBrandAdapter).data.isNotEmpty() }
        list.tap(0)
        screen.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        screen.findViewById<View>(R.id.switchCity).performClick()
        // A cancelled return with no data still clears the chosen brand.
        shadowOf(screen).receiveResult(awaitStartedActivity()!!, Activity.RESULT_CANCELED, null)
        screen.findViewById<View>(R.id.btn_entrance).performClick()
        assertEquals(screen.getString(R.string.str_choose_brand), ShadowToast.getTextOfLatestToast())
    }
}
