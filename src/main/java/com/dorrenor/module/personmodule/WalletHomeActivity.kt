/*
 * Wallet home. It loads the account on every resume, shows balance and withdrawable amount, and
 * links to bills, withdrawal, the withdrawal list and Alipay binding.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.module.personmodule.presenter.WalletHomePresenter
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.AccountResponse

/**
 * Wallet home: balance and withdrawable amount, and the ways to bills, withdrawal and Alipay.
 */
@Route(path = "/person/wallethome")
class WalletHomeActivity : BaseKoinActivity() {
    /**
     * Created lazily, on the first onResume.
     */
    private val presenter: WalletHomePresenter by lazy { WalletHomePresenter(getApi()) }

    override fun getLayoutId(): Int = R.layout.activity_wallet_home

    override fun getBarTitle(): String = getString(R.string.str_wallet)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        // Loading here and not in initData refreshes the amounts each time the user comes back,
        // for example from WithdrawActivity.
        presenter.loadAccount(this)
    }

    override fun initView() {
    }

    override fun registerListener() {
        findViewById<View>(R.id.ll_bill_list).setOnClick { openActivity(WalletListActivity::class.java) }
        findViewById<View>(R.id.btn_withdraw).setOnClick { openActivity(WithdrawActivity::class.java) }
        findViewById<View>(R.id.ll_withdraw_list).setOnClick { openActivity(WithdrawListActivity::class.java) }
        findViewById<View>(R.id.ll_bind_alipay).setOnClick { openActivity(BindAliPayActivity::class.java) }
    }

    fun showAccount(account: AccountResponse?) {
        // A null account still reaches fen2yuan: both fields are set from the null values.
        findViewById<TextView>(R.id.tv_balance).text = ConvertHelper.fen2yuan(account?.balance, false)
        findViewById<TextView>(R.id.tv_withdrawable).text = ConvertHelper.fen2yuan(account?.withdrawable, false)
    }
}
