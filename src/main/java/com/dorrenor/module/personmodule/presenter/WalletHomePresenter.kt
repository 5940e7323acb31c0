/*
 * Fetches real account data through LxHttpUtil.exec and passes it to the activity's showAccount.
 * The activity is given on each call rather than held by the presenter.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.WalletHomeActivity
import com.bralevex.library.baselibrary.http.LxHttpUtil

class WalletHomePresenter(val api: LxApi) {
    fun loadAccount(activity: WalletHomeActivity) {
        LxHttpUtil.exec(api.accountsReal(), activity, true, {
            activity.showAccount(it)
        }, {
            // errors are ignored
        }, {
            // errors are ignored
        })
    }
}
