package com.fenrano.api

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.baselibrary.http.exec
import com.torsavio.module.basecommon.LxApi

/**
 * Asks the backend whether the health-report entry is offered; onShow runs when it is, onHide
 * otherwise (also on errors).
 */
class HealthReportChecker private constructor() {

    fun check(api: LxApi, activity: Activity, onShow: () -> Unit, onHide: () -> Unit) {
        // An activity that is not a LifecycleOwner is passed as a null owner.
        exec(api.queryHealthReportRule(), activity as? LifecycleOwner, {
            // The flag is stored before onShow or onHide runs. A null response counts as disabled.
            SessionManager.getInstance().setHealthReportEnabled(it?.enable == true)
            if (it?.enable == true) onShow() else onHide()
        }, { onHide() }, { onHide() })
    }

    companion object {
        private val instance = HealthReportChecker()

        @JvmStatic
        fun get(): HealthReportChecker = instance
    }
}
