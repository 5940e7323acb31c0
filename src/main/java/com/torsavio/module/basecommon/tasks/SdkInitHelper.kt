/*
 * Initializes several SDKs, each gated on the user being logged in unless force is true. initAll
 * runs initBugly and initHttpDns on the calling thread, then submits initDidi, initPush and
 * initUmeng as one task to a GlobalTool executor named after the context's class. Each initializer
 * catches its own failure and posts it through BuglyUtil.postCatchedException, wrapped with a
 * message naming the step and the force flag, so one failing SDK does not block the others. The
 * methods are public, so they can also be called individually, for example with force after login.
 */
package com.torsavio.module.basecommon.tasks

import android.app.Application
import android.content.Context
import com.fenrano.api.HttpDnsManager
import com.torsavio.library.dmap.DiDiAuthHelper
import com.torsavio.library.dmap.entity.DInitInfo
import com.fenrano.api.SessionManager
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.BuglyUtil
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.pushservice.AppPushManager

/**
 * 各个SDK的初始化
 */
object SdkInitHelper {
    private val logTag = "SDKInitHelper"
    fun initAll(mContext: Context, force: Boolean = false) {
        //先初始化Bugly，以便上报后续初始化中捕获的异常
        initBugly(mContext, force)

        initHttpDns(mContext, force)

        // These three run in sequence on a background task, and initAll returns before they
        // finish.
        GlobalTool.getExecutor(mContext.javaClass.simpleName).submit {
            initDidi(mContext, force)
            initPush(mContext, force)
            initUmeng(mContext, force)
        }
    }

    fun initDidi(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.instance.isLogin() || force) {
                val ddAuthKey = BuildInfoCacheModel.instance.getBuildInfo("DDMAP_AUTHINFO")
                LogUtil.i(logTag, "ddAuthKey = $ddAuthKey")
                DiDiAuthHelper.instance.init(
                    mContext,
                    DInitInfo(ddAuthKey, SessionManager.instance.user.uid.orEmpty()),
                    false
                )
            }
        } catch (error: Throwable) {
            BuglyUtil.postCatchedException(Throwable("initDiDi force=${force} => ", error))
        }
    }

    fun initHttpDns(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.instance.isLogin() || force) {
                HttpDnsManager.instance.init()
            }
        } catch (error: Throwable) {
            BuglyUtil.postCatchedException(Throwable("initHttpDns force=${force} => ", error))
        }
    }

    fun initPush(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.instance.isLogin() || force) {
                AppPushManager.initializeGeTuiPush(mContext)
            }
        } catch (error: Throwable) {
            BuglyUtil.postCatchedException(Throwable("initPush force=${force} => ", error))
        }
    }

    fun initBugly(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.instance.isLogin() || force) {
                // mContext must be an Application; any other Context makes the cast throw, and the
                // catch below posts that error.
                BuglyUtil.init(mContext as Application, 9, "release")
            }
        } catch (error: Throwable) {
            BuglyUtil.postCatchedException(Throwable("initBugly force=${force} => ", error))
        }
    }

    fun initUmeng(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.instance.isLogin() || force) {
                // Unlike the other initializers, the not-logged-in path still does work: it
                // pre-initializes instead of skipping.
                UmengUtil.init(mContext, false, "UMENG_APPKEY", "DEFAULT")
            } else {
                //未登录时仅预初始化
                UmengUtil.preInit(mContext, false, "UMENG_APPKEY", "DEFAULT")
            }
        } catch (error: Exception) {
            BuglyUtil.postCatchedException(Throwable("initUmeng force=${force} => ", error))
        }
    }
}
