package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.os.Bundle
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * The launcher: home when signed in, else the strategy's first page.
 */
class SplashActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = if (UserCacheModel.instance.isLogin()) "/app/home" else AppStrategyContext.instance.getAppStrategy().defaultPage()
        JumpUtil.gotoPath(path, context = this)
        finish()
    }
}
