/*
 * Loads the brands available for a city and passes them to the attached view. attachApi must run
 * first; while api is null, loadBrands does nothing. A null success body is shown as the
 * no-network message. HTTP and API errors show their message, with null turned into an empty
 * string. The host is cast to AppCompatActivity to run the request.
 */
package com.dorrenor.module.personmodule.presenter

import androidx.appcompat.app.AppCompatActivity
import com.fenrano.api.nullToEmpty
import com.fenrano.api.ChooseBrandContract
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.R
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.exec

class ChooseBrandPresenter : BasePresenter<ChooseBrandContract.View>(),ChooseBrandContract.Presenter {

    private var api: LxApi?= null

    override fun attachApi(api: LxApi) {
        this.api = api
    }

    override fun loadBrands(cityCode: String?) {
        // cityCode is forwarded as given, including null.
        api?.getBrandByCityCode(cityCode)
            ?.exec(host as AppCompatActivity,true,onSuccess = {
                if(it != null)mvpView?.showBrands(it)
                else mvpView?.showMessage(BaseApplication.appContext.getString(R.string.str_no_network))
            }, onHttpError = {
                mvpView?.showMessage(it.msg.nullToEmpty())
            }, onApiException = {
                 mvpView?.showMessage(it.msg.nullToEmpty())
            })
    }
}
