/*
 * Coordinates one map query made of three background tasks (heat data, route and geo search),
 * which report back through onTaskFinished. startQuery arms a 10-second timeout by posting this
 * object to GlobalTool.mainHandler. Each finished task sets its bit in finishedMask; once all
 * three are set, the timeout is cancelled and onSuccess is posted. failQuery and the timeout also
 * end the query by clearing loading.
 */
package com.fenrano.api

import android.app.Activity
import com.torsavio.library.map.entity.LatLon
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.log.LogUtil

object MapDataLoader : Runnable {

    interface Callback {
        fun onSuccess()

        fun onTimeout()

        fun onFailed(errorCode: Int)
    }

    abstract class ActivityCallback(val activity: Activity) : Callback {

        override fun onSuccess() {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }

        }

        override fun onTimeout() {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }

        }

        override fun onFailed(errorCode: Int) {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }

        }
    }

    // Runs when the query has not finished within the timeout; it ends the query, so tasks or a
    // failure reported afterwards are ignored.
    @Synchronized
    override fun run() {
        // Clearing loading here makes later onTaskFinished calls return early and failQuery do
        // nothing.
        loading = false
        GlobalTool.mainHandler.post { callback?.onTimeout() }
    }

    var heatValue: Int = 0
        private set

    var routeStatus: Int = 0
        private set

    @Volatile
    var loading: Boolean? = null

    var routeTime: Long = 0
        private set

    private var callback: Callback? = null

    var geoResult: String? = null
        private set

    @Synchronized
    fun startQuery(
            latLon: LatLon, callback: Callback) {

        loading = true

        // Cancelling any pending timeout first gives a restarted query a full 10 seconds, rather
        // than leaving the previous query's timer running.
        GlobalTool.mainHandler.removeCallbacks(this)

        this.callback = callback
        this.latLon = latLon
        finishedMask = 0

        GlobalTool.mainHandler.postDelayed(this, 10000)
    }

    @Synchronized
    fun failQuery(errorCode: Int) {
        // Only an active query can fail, so onFailed is posted at most once per started query.
        if (loading != true) {
            return
        }

        GlobalTool.mainHandler.removeCallbacks(this)

        latLon = null
        finishedMask = 0
        loading = false
        GlobalTool.mainHandler.post { callback?.onFailed(errorCode) }
    }

    @Synchronized
    fun onTaskFinished(type: Int, vararg arg: Any?) {
        if (loading == false) {
            return
        }

        when (type) {
            TASK_HEAT_DATA -> try {
                // A value of another type becomes 0 through as?, but arg must hold at least one
                // element.
                heatValue = arg[0] as? Int ?: 0
                LogUtil.d("onTaskFinish:热力数据获取成功")
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
            TASK_ROUTE -> try {
                // Expects arg as a Long time, then an Int status; a boxed Int passed as the time
                // does not cast to Long and becomes 0.
                routeTime = arg[0] as? Long ?:  0
                routeStatus = arg[1] as? Int ?: 0
                LogUtil.d("onTaskFinish:算路成功")
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
            TASK_GEO_SEARCH -> try {
                geoResult = arg[0] as? String ?: ""
                LogUtil.d("onTaskFinish:GEO检索成功")
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            else->{}
        }

        // Each task type is one bit; success once all bits are set, which ends the query.
        finishedMask = finishedMask or type
        // Example: heat (1) then geo (4) leave the mask at 5; the route result (2) makes it 7,
        // which equals ALL_TASKS_MASK. A type outside the three constants is still OR-ed in.
        if (finishedMask == ALL_TASKS_MASK) {
            GlobalTool.mainHandler.removeCallbacks(this)
            loading = false
            GlobalTool.mainHandler.post { callback?.onSuccess() }
        }
    }

    const val TASK_HEAT_DATA = 1


    const val TASK_ROUTE = 2


    const val TASK_GEO_SEARCH = 4


    private const val ALL_TASKS_MASK = TASK_HEAT_DATA or TASK_ROUTE or TASK_GEO_SEARCH

    @Volatile
    private var finishedMask: Int = 0
    private var latLon: LatLon? = null
}
