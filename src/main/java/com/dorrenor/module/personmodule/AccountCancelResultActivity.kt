/*
 * Shows the result screen of the cancellation flow, headed by a bold dark-grey line saying the
 * account cannot be cancelled for the reasons that follow. It repeats the formatted bound-phone
 * line from the notice screen. Its confirm button leaves the flow through
 * JumpUtil.gotoMainActivity.
 */
package com.dorrenor.module.personmodule

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.format.SDLangHelper

class AccountCancelResultActivity : BaseKoinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_account_cancel_result
    }

    override fun initView() {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This is the same phone line as on the notice screen, read again from UserCacheModel
        // rather than passed in the Intent.
        findViewById<TextView>(R.id.account_cancel_phone).text = "当前账号绑定手机：" + SDLangHelper.formatPhone(UserCacheModel.instance.user.phone)
        findViewById<AppCompatTextView>(R.id.account_cancel_cause).setTextColor(Color.parseColor("#333333"))
        findViewById<AppCompatTextView>(R.id.account_cancel_cause).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Only the heading text is set here, and this class fills in no reasons itself.
        findViewById<AppCompatTextView>(R.id.account_cancel_cause).text="以下原因导致账号无法注销："
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.account_cancel_ok).setOnClickListener {
            // Confirm jumps to the main activity instead of going back, unlike the toolbar arrow,
            // which calls onBackPressed.
            JumpUtil.gotoMainActivity()
        }
    }

    override fun getBarTitle(): String? {
        return "账号注销"
    }

}
