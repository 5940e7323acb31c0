/*
 * Runs the status query and passes its result, or the message of either failure, to the view.
 */
package com.bralevex.library.covid.presenter

import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.http.CovidApi

/**
 * Asks the server for today's health-report status for the view.
 */
class CovidReportStatusPresenter(private val view: CovidReportStatusContract.View) {
    fun queryHealthReportStatus() {
        // The view serves as the lifecycle owner only when it is one, otherwise null is passed;
        // both failure callbacks report just the message through queryStatusError.
        LxHttpUtil.exec(CovidApi.Holder.get().queryHealthReportStatus(), view as? LifecycleOwner, true,
            { view.queryStatusSuccess(it) }, { view.queryStatusError(it.msg) }, { view.queryStatusError(it.msg) })
    }
}
