package com.torsavio.module.login

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.ChooseBrandActivity
import com.dorrenor.module.personmodule.adapter.ChooseBrandAdapter
import com.dorrenor.module.personmodule.SelectCityActivity
import com.dorrenor.widget.index.IndexLayout
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.example.backend.BackendServer
import com.fenrano.api.ApiInterceptor
import com.torsavio.module.basecommon.LxApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.talrivan.driver.ShadowARouterClassUtils
import com.torsavio.module.basecommon.response.common.OpenCity
import com.torsavio.module.business.webview.WebViewActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.waitFor

/** Jobs L1-L9: the sign-in screens, run through ARouter against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowARouterClassUtils::class])
class SignInJobsTest {
    private val server = BackendServer().start()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        EnvConfigManager.baseUrl = server.url
        System.setProperty("location.fix", "39.9,116.4,110100,北京")
        UserCacheModel.instance.clearUser()
        CommonCacheModel.instance.saveCommonConfig(AppConfigResponse())
        ARouter.openDebug()
        ARouter.init(app)
        startApp()
    }

    private fun startApp() {
        AppStrategyContext.instance.install(app)
        startKoin {
            modules(module {
                single { VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build().create(LxApi::class.java) }
            })
        }
    }

    private fun stopApp() = stopKoin()

    @After
    fun tearDown() {
        stopApp()
        resetAppStatics()
        System.clearProperty("location.fix")
        server.stop()
    }

    /** Idles the main looper until the condition holds (backend answers come on other threads). */
    /** Routes to the path as the app does, then creates the screen ARouter started. */
    private fun open(path: String, extras: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): Activity {
        val card = ARouter.getInstance().build(path)
        extras(card)
        card.navigation()
        return next()
    }

    /** Lets a second of the app's clock pass (the click debounce). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun next(): Activity {
        var intent: Intent? = null
        waitFor("a started screen") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun signIn(phone: String, audit: Int = 3): BackendServer.Driver {
        val driver = server.addDriver(phone, "tk-$phone").apply { auditStatus = audit }
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "tk-$phone"; uid = driver.uid; this.phone = phone })
        return driver
    }

    private fun agreeDialog() {
        waitFor("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun L1_chooseBrand_consentLocatedCityBrandsThenMobile() {
        val screen = open("/person/choose_brand") as ChooseBrandActivity
        agreeDialog()
        assertTrue(SPUtil.getBoolean("PROTOCOL_APP_DIALOG_SHOWED", false))
        val list = screen.findViewById<RecyclerView>(com.dorrenor.module.personmodule.R.id.rv_brands)
        waitFor("the brands of 北京") { (list.adapter as ChooseBrandAdapter).data.isNotEmpty() }
        assertEquals("北京", screen.text(com.dorrenor.module.personmodule.R.id.tv_switch_city))
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<CheckBox>(com.dorrenor.module.personmodule.R.id.cb_protocol).isChecked = true
        screen.findViewById<View>(com.dorrenor.module.personmodule.R.id.btn_entrance).performClick()
        val mobile = next()
        assertTrue(mobile is InputMobileActivity)
        assertEquals("B01", ParamConfig.brandNo)
    }

    @Test
    fun L2_selectCity_indexedListAndLocatedRowReturnCity() {
        val screen = open("/person/select_city") as SelectCityActivity
        val index = screen.findViewById<IndexLayout>(com.dorrenor.module.personmodule.R.id.indexLayout)
        waitFor("the cities") { (index.recyclerView.adapter?.itemCount ?: 0) >= 4 } // B 北京, S 上海
        waitFor("the located city") { screen.text(com.dorrenor.module.personmodule.R.id.tv_locate_city) == "北京" }
        screen.findViewById<View>(com.dorrenor.module.personmodule.R.id.rl_locate).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val city = shadowOf(screen).resultIntent.getParcelableExtra<OpenCity>("select_city")!!
        assertEquals("110100", city.cityCode)
    }

    @Test
    fun L3_phoneEntry_formatsRefusesInvalidAndGoesToCode() {
        val screen = open("/login/mobile") as InputMobileActivity
        agreeDialog()
        val field = screen.findViewById<EditText>(R.id.et_mobile)
        val next = screen.findViewById<Button>(R.id.btn_next_step)
        field.setText("12345")
        assertFalse(next.isEnabled)
        screen.findViewById<CheckBox>(R.id.cb_protocol_stuff).isChecked = true
        assertTrue(next.isEnabled)
        next.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        field.setText("")
        "13812345678".forEach { field.append(it.toString()) }
        assertEquals("138 1234 5678", field.text.toString())
        later() // past the click debounce
        next.performClick()
        val code = next()
        assertEquals("13812345678", code.intent.getStringExtra("mobile"))
    }

    @Test
    fun L4_code_wrongCodeRefusedThenSignsIn() {
        val screen = open("/login/code") { it.withString("mobile", "13900000001") }
        waitFor("the SMS code") { server.smsCode("13900000001") != null }
        val sent = server.smsCode("13900000001")!!
        screen.findViewById<EditText>(R.id.et_code).setText(if (sent == "111111") "222222" else "111111")
        screen.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the refusal") { screen.text(R.id.tv_error).isNotEmpty() }
        assertEquals("验证码错误", screen.text(R.id.tv_error))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        later()
        screen.findViewById<View>(R.id.tv_resend).performClick()
        waitFor("a new SMS code") { server.smsCode("13900000001") != null }
        screen.findViewById<EditText>(R.id.et_code).setText(server.smsCode("13900000001"))
        screen.findViewById<View>(R.id.btn_login).performClick()
        val register = next()
        assertTrue(UserCacheModel.instance.isLogin())
        assertTrue(register is RegisterActivity)
    }

    @Test
    fun L5_registrationStatus_rejectedShowsReason() {
        signIn("13900000002", audit = 2).failMsg = "照片不清晰"
        val screen = open("/login/register")
        waitFor("the audit status") { screen.findViewById<View>(R.id.tv_summary).visibility == View.VISIBLE }
        assertEquals("未通过原因：照片不清晰", screen.text(R.id.tv_summary))
        assertEquals("重新注册", screen.text(R.id.btn_register))
    }

    @Test
    fun L6_changeMobile_offlineDriverConfirmsNewNumberByCode() {
        signIn("13900000003")
        val screen = open("/login/updateMobile") as UpdateMobileActivity
        assertEquals("当前绑定手机号：139****0003", screen.text(R.id.tv_mobile_info))
        screen.findViewById<View>(R.id.btn_update_mobile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.dorrenor.widget.R.id.btn_dialog_positive).performClick()
        val input = next()
        input.findViewById<EditText>(R.id.et_new_mobile).setText("13900000004")
        input.findViewById<View>(R.id.btn_next).performClick()
        val code = next()
        waitFor("the SMS code") { server.smsCode("13900000004", "2") != null }
        code.findViewById<EditText>(R.id.et_code).setText(server.smsCode("13900000004", "2"))
        code.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the change") { code.isFinishing }
        assertEquals("13900000004", UserCacheModel.instance.getUser().phone)
    }

    @Test
    fun L7_interceptor_signedOutToMobileSignedInKeptOff() {
        ARouter.getInstance().build("/login/updateMobile").navigation()
        assertTrue(next() is InputMobileActivity)
        signIn("13900000005")
        var interrupted = false
        ARouter.getInstance().build("/login/mobile").navigation(null, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {}
            override fun onInterrupt(postcard: Postcard?) { interrupted = true }
        })
        waitFor("the interceptor") { interrupted }
    }

    @Test
    fun L9_webview_loadsUrlExtra() {
        JumpUtil.gotoWebview(server.url + "help")
        val page = next() as WebViewActivity
        assertEquals(server.url + "help", shadowOf(page.webView).lastLoadedUrl)
    }
}
