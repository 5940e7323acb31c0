/*
 * Shows whether outside navigation apps are allowed. The state is loaded once through the
 * presenter and rendered as one of two strings.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.widget.TextView
import com.bralevex.arch.mvp.CreatePresenter
import com.dorrenor.module.personmodule.presenter.NaviSettingPresenter
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.NaviSettingContract
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.response.driver.NavigationEnableResponse

/**
 * Navigation setting: whether outside navigation apps may be used in the driver's current city.
 */
@CreatePresenter(NaviSettingPresenter::class)
class NaviSettingActivity : BaseMvpKoinActivity<NaviSettingContract.View, NaviSettingPresenter>(), NaviSettingContract.View {

    override fun getLayoutId(): Int = R.layout.activity_navi_setting

    override fun getBarTitle(): String = getString(R.string.str_navi_setting)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // The API is set before loading, because the load goes through it.
        presenter?.setApi(getApi())
        presenter?.loadNaviSetting()
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    override fun showNaviSetting(data: NavigationEnableResponse?) {
        // Only an explicit true picks str_navi_other_enabled. A null response, a null flag or
        // false all show str_navi_inside_only.
        findViewById<TextView>(R.id.tv_navi_state).setText(
            if (data?.otherNevigationSwitchEnable == true) R.string.str_navi_other_enabled else R.string.str_navi_inside_only
        )
    }

    override fun showError(msg: String?) = ToastUtil.show(this, msg)
}
