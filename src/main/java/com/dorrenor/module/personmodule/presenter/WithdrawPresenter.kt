/*
 * Loads the withdrawal rule into the public rule field before calling showRule. It also submits
 * withdrawals and routes results, toasts and failure codes back to the WithdrawActivity.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.WithdrawRequest
import com.torsavio.module.basecommon.response.driver.WithdrawRuleResponse
import com.dorrenor.module.personmodule.WithdrawActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.util.base.ConvertHelper

class WithdrawPresenter(val api: LxApi) {

    var rule: WithdrawRuleResponse? = null

    fun loadWithdrawRule(
        activity: WithdrawActivity, isWithdraw: Boolean? = false
    ) {
        exec(api.queryWithdrawRule(), activity, true, {
            this.rule = it
            activity.showRule()
            // isWithdraw is nullable, and only true runs withdrawNow, after rule is stored and
            // shown.
            if (true == isWithdraw) activity.withdrawNow()
        }, {
        }, {

        })
    }

    fun withdraw(activity: WithdrawActivity, amountYuan: String?) {
        //提现金额单位：分
        val price = ConvertHelper.yuan2fenDec(amountYuan)
        // toInt drops any fraction left by the conversion before the amount is sent as a string.
        exec(api.withdraw(WithdrawRequest(price.toInt().toString())), activity, true, {
            activity.onWithdrawResult(it)
        }, {
            ToastUtil.show(activity, it.msg)
        }, {
            activity.onWithdrawFailed(it.code, it.msg)
        })
    }

}
