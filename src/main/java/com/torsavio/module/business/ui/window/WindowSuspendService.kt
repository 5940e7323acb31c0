/*
 * Service whose start adds the overlay and whose destruction removes it through
 * WindowManagerHelper; as a LifecycleService it owns the helper's observers.
 */
package com.torsavio.module.business.ui.window

import android.content.Intent
import androidx.lifecycle.LifecycleService
import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.log.LogUtil
import org.koin.android.ext.android.inject

class WindowSuspendService : LifecycleService(), WindowManagerHelper.OnPermissionListener {

    val api by inject<LxApi>()

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("WindowSuspendService", "onDestroy")
        WindowManagerHelper.removeWindow()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.e("WindowSuspendService", "onStartCommand")
        // Repeated start commands hit the helper's re-entry guard and refresh the status.
        WindowManagerHelper.showWindow(this, api, this)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * A denial leaves the service running with no window.
     */
    override fun onPermissionDenied() {
        // ignore
    }
}
