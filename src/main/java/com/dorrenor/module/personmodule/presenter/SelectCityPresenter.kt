/*
 * Loads the city list through the api and hands it to the view, or hands an error string to the
 * view. Unlike the other presenters, it shows no loading indicator.
 */
package com.dorrenor.module.personmodule.presenter

import com.fenrano.api.SelectCityContract
import com.fenrano.api.nullToEmpty
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.R
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.exec

class SelectCityPresenter : BasePresenter<SelectCityContract.View>(), SelectCityContract.Presenter {
    private var api:LxApi?=null
    override fun setApi(lx: LxApi) {
        this.api = lx
    }

    override fun loadCities() {
        // Does nothing until setApi has been called.
        api?.cities?.exec(host, { cities ->
            if (cities != null){
                mvpView?.showCities(cities)
            }else{
                mvpView?.showError(BaseApplication.appContext.getString(R.string.str_no_network))
            }
        }, {
            mvpView?.showError(it.msg.nullToEmpty())
        }, {
            mvpView?.showError(it.msg.nullToEmpty())
        })
    }
}
