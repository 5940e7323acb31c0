/*
 * Loads one withdrawal record by its number and passes the result to the activity without a null
 * check. The other two lambdas both toast the returned msg.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.WithdrawDetailActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec

class WithdrawDetailPresenter(val api: LxApi) {

    fun loadWithdrawInfo(
        activity: WithdrawDetailActivity, mWithdrawNo: String
    ) {
        exec(api.withdrawInfo(mWithdrawNo), activity, true, {
            activity.showWithdrawInfo(it)
        }, {
            ToastUtil.show(activity, it.msg)
        }, {
            ToastUtil.show(activity, it.msg)
        })
    }
}
