/*
 * Loads and saves mode settings for a ModeSettingContract view, showing the view's loading
 * indicator around each request. setApi must be called before either method. While api is null,
 * both methods show the loading indicator and never dismiss it.
 */
package com.dorrenor.module.personmodule.presenter

import android.app.Activity
import com.fenrano.api.ModeSettingContract
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.baselibrary.http.exec

class ModeSettingPresenter : BasePresenter<ModeSettingContract.View>(), ModeSettingContract.Presenter {
    private var api: LxApi? = null

    override fun loadModeSetting() {
        mvpView?.showMvpLoading()
        api?.loadModeSetting()?.exec(host, {
            mvpView?.dismissMvpLoading()
            mvpView?.showModeSetting(it)
        },{
            mvpView?.dismissMvpLoading()
            mvpView?.showError(it.msg)
        },{
            mvpView?.dismissMvpLoading()
            mvpView?.showError(it.msg)
        })
    }

    fun setApi(lxApi: LxApi) {
        this.api = lxApi
    }

    override fun saveModeSetting(request: ModeSettingRequest) {
        mvpView?.showMvpLoading()
        // On success the host is finished only if it is an Activity, so the screen closes after
        // saving. Any other host stays open and the view gets no confirmation.
        api?.saveModeSetting(request)?.exec(host, {
            mvpView?.dismissMvpLoading()
            (host as? Activity)?.finish()
        },{
            mvpView?.dismissMvpLoading()
            mvpView?.showError(it.msg)
        },{
            mvpView?.showError(it.msg)
            mvpView?.dismissMvpLoading()
        })
    }
}
