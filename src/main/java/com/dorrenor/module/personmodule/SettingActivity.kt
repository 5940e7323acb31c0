/*
 * The settings menu. Each row opens another screen, either by router path or by activity class.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * Settings: account, order mode, navigation, heat map, self test and About.
 */
@Route(path = "/person/setting")
class SettingActivity : BaseKoinActivity() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun getBarTitle(): String = getString(R.string.str_setting)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
    }

    override fun registerListener() {
        // Account, order mode and About are opened by router path. "/person/mode_setting" is the
        // @Route of ModeSettingActivity.
        findViewById<View>(R.id.ll_account).setOnClick { JumpUtil.gotoPath("/person/account") }
        findViewById<View>(R.id.ll_mode_setting).setOnClick { JumpUtil.gotoPath("/person/mode_setting") }
        // These three screens have no @Route here, so they are started directly by class.
        findViewById<View>(R.id.ll_navi_setting).setOnClick { openActivity(NaviSettingActivity::class.java) }
        findViewById<View>(R.id.ll_heat_map).setOnClick { openActivity(HeatOverlayActivity::class.java) }
        findViewById<View>(R.id.ll_self_test).setOnClick { openActivity(SelfTestActivity::class.java) }
        findViewById<View>(R.id.ll_about_us).setOnClick { JumpUtil.gotoPath("/person/aboutus") }
    }
}
