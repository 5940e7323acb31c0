/*
 * Shows the notice screen that opens the account-cancellation flow. It fills text views with the
 * bound phone number, formatted by SDLangHelper.formatPhone. It also sets bold dark-grey section
 * headings that embed the app name. Its next button opens AccountCancelResultActivity. The layout,
 * back icon, back action and bar title are supplied through overrides of the base activity.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.format.SDLangHelper

class AccountCancelActivity:BaseKoinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_account_cancel
    }

    override fun initView() {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        // The toolbar back arrow does the same as the system back action.
        return {
            onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The phone is read from UserCacheModel when initData runs, so the line shows whatever the
        // cache holds at that moment.
        findViewById<TextView>(R.id.account_cancel_phone).text = "当前账号绑定手机：" + SDLangHelper.formatPhone(UserCacheModel.instance.user.phone)
        findViewById<AppCompatTextView>(R.id.account_apply_before).setTextColor(Color.parseColor("#333333"))
        findViewById<AppCompatTextView>(R.id.account_apply_before).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The app name comes from the string resource, so the heading follows the app's display
        // name while the rest of the sentence is fixed Chinese text.
        findViewById<AppCompatTextView>(R.id.account_apply_before).text="申请注销账号前，"+getString(R.string.app_name)+"需要进行以下验证，以保证你的账号安全和财产安全："
        findViewById<AppCompatTextView>(R.id.account_apply_after).setTextColor(Color.parseColor("#333333"))
        findViewById<AppCompatTextView>(R.id.account_apply_after).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<AppCompatTextView>(R.id.account_apply_after).text="账号注销后，"+getString(R.string.app_name)+"将进行如下处理："
        findViewById<TextView>(R.id.account_apply_after_1).text="1.账号注销后，你在"+getString(R.string.app_name)+"的信息将被清空且无法找回；"
    }

    override fun registerListener() {
        // The next button only starts the result screen. This activity is not finished, so
        // pressing back there returns here.
        findViewById<TextView>(R.id.account_cancel_next).setOnClickListener {
            startActivity(Intent(this, AccountCancelResultActivity::class.java))
        }
    }

    override fun getBarTitle(): String? {
        return "账号注销"
    }

}
