/*
 * Shows the account and security screen, a list of rows that open personal info, car info,
 * mobile-number change and account cancellation. initData asks the server, using the cached user's
 * phone, whether cancellation is offered, and it reveals that row only on a true answer.
 * registerListener attaches tap handlers to whichever rows the layout contains.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.StringUtils
import com.fenrano.api.CommonBizModel
import com.fenrano.api.PhoneCaller
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.account.LogoutVisibleBean
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil

@Route(path = "/person/account")
class AccountActivity : BaseKoinActivity() {

    override fun getBarTitle(): String {
        return getString(R.string.str_account_security)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        val phone = UserCacheModel.getInstance().user.phone

        if (phone != null) {
            // Runs only when a phone is cached. Both error callbacks are empty, so a failed
            // request leaves the cancel row as the layout declared it. The == true check treats a
            // null bean as false.
            exec(
                getApi().logoutVisible(phone), this, { bean: LogoutVisibleBean? ->
                    if (bean?.logoutVisable == true) {
                        findViewById<SettingTabLayout>(R.id.ll_account_cancel).visibility =
                            View.VISIBLE
                    }
                }, {
                }, {
                })
        }
    }

    override fun initView() {

    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            // The toolbar arrow acts like the system back key.
            onBackPressed()
        }
    }

    override fun registerListener() {

        // The safe calls skip any row missing from the layout instead of throwing.
        findViewById<SettingTabLayout>(R.id.ll_personal_information)?.also {
            PhoneCaller.setOnClick(it) {
                UmengUtil.stat(R.string.umeng_click_me)
                openActivity(PersonalInfoActivity::class.java)
            }
        }
        findViewById<SettingTabLayout>(R.id.ll_car_information)?.also {
            PhoneCaller.setOnClick(it) {
                UmengUtil.stat(R.string.umeng_click_car)
                // Car info opens only when the cached car number has non-whitespace text;
                // otherwise a toast is shown instead.
                if (StringUtils.isTrimEmpty(
                        CommonBizModel.getInstance().userEntity().carNo
                    )
                )
                    ToastUtil.show(this@AccountActivity, "请先绑定车辆!")
                else {
                    openActivity(CarInfoActivity::class.java)
                }
            }
        }
        findViewById<SettingTabLayout>(R.id.ll_change_mobile)?.also {
            PhoneCaller.setOnClick(it) {
                UmengUtil.stat(R.string.umeng_click_phone_change)
                JumpUtil.gotoPath("/login/updateMobile")
            }
        }
        findViewById<SettingTabLayout>(R.id.ll_account_cancel)?.also {
            PhoneCaller.setOnClick(it) {
                startActivity(Intent(this, AccountCancelActivity::class.java))
            }
        }
    }
}
