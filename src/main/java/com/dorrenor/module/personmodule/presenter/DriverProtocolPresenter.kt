/*
 * Fetches the driver protocol list through the api and opens the protocol URL of entry 101 in a
 * web view. When either of the other two callbacks fires, its message is shown as a toast.
 */
package com.dorrenor.module.personmodule.presenter

import com.dorrenor.module.personmodule.AboutUsActivity
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil

class DriverProtocolPresenter(private val ctx: AboutUsActivity, val api: LxApi) {
    fun goToMineSafeProtocol() {
        api.driverProtocol.exec(ctx, true, {
            // Nothing opens if the result is null, has no entry 101, or that entry's URL is null
            // or empty.
            it?.get(101)?.protocolUrl?.takeIf { it?.isNotEmpty() == true }?.let {
                JumpUtil.gotoWebview(it)
            }
        }, {
            ToastUtil.show(it.msg)
        }, {
            ToastUtil.show(it.msg)
        })
    }
}
