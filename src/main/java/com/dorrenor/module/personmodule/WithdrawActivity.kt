/*
 * The withdrawal screen. It loads the withdrawal rule when it opens and shows the balance and the
 * rule text. On tap it validates the amount and sends it through WithdrawPresenter. On success it
 * opens WithdrawDetailActivity with the returned withdrawal number and closes.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.bralevex.library.util.base.ConvertHelper
import com.dorrenor.module.personmodule.presenter.WithdrawPresenter
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.setOnClick
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse

/**
 * Withdraw: shows the balance and limits from the rule, takes an amount in yuan and withdraws it;
 * a refusal shows the server's message.
 */
class WithdrawActivity : BaseKoinActivity() {
    /**
     * Created lazily. Its rule property is read both here and in showRule.
     */
    private val presenter: WithdrawPresenter by lazy { WithdrawPresenter(getApi()) }

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun getBarTitle(): String = getString(R.string.str_withdraw)

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        // When the rule is loaded, it is expected to come back through showRule.
        presenter.loadWithdrawRule(this)
    }

    override fun initView() {
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.btn_withdraw).setOnClick {
            // Without a rule yet, it is fetched first and the withdrawal follows.
            if (presenter.rule == null) presenter.loadWithdrawRule(this, true) else withdrawNow()
        }
    }

    fun showRule() {
        // Nothing is drawn until the presenter holds a rule.
        val rule = presenter.rule ?: return
        findViewById<TextView>(R.id.tv_balance).text = ConvertHelper.fen2yuan(rule.balance, true)
        findViewById<TextView>(R.id.tv_rule).text = rule.desc
    }

    fun withdrawNow() {
        val amount = findViewById<EditText>(R.id.et_amount).text.toString()
        // This only checks that the text parses as a number. For example, "12.50" passes, while ""
        // or "1..2" stops with a toast.
        if (amount.toBigDecimalOrNull() == null) {
            ToastUtil.show(this, getString(R.string.str_withdraw_input_amount))
            return
        }
        // The amount is sent as the text the user typed, in yuan.
        presenter.withdraw(this, amount)
    }

    fun onWithdrawResult(result: WithdrawListResponse.WithdrawListItem?) {
        // When the result or its number is null, the extra is null, and the detail screen then
        // loads nothing.
        startActivity(Intent(this, WithdrawDetailActivity::class.java).putExtra(WithdrawDetailActivity.EXTRA_NO, result?.withdrawNo))
        finish()
    }

    fun onWithdrawFailed(code: Int, msg: String?) {
        // The message goes into the tip view and also into a toast.
        findViewById<TextView>(R.id.tv_withdraw_tip).text = msg
        ToastUtil.show(this, msg)
    }
}
