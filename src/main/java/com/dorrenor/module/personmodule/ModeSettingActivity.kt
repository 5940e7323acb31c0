/*
 * Edits the two order-mode switches. The settings are loaded from the presenter when the screen
 * opens, and both checkbox states are sent back when Save is tapped. The route matches the path
 * SettingActivity opens.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.widget.CheckBox
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.arch.mvp.CreatePresenter
import com.dorrenor.module.personmodule.presenter.ModeSettingPresenter
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.ModeSettingContract
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse

/**
 * Order mode: which orders the driver takes (real-time, reservations); saving closes the screen.
 */
@Route(path = "/person/mode_setting")
@CreatePresenter(ModeSettingPresenter::class)
class ModeSettingActivity : BaseMvpKoinActivity<ModeSettingContract.View, ModeSettingPresenter>(), ModeSettingContract.View {

    override fun getLayoutId(): Int = R.layout.activity_mode_setting

    override fun getBarTitle(): String = getString(R.string.str_mode_setting)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // The API has to be set before loadModeSetting runs, because loading goes through it. If
        // the presenter is null, both calls are skipped.
        presenter?.setApi(getApi())
        presenter?.loadModeSetting()
    }

    override fun initView() {
    }

    override fun registerListener() {
        findViewById<android.view.View>(R.id.btn_save).setOnClick {
            // The request takes the real-time flag first and the reservation flag second, in that
            // order.
            presenter?.saveModeSetting(ModeSettingRequest(findViewById<CheckBox>(R.id.cb_real_time).isChecked,
                findViewById<CheckBox>(R.id.cb_reservation).isChecked))
        }
    }

    override fun showModeSetting(data: ModeSettingResponse?) {
        // A null response leaves the checkboxes as the layout set them.
        data ?: return
        findViewById<CheckBox>(R.id.cb_real_time).isChecked = data.realTimeOrder
        findViewById<CheckBox>(R.id.cb_reservation).isChecked = data.reservationOrder
    }

    override fun showError(msg: String?) = ToastUtil.show(this, msg)
}
