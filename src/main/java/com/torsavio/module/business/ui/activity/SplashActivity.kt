package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.os.Bundle
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.response.driver.AdsResponse

/**
 * The launcher: when signed in, the ad kept for this start (/app/advertisement) or else home; else
 * the strategy's first page.
 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = SPUtil.getObject(Constant.StorageKeys.objectAd, AdsResponse.Ads::class.java)
        // Sign-in is checked first, so a stored ad is never shown to a signed-out user.
        val path = if (!UserCacheModel.instance.isLogin()) AppStrategyContext.instance.getAppStrategy().defaultPage()
            else if (ad != null) "/app/advertisement" else "/app/home"
        // The ad goes into the extras whatever the path, so home and the default page get a null
        // entry.
        JumpUtil.gotoPath(path, extras = mapOf("EXTRA_ADVERTISEMENT" to ad), context = this)
        // Finished at once, so back never returns to this screen.
        finish()
    }
}
