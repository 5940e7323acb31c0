/*
 * Shows the driver's current phone number and starts the change of it. The number is read from
 * UserCacheModel on every resume, so a change made on a later screen shows on return. The change
 * button runs checkCanEditMobile through `UpdateMobileActivity$2`. That check allows a change only
 * for an offline driver with a normal account, and then hands off to UpdateMobilePresenter's
 * dialog. openInputNewMobile opens InputNewMobileActivity for the new number.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrano.api.UpdateMobilePresenter
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.format.SDLangHelper

@Route(path = "/login/updateMobile")
class UpdateMobileActivity : BaseBarActivity() {

    /**
     * Set in initData; checkCanEditMobile uses it, so a click before initData would throw.
     */
    private lateinit var mPresenter: UpdateMobilePresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_update_mobile
    }

    override fun isBarDarkMode(): Boolean = false

    override fun isGradientStatusBar(): Boolean = false

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            onBackPressed()
        }
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = UpdateMobilePresenter()
    }

    /** Shows the number held now, also on coming back after a change. */
    override fun onResume() {
        super.onResume()
        val phone = UserCacheModel.getInstance().user.phone
        // With no phone in the cache, the text keeps its layout value.
        if (phone != null) {
            // SDLangHelper formats the raw number before it fills the placeholder_mobile_info
            // string.
            val formattedPhone = SDLangHelper.formatPhone(phone)
            findViewById<TextView>(R.id.tv_mobile_info)?.text =
                getString(R.string.placeholder_mobile_info, formattedPhone)
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun registerListener() {
        findViewById<Button>(R.id.btn_update_mobile)?.setOnClickListener(`UpdateMobileActivity$2`(this))
    }

    /** The change button's click, run through `UpdateMobileActivity$2`. */
    fun checkCanEditMobile() {
        // Work status is checked first, so an online driver whose account is also abnormal sees
        // only the first message.
        if (UserCacheModel.getInstance().workStatus != UserEntity.WorkStatus.OFFLINE) {
            ToastUtil.show(this, "出车状态下不支持修改")
        } else if (UserCacheModel.getInstance().user.driverStatus != UserEntity.DriverStatus.NORMAL.state) {
            ToastUtil.show(this, "当前账号异常不支持修改")
        } else {
            mPresenter.showDialog(this)
        }
    }

    fun openInputNewMobile() {
        // Opens the screen where the new number is entered.
        openActivity(InputNewMobileActivity::class.java)
    }

}
