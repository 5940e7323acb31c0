/*
 * Drives the sign-in screens under Robolectric against the shared TestBackend server. Each test
 * opens a screen through its ARouter route and acts on its views. It then checks which activity
 * was started next, what was stored, or what result the screen returned. setUp gives every test a
 * location fix through the location.fix system property, which LocationManager reads as
 * lat,lng,cityCode,city. tearDown resets the app's statics and clears that property. Tests that
 * need an SMS code poll server.smsCode until it is non-null before typing the code.
 */
package com.torsavio.module.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.ChooseBrandActivity
import com.dorrenor.module.personmodule.SelectCityActivity
import com.dorrenor.module.personmodule.adapter.ChooseBrandAdapter
import com.dorrenor.widget.index.IndexLayout
import com.talrivan.driver.TestBackend
import com.talrivan.driver.awaitStartedActivity
import com.talrivan.driver.openRoute
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.startedScreen
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.response.common.OpenCity
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.webview.WebViewActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.dorrenor.module.personmodule.R as PR

/** Jobs L1-L7 and L9: the sign-in screens, opened by their routes under MarsApplication, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    /**
     * One server object is shared by all tests. smsCode(mobile) yields the code sent to that
     * number, and the tests poll it until it is non-null.
     */
    private val server = TestBackend.server
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // In LocationManager's order, this gives latitude 39.9, longitude 116.4, city code 110100
        // and city 北京. L1 expects this city name on the brand screen, and L2 expects this name and
        // code from the located row.
        System.setProperty("location.fix", "39.9,116.4,110100,北京")
    }

    @After
    fun tearDown() {
        // Runs after every test, whether it passed or failed. The next test starts from reset
        // statics and with no location.fix, so a one-time location request then fails with code 1.
        resetAppStatics()
        System.clearProperty("location.fix")
    }

    /** Lets a second of the app's clock pass (the click debounce). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Gives the started activity's class name, or null when nothing was started. Comparing it with
     * an expected class then fails as an assertion, not as a null dereference.
     */
    private fun startedClass() = awaitStartedActivity()?.component?.className

    /**
     * Polls until the newest dialog is showing, then presses its positive button. It then drains
     * the main looper so the work the consent triggers has run before the caller goes on.
     */
    private fun agreeDialog() {
        waitFor("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Types a code and presses login in one step. A null code leaves the field empty, as
     * TextView.setText(null) does.
     */
    private fun Activity.enterCode(code: String?) {
        findViewById<EditText>(R.id.et_code).setText(code)
        findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun L1_chooseBrand_consentLocatedCityBrandsThenMobile() {
        // Consent is stored under PROTOCOL_APP_DIALOG_SHOWED, and the city label follows the fix
        // from setUp. Picking the first brand with the protocol box ticked opens the mobile screen
        // and sets ParamConfig.brandNo to B01.
        val screen = openRoute<ChooseBrandActivity>("/person/choose_brand")
        agreeDialog()
        assertTrue(SPUtil.getBoolean("PROTOCOL_APP_DIALOG_SHOWED", false))
        val list = screen.findViewById<RecyclerView>(PR.id.rv_brands)
        waitFor("the brands of 北京") { (list.adapter as ChooseBrandAdapter).data.isNotEmpty() }
        assertEquals("北京", screen.text(PR.id.tv_switch_city))
        // A RecyclerView makes no holders until it is measured and laid out. A 1080 x 1920 layout
        // is therefore forced before the first row is looked up.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<CheckBox>(PR.id.cb_protocol).isChecked = true
        screen.findViewById<View>(PR.id.btn_entrance).performClick()
        assertEquals(InputMobileActivity::class.java.name, startedClass())
        assertEquals("B01", ParamConfig.brandNo)
    }

    @Test
    fun L2_selectCity_indexedListAndLocatedRowReturnCity() {
        val screen = openRoute<SelectCityActivity>("/person/select_city")
        val index = screen.findViewById<IndexLayout>(PR.id.indexLayout)
        waitFor("the cities") { (index.recyclerView.adapter?.itemCount ?: 0) >= 4 } // B 北京, S 上海
        waitFor("the located city") { screen.text(PR.id.tv_locate_city) == "北京" }
        // The located row returns RESULT_OK with an OpenCity whose cityCode is the third field of
        // location.fix.
        screen.findViewById<View>(PR.id.rl_locate).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("110100", shadowOf(screen).resultIntent.getParcelableExtra<OpenCity>("select_city")!!.cityCode)
    }

    @Test
    fun L3_phoneEntry_formatsRefusesInvalidAndGoesToCode() {
        val screen = openRoute<InputMobileActivity>("/login/mobile")
        agreeDialog()
        val field = screen.findViewById<EditText>(R.id.et_mobile)
        val next = screen.findViewById<Button>(R.id.btn_next_step)
        // Five digits are not a valid number, yet the button's state follows only the protocol
        // box. The button is off before the tick and on after it, and a tap then shows the error
        // toast.
        field.setText("12345")
        assertFalse(next.isEnabled)
        screen.findViewById<CheckBox>(R.id.cb_protocol_stuff).isChecked = true
        assertTrue(next.isEnabled)
        next.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        field.setText("")
        "13812345678".forEach { field.append(it.toString()) }
        assertEquals("138 1234 5678", field.text.toString())
        // Lets the debounce window from the earlier tap end before tapping again.
        later()
        next.performClick()
        val code = awaitStartedActivity()!!
        assertEquals(InputCodeActivity::class.java.name, code.component!!.className)
        assertEquals("13812345678", code.getStringExtra("mobile"))
    }

    /** A typo keeps the sent code: the right one still signs in, with no new code and no wait for the countdown. */
    @Test
    fun L4_code_wrongCodeThenTheRightOneSignsInWithoutWaiting() {
        val screen = openRoute<InputCodeActivity>("/login/code") { withString("mobile", "13900000001") }
        waitFor("the SMS code") { server.smsCode("13900000001") != null }
        val sent = server.smsCode("13900000001")!!
        // Picks a code sure to differ from the sent one: 222222 if the server sent 111111,
        // otherwise 111111.
        screen.enterCode(if (sent == "111111") "222222" else "111111")
        waitFor("the refusal") { screen.text(R.id.tv_error).isNotEmpty() }
        assertEquals("验证码错误", screen.text(R.id.tv_error))
        later() // past the click debounce, well within the 60 s countdown
        // One second into the countdown, resend is still off, so the sign-in below reuses the
        // first code.
        assertFalse(screen.findViewById<View>(R.id.tv_resend).isEnabled)
        screen.enterCode(sent)
        assertEquals(RegisterActivity::class.java.name, startedClass())
        assertTrue(UserCacheModel.instance.isLogin())
        assertEquals("13900000001", UserCacheModel.instance.getUser().phone)
    }

    /** A new driver signs in and is sent to the register page, whose address carries the config's query and the app name. */
    @Test
    fun L5_registrationStatus_newDriverGoesToTheRegisterPage() {
        val mobile = openRoute<InputMobileActivity>("/login/mobile")
        agreeDialog()
        mobile.findViewById<EditText>(R.id.et_mobile).setText("13900000002")
        mobile.findViewById<CheckBox>(R.id.cb_protocol_stuff).isChecked = true
        mobile.findViewById<View>(R.id.btn_next_step).performClick()
        val code = startedScreen<InputCodeActivity>()
        waitFor("the SMS code") { server.smsCode("13900000002") != null }
        code.enterCode(server.smsCode("13900000002"))
        startedScreen<RegisterActivity>()

        // After RegisterActivity comes up, the next started activity is the web page. Its url
        // extra is parsed to check the path, the channel query, and that appName equals the app's
        // label.
        val page = awaitStartedActivity()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = Uri.parse(page.getStringExtra("url"))
        assertEquals("/register", url.path)
        assertEquals("driver", url.getQueryParameter("channel"))
        assertEquals(app.applicationInfo.loadLabel(app.packageManager).toString(), url.getQueryParameter("appName"))
    }

    @Test
    fun L5_registrationStatus_rejectedShowsReason() {
        // With audit status 2 and a reason, the summary becomes visible as a fixed prefix followed
        // by failMsg. The button text changes as well.
        signedInDriver().apply { auditStatus = 2; failMsg = "照片不清晰" }
        val screen = openRoute<RegisterActivity>("/login/register")
        waitFor("the audit status") { screen.findViewById<View>(R.id.tv_summary).visibility == View.VISIBLE }
        assertEquals("未通过原因：照片不清晰", screen.text(R.id.tv_summary))
        assertEquals("重新注册", screen.text(R.id.btn_register))
    }

    /** After the change the screen, shown again, holds the new number. */
    @Test
    fun L6_changeMobile_offlineDriverConfirmsNewNumberByCode() {
        val driver = signedInDriver("13900000003")
        ARouter.getInstance().build("/login/updateMobile").navigation()
        // Robolectric only records the intent that ARouter starts, so the screen is built from
        // that intent here. Building it by hand lets the test pause and resume it later.
        val screen = Robolectric.buildActivity(UpdateMobileActivity::class.java, awaitStartedActivity()).setup()
        // The bound number is masked to its first three and last four digits.
        assertEquals("当前绑定手机号：139****0003", screen.get().text(R.id.tv_mobile_info))
        screen.get().findViewById<View>(R.id.btn_update_mobile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.dorrenor.widget.R.id.btn_dialog_positive).performClick()
        val input = startedScreen<InputNewMobileActivity>()
        // The screen is paused while the change happens and resumed at the end. At that point its
        // label is expected to show the new number.
        screen.pause()
        input.findViewById<EditText>(R.id.et_new_mobile).setText("13900000004")
        input.findViewById<View>(R.id.btn_next).performClick()
        val code = startedScreen<InputCodeActivity>()
        // Polls for the code sent to the new number under the extra argument "2", which the
        // sign-in tests do not pass.
        waitFor("the SMS code") { server.smsCode("13900000004", "2") != null }
        code.enterCode(server.smsCode("13900000004", "2"))
        waitFor("the change") { code.isFinishing }
        // Robolectric passes results between activities only when told to. The code screen's
        // result code is therefore delivered to the new-number screen by hand, and that screen
        // must then finish.
        shadowOf(input).receiveResult(code.intent, shadowOf(code).resultCode, null)
        assertTrue(input.isFinishing)

        screen.resume()
        assertEquals("13900000004", driver.phone)
        assertEquals("当前绑定手机号：139****0004", screen.get().text(R.id.tv_mobile_info))
    }

    @Test
    fun L7_interceptor_signedOutToMobileSignedInKeptOff() {
        // When signed out, a route that needs a login opens the mobile screen instead. Once signed
        // in, the mobile route is redirected to MainActivity.
        ARouter.getInstance().build("/login/updateMobile").navigation()
        assertEquals(InputMobileActivity::class.java.name, startedClass())
        signedInDriver()
        ARouter.getInstance().build("/login/mobile").navigation()
        assertEquals(MainActivity::class.java.name, startedClass())
    }

    @Test
    fun L9_webview_loadsUrlExtra() {
        // The url passed to JumpUtil must reach the page's WebView unchanged.
        JumpUtil.gotoWebview(server.url + "help")
        val page = startedScreen<WebViewActivity>()
        assertEquals(server.url + "help", shadowOf(page.webView).lastLoadedUrl)
    }
}
