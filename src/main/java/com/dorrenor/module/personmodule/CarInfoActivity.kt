/*
 * Shows the signed-in driver's plate number and ride type code, read once from CommonBizModel when
 * the screen is set up.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.fenrano.api.CommonBizModel
import com.torsavio.module.basecommon.base.BaseKoinActivity

/**
 * The bound car: plate and ride type of the signed-in driver.
 */
class CarInfoActivity : BaseKoinActivity() {
    override fun getLayoutId(): Int = R.layout.activity_car_info

    override fun getBarTitle(): String = getString(R.string.str_car_information)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // The values are read only here, so a later change to the user entity does not show until
        // the screen is opened again.
        val user = CommonBizModel.getInstance().userEntity()
        findViewById<SettingTabLayout>(R.id.ll_car_no).setSubTitle(user.carNo)
        findViewById<SettingTabLayout>(R.id.ll_ride_type).setSubTitle(user.rideTypeCode)
    }

    override fun initView() {
    }

    override fun registerListener() {
    }
}
