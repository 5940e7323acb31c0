package com.torsavio.module.business.service

import android.app.IntentService
import android.content.Intent
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.log.LogUtil
import com.fenrano.api.DriverStatusManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent

/**
 * After the long connection signs in again, asks the server whether the order the driver holds is
 * still open; an order the server no longer runs goes through the cancel path.
 */
class CheckOrderStatusIntentService : IntentService("CheckOrderStatus") {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onHandleIntent(intent: Intent?) {
        // No held order: nothing to check and no request is made.
        val held = DriverStatusManager.getDriverState().getCurrentOrder() ?: return
        try {
            val api: LxApi = KoinJavaComponent.get(LxApi::class.java)
            val result = api.queryDriverWorkStatus().blockingGet()
            // A failed reply proves nothing, so the held order is kept.
            if (!result.isSuccess()) return
            val status = result.getData()
            // Open only with an order in hand (2), the same one, in status 1 to 4. E.g. status 5
            // (billed) counts as closed.
            val active = status != null && status.status == 2 && status.orderNo == held.orderNo &&
                    status.orderStatus in 1..4
            if (!active) {
                // With no status data the cancel carries 9, cancelled.
                EventBus.getDefault().post(OrderCancelledEvent(held.orderNo, null, status?.orderStatus ?: 9))
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    companion object {
        @JvmStatic
        fun startCheck() {
            val context = BaseApplication.appContext
            context.startService(Intent(context, CheckOrderStatusIntentService::class.java))
        }
    }
}
