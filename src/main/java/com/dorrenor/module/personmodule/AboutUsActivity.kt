/*
 * Shows the about-us screen: an app name and version line, a logo, and rows that open the service
 * agreement, the privacy policy, the safety protocol and the update check. The base activity's
 * overrides set it up. initData writes the short version text, initView sets the logo, and
 * registerListener wires the rows. Tapping the version text five times, with under two seconds
 * between taps, rewrites it with extra build details, using the click counter and last-tap time
 * kept on the activity.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrano.api.AppInfoUtil
import com.fenrano.api.CommonBizModel
import com.fenrano.api.PhoneCaller
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.common.BrandsOfCity
import com.dorrenor.module.personmodule.presenter.DriverProtocolPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.base.ColorUtil
import com.bralevex.library.util.device.DeviceUtil
import com.bralevex.library.util.storage.SPUtil
import java.text.SimpleDateFormat
import java.util.Locale

@Route(path = "/person/aboutus")
class AboutUsActivity : BaseKoinActivity() {
    /**
     * Created on first use, which only happens when the safety protocol row is tapped.
     */
    private val mPresenter: DriverProtocolPresenter by lazy { DriverProtocolPresenter(this, getApi()) }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return { closeActivity() }
    }

    override fun getBarTitle(): String? {
        return getString(R.string.str_about_us)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData(savedInstanceState: Bundle?) {
        updateVersionText(false);
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initView() {
        updateLogo()
    }

    override fun registerListener() {
        PhoneCaller.setOnClick(findViewById<TextView>(R.id.tv_version)) { countVersionTap() }
        PhoneCaller.setOnClick(findViewById<SettingTabLayout>(R.id.ll_service_agreement)) {
            // Both agreement rows read their URL from the cached common config at tap time, and a
            // null URL shows a retry toast instead. apply returns Unit, so the elvis branch never
            // runs when a URL exists.
            val userPactUrl = CommonCacheModel.getInstance().commonConfig.userPactUrl
            userPactUrl?.apply {
                JumpUtil.gotoWebview(userPactUrl)
            } ?: PhoneCaller.showToast(this, "网络开小差了，请稍后重试。")
        }

        PhoneCaller.setOnClick(findViewById<SettingTabLayout>(R.id.ll_software_usage_agreement_and_privacy_policy)) {
            val privacyPactUrl = CommonCacheModel.getInstance().commonConfig.privacyPactUrl
            privacyPactUrl?.apply {
                JumpUtil.gotoWebview(privacyPactUrl)
            } ?: PhoneCaller.showToast(this, "网络开小差了，请稍后重试。")
        }
        findViewById<SettingTabLayout>(R.id.ll_secure_protocol).setOnClickListener {
            mPresenter.goToMineSafeProtocol()
        }
        PhoneCaller.setOnClick(findViewById<SettingTabLayout>(R.id.ll_check_version)) {
            UmengUtil.stat(R.string.umeng_click_newapp)
            AppUpdate.instance().checkUpdate(this, true)
        }
    }

    /**
     * Builds "<app name> V<version name>", for example "App V3.1". With showDetail it appends a
     * fixed tag, then a fixed millisecond value formatted in the device's default time zone, then
     * env, each after an underscore.
     */
    private fun updateVersionText(showDetail: Boolean) {
        val sb = StringBuilder()
        sb.append(AppInfoUtil.getAppName(this))
        sb.append(" V")
        sb.append(DeviceUtil.getVersionName(this))

        if (showDetail) {
            // Falls back to 9 when no env value is stored.
            val env: Int = SPUtil.getInt("env", 9)
            val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            sb.append("_2726")
            sb.append("_" + simpleDateFormat.format(1630379707590L))
            sb.append("_" + env)
        }

        findViewById<TextView>(R.id.tv_version).text = sb;
    }

    private var clickCount = 0;

    private var lastClickTime = 0L;

    // 2秒内连续点击5次显示构建信息
    private fun countVersionTap() {
        // Each gap is measured from the previous tap. Taps at 0, 500, 1000, 1500 and 1900 ms count
        // from 1 to 5 and show the detail, while a gap of 2000 ms or more restarts the count at 1.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            ++clickCount
        } else {
            clickCount = 1
        }

        if (clickCount >= 5) {
            // After the reset, five more quick taps are needed, and the detailed text stays shown.
            clickCount = 0
            updateVersionText(true);
        }

        lastClickTime = System.currentTimeMillis()
    }

    private fun updateLogo() {
        try {
            // In non-SaaS builds the logo comes from the brand, and with no brand a null logo is
            // passed to ImageLoader.
            if (!AppStrategyContext.instance.getAppStrategy().isSaaS()) {
                val iconView =  findViewById<ImageView>(R.id.iv_icon)
                val brand: BrandsOfCity? = CommonBizModel.getInstance().brand()
                ImageLoader.loadWithPlaceholder(iconView, brand?.logo)
                return;
            }

            // In SaaS builds a bundled logo is picked to contrast with the root background. If
            // that background is not a ColorDrawable, the cast throws and the empty catch leaves
            // the icon unchanged.
            val background: ColorDrawable =
                findViewById<LinearLayout>(R.id.view_root).background as ColorDrawable;
            //根据背景色判断使用哪种icon
            val logoRes: Int =
                if (ColorUtil.isColorDark(background.color)) R.drawable.ic_logo_light else R.drawable.ic_logo_dark
            findViewById<ImageView>(R.id.iv_icon).setImageResource(logoRes)
        } catch (e: Exception) {
        }
    }
}
