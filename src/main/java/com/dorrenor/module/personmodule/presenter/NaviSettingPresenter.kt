/*
 * Asks the api whether navigation is enabled in the city of the last known location and passes the
 * answer to the view. The loading indicator is shown around the request, and setApi must supply
 * the api first.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.location.amap.LocationManager
import com.fenrano.api.NaviSettingContract
import com.torsavio.module.basecommon.LxApi
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.exec

class NaviSettingPresenter : BasePresenter<NaviSettingContract.View>(), NaviSettingContract.Presenter {
    private var api: LxApi? = null
    fun setApi(lxApi: LxApi) {
        this.api = lxApi
    }

    override fun loadNaviSetting() {
        mvpView?.showMvpLoading()
        // If there is no last location or city code, the indicator is dismissed and no request is
        // sent. The view receives no error in that case.
        val cityCode = LocationManager.instance.client.lastLocation?.cityCode ?: run { mvpView?.dismissMvpLoading(); return }

        // A null api here leaves the loading indicator showing.
        api?.queryNavigationEnableState(cityCode)?.exec(host, {
            mvpView?.dismissMvpLoading()
            mvpView?.showNaviSetting(it)
        }, {
            mvpView?.dismissMvpLoading()
            mvpView?.showError(it.msg)
        }, {
            mvpView?.dismissMvpLoading()
            mvpView?.showError(it.msg)
        })

    }
}
