/*
 * Shows one bill. The id comes from the "ID" extra, a WalletDetailPresenter is created with this
 * activity, and showBillDetail fills the four fields.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.module.personmodule.presenter.WalletDetailPresenter
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.Bill

/**
 * One bill: type, amount, time and transaction number; opened with the transaction number in "ID".
 */
@Route(path = "/person/walletdetail")
class WalletDetailActivity : BaseKoinActivity() {
    private var billId: String? = null
    private var isIncome = false

    override fun getLayoutId(): Int = R.layout.activity_wallet_detail

    override fun getBarTitle(): String = getString(R.string.str_bill_detail)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun dealIntent(intent: Intent) {
        billId = intent.getStringExtra("ID")
        isIncome = intent.getBooleanExtra("is_income", false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without an id nothing is loaded, and the fields keep their layout text.
        billId?.let { WalletDetailPresenter(getApi()).loadBillDetail(it, this) }
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    fun showBillDetail(bill: Bill?) {
        // A null bill leaves the fields unchanged.
        bill ?: return
        findViewById<TextView>(R.id.tv_bill_type).text = bill.typeName
        // funds goes to ConvertHelper.fen2yuan with the flag true, just as in the withdrawal
        // screens.
        findViewById<TextView>(R.id.tv_bill_amount).text = ConvertHelper.fen2yuan(bill.funds, true)
        // createdAt is parsed as epoch milliseconds. Text that is not numeric, or null, leaves
        // this field empty.
        findViewById<TextView>(R.id.tv_bill_time).text = bill.createdAt?.toLongOrNull()?.let { TimeUtils.millis2String(it) }
        findViewById<TextView>(R.id.tv_bill_no).text = bill.transactionsNo
    }
}
