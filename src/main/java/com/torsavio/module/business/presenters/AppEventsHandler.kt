/*
 * Handles three EventBus events on the main thread: forced-update checks, URL report uploads and
 * token expiry. Token expiry tears down the session in order: clear notifications, log out, turn
 * off push, then show a dialog or go straight to the default page. The handlers share only the log
 * tag, and the private helpers serve the token-expiry path.
 */
package com.torsavio.module.business.presenters

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import com.fenrano.api.LocationPermissionHelper
import com.fenrano.api.PermissionDialogHelper
import com.fenrano.api.UserSession
import com.torsavio.module.basecommon.event.ForceUpdateEvent
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.app.AppStrategyContext
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.log.ErrorCheckUtil
import com.bralevex.library.baselibrary.utils.BuglyUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.pushservice.AppPushManager
import com.bralevex.library.recoder.event.URLReportEvent
import com.bralevex.library.recoder.http.ApiManager
import com.bralevex.library.util.app.ActivityLifecycleManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object AppEventsHandler {

    @Suppress("PrivatePropertyName")
    private var TAG = "EventsHandler"

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onForceUpdateEvent(event: ForceUpdateEvent?) {
        val isForeground = ActivityLifecycleManager.isForeground()
        val activity = ActivityLifecycleManager.getForegroundActivity()
        val message = "onForceUpdateEvent-${isForeground}-${activity?.javaClass?.simpleName}-${activity?.isFinishing}"
        LogUtil.i(TAG, message)
        ErrorCheckUtil.check(TAG, message)
        // The update check runs only for a foreground SkioActivity that is not finishing; in every
        // other case the event is only logged and error-checked.
        if (isForeground && activity is SkioActivity && !activity.isFinishing) {
            AppUpdate.instance().checkUpdate(activity, false)
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun onReportEvent(event: URLReportEvent) {
        LogUtil.i(TAG, "onReportEvent,url =${event.url},orderId=${event.orderId} ")
        val reportApi = ApiManager.createReportApi()
        val map = ArrayMap<String, String?>()
        // The URL goes into the JSON body under the key "tape", while the order id is passed to
        // reportUrl as a separate argument.
        map["tape"] = event.url
        val body = RequestUtil.create(map)
        // The three lambdas are the success, HTTP-error and API-error callbacks; all of them only
        // log, so a failed report is never retried or shown to the user.
        exec(reportApi!!.reportUrl(event.orderId, body), null, {
            LogUtil.i(TAG, "onReportEvent$it")
        }, {
            LogUtil.i(TAG, "httpError:${it.msg}")
        }, {
            LogUtil.i(TAG, "apiError:${it.msg}")
        })
    }


    /**
     * 处理token失效事件
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    fun tokenExpired(event: TokenExpiredEvent) {
        // When no user is logged in, the handler returns early, so notifications, push and
        // navigation are left untouched.
        if (!UserSession.getInstance().isLoggedIn()) return
        //token过期，需要提醒并且重新登录
        cancelAllNotifications()
        UserSession.getInstance().logout()

        //关闭推送
        AppPushManager.turnOffPush(BaseApplication.appContext)

        // When needTips is false, the dialog is skipped and the user goes straight to the default
        // page.
        if (event.needTips) {
            val activityNames = LocationPermissionHelper.getPermissionActivityNames().toList()
            // The dialog needs a live activity other than those on the permission helper's list; with none,
            // expiry is reported and the user goes straight to the default page.
            val aliveActivity = ActivityLifecycleManager.getLastAliveActivity(activityNames)
            if (aliveActivity == null) {
                BuglyUtil.e(TAG, "tokenExpired getLastAliveActivity is null")
                jumpToDefaultPage()
            } else {
                // A null event message falls back to a fixed text, and navigation happens only
                // after the dialog button is pressed.
                PermissionDialogHelper.showDialog(aliveActivity, event.msg
                    ?: "您的账号在其他设备登录，如有疑问，请联系客服。", "知道了") {
                    jumpToDefaultPage()
                }
            }
        } else {
            jumpToDefaultPage()
        }
    }


    private fun jumpToDefaultPage() {
        // FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK asks Android to clear the existing task
        // before the default page starts, so Back cannot return to screens from the expired
        // session.
        JumpUtil.gotoPath(AppStrategyContext.instance.appStrategy.defaultPage(),
            Intent.FLAG_ACTIVITY_CLEAR_TASK,
            arrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK).toList())
    }

    /**
     * 取消所有通知栏通知
     */
    private fun cancelAllNotifications() {
        // The application context is used because the activity may be gone by this point.
        val notificationManager =
            BaseApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
