package com.torsavio.module.basecommon.service

import android.app.IntentService
import android.content.Intent
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.log.LogUtil
import com.torsavio.module.basecommon.LxApi
import org.koin.java.KoinJavaComponent

/**
 * Fetches the driver's info again (after the long connection refused its sign-in) and keeps it
 * as the current user, token unchanged.
 */
class GetUserInfoIntentService : IntentService("GetUserInfo") {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onHandleIntent(intent: Intent?) {
        try {
            val api: LxApi = KoinJavaComponent.get(LxApi::class.java)
            // blockingGet waits on the IntentService's worker thread, off the main thread.
            val result = api.getDriverInfo().blockingGet()
            val user = result.getData()
            // A failed or empty reply keeps the cached user; false leaves its token as is.
            if (result.isSuccess() && user != null) UserCacheModel.instance.saveUser(user, false)
        } catch (e: Exception) {
            // Errors are only logged. The service then stops with nothing saved.
            LogUtil.e(e)
        }
    }

    companion object {
        @JvmStatic
        fun start() {
            val context = BaseApplication.appContext
            context.startService(Intent(context, GetUserInfoIntentService::class.java))
        }
    }
}
