/*
 * Shows one withdrawal. The number comes from EXTRA_NO, is loaded through WithdrawDetailPresenter,
 * and is rendered by showWithdrawInfo.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.module.personmodule.presenter.WithdrawDetailPresenter
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse

/**
 * One withdrawal: amount, status, time and account.
 */
class WithdrawDetailActivity : BaseKoinActivity() {
    private var withdrawNo: String? = null

    override fun getLayoutId(): Int = R.layout.activity_withdraw_detail

    override fun getBarTitle(): String = getString(R.string.str_withdraw_detail)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun dealIntent(intent: Intent) {
        // WithdrawActivity puts the number from a successful withdrawal here.
        withdrawNo = intent.getStringExtra(EXTRA_NO)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When the number is null, no request is made and the layout text stays.
        withdrawNo?.let { WithdrawDetailPresenter(getApi()).loadWithdrawInfo(this, it) }
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    fun showWithdrawInfo(info: WithdrawListResponse.WithdrawListItem?) {
        // A null item leaves the fields unchanged.
        info ?: return
        findViewById<TextView>(R.id.tv_amount).text = ConvertHelper.fen2yuan(info.funds, true)
        findViewById<TextView>(R.id.tv_status).text = info.statusShow
        // withdrawTime is parsed as epoch milliseconds. Text that is not numeric, or null, leaves
        // this field empty.
        findViewById<TextView>(R.id.tv_time).text = info.withdrawTime?.toLongOrNull()?.let { TimeUtils.millis2String(it) }
        findViewById<TextView>(R.id.tv_account).text = info.account
    }

    companion object {
        /**
         * The extra key for the withdrawal number, read in dealIntent.
         */
        const val EXTRA_NO = "withdrawNo"
    }
}
