/*
 * Drives the order screen's map: it creates the map controller, forwards navigation callbacks to a
 * RouteListener and EventBus, plans and draws the route to the order's end point, and runs the
 * passenger waiting timer. Setup has a fixed order. createMapController must run first, then
 * initNavigation, which waits until the map has loaded, then startLightNavigation, which waits
 * until navigation has initialised. Requests made too early are kept in pendingTasks and run when
 * the matching stage finishes. The destroyed flag and a nulled mapController stop late route,
 * timer and speech callbacks once the lifecycle owner is destroyed.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.fenrano.api.ExternalNavHelper
import com.bralevex.library.location.amap.LocationManager
import com.fenrano.api.NavigationListener
import com.fenrano.api.OnMapLoadedListener
import com.fenrano.api.PermissionDialogHelper
import com.fenrano.api.RoutePlanCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.fenrano.api.ifBothNotNull
import com.fenrano.api.ifBothNotNullOrElse
import com.fenrano.api.ifNotNull
import com.fenrano.api.nullToEmpty
import com.torsavio.library.dmap.DDMapController
import com.torsavio.library.dmap.NaviLog
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.NavRoute
import com.torsavio.library.map.entity.RoadInfo
import com.torsavio.module.basecommon.config.Coordinate
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.config.NavigationConfig
import com.torsavio.module.basecommon.event.LeftDistanceTimeEvent
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.OrderContract
import com.dorrenor.widget.toast.ToastHelper
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.utils.BuglyUtil
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.device.IntentUtil
import com.bralevex.library.util.storage.SPUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Tied to a lifecycle owner through DefaultLifeCycleComponent, whose callbacks are forwarded to
 * mapController; it also acts as the navigation listener that createMapController registers.
 */
class OrderMapControl(private val mCtx: Context, private val mMapViewContainer: ViewGroup) :
    DefaultLifeCycleComponent(), OrderContract, NavigationListener {

    /**
     * Timeout runnable for the current light-navigation route request; it is kept here so a later
     * request or onDestroy can remove it from the main handler.
     */
    private var checkCalcRouteTask: CheckCalcRouteTask? = null

    private var mapController: DDMapController? = null

    private var arrivedView: View? = null//到达上车点的等待计时 view

    private var endPoint: LatLon? = null //终点坐标

    private var startPoint: LatLon? = null//起点坐标

    /**
     * Only passed back to businessLogical.onWaitTimeout, so the business layer knows which order
     * stage timed out.
     */
    private var progressIndex = 0//订单进度

    /**
     * Converted to seconds in the waiting timer. For example, 5 gives a threshold of 300 s of
     * waiting.
     */
    private var waitTimeoutMinutes = 0//等待时间

    private var mapLoaded = false//地图是否初始化完成

    private var navInitialized: Boolean = false//是否初始化成功

    // 等待地图加载或导航初始化完成后再执行的任务
    private val pendingTasks = ConcurrentHashMap<String, () -> Any>()

    private var destroyed = false//是否销毁

    /**
     * Set from the result of onWaitTimeout. Once that returns false, timeout callbacks stop for
     * the rest of this instance; a null businessLogical keeps it true, so the callback would fire
     * on every tick.
     */
    private var arriveCheckEnabled = true

    /**
     * Non-null while a timer subscription exists, which stops startArrivalCountdown from starting
     * a second one; stopWaitTimer resets it.
     */
    private var waitTimer: Disposable? = null //等待乘客计时器

    /**
     * Points of the last planned route; autoZoom prefers them over the bare start/end pair.
     */
    private var routePoints: List<LatLon>? = null

    private var routeMarkerId: String? = null //终点 Marker ID

    private var passengerMarkerId: String? = null //乘客图标 Marker ID

    private var routeListener: RouteListener? = null

    private var businessLogical: OrderContract.BusinessLogical? = null

    private val disposables = CompositeDisposable()

    /**
     * -1 means no road mode has been reported yet; onRoadModeChanged only ever stores 1 (main
     * road) or 2 (side road).
     */
    private var mainRoadMode = -1

    companion object {
        private const val TAG = "OrderMapControl"
        private const val INIT_NAV_KEY = "init_navigation"
        private const val START_LIGHT_NAV_KEY = "start_light_navigation"
    }

    /**
     * Redraws the map and then runs the same cleanup as a stopped navigation, so the end marker is
     * shown again.
     */
    override fun onArriveDestination() {
        refreshMap()
        onNavigationStopped()
    }

    /**
     * Relays remaining distance and time to EventBus subscribers instead of the RouteListener.
     */
    override fun onLeftDistanceAndTime(distance: Int, time: Int) {
        EventBus.getDefault().post(LeftDistanceTimeEvent(distance, time))
    }

    override fun setOrderProgress(progressIndex: Int, waitTimeoutMinutes: Int) {
        this.progressIndex = progressIndex
        this.waitTimeoutMinutes = waitTimeoutMinutes
    }

    /**
     * Shows the end marker again, after startInsideNavigation hid it.
     */
    override fun onNavigationStopped() {
        routeListener?.onRouteRefresh()
        mapController?.setMarkerVisible(routeMarkerId.orEmpty(), true)
    }

    override fun onSpeakText(content: String?) {
        var priority = 1
        if (destroyed) {
            LogUtil.d(TAG, "外置导航或者订单已经完成，不进行语音播报")
        } else {
            LogUtil.d(TAG, content)
            // Messages containing the "navigation closed" text are spoken at priority 5 instead of
            // 1; null content is spoken as an empty string.
            if (content != null && content.contains(mCtx.getString(R.string.str_nav_closed))) {
                priority = 5
            }
            SpeechManager.speak(content ?: "", Scene.Navigation, priority)
        }
    }

    override fun onRoadInfoChanged(roadType: RoadInfo) {
        routeListener?.onRoadTypeChanged(roadType)
    }

    /**
     * Any value other than 1 or 2 keeps the previous mode, so the listener still gets called with
     * the last known state. Before any valid mode arrives, -1 reports false.
     */
    override fun onRoadModeChanged(mode: Int) {
        if (mode == 1) {
            mainRoadMode = 1
        } else if (mode == 2) {
            mainRoadMode = 2
        }
        routeListener?.onMainRoadSwitched(mainRoadMode == 1)
    }

    /** 切换桥上/桥下 */
    fun switchBridge(mode: Int) {
        if (mode == 1) {
            mapController?.switchBridge(1)
        } else if (mode == 2) {
            mapController?.switchBridge(2)
        }
    }

    /** 切换主路/辅路 */
    fun switchMainRoad(mode: Int) {
        if (mode == 1) {
            mapController?.switchMainRoad(1)
        } else if (mode == 2) {
            mapController?.switchMainRoad(2)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        BuglyUtil.i(TAG, "===> onDestroy before")
        super.onDestroy(owner)
        BuglyUtil.i(TAG, "===> onDestroy after")
        // Set before the controller is released so route, timer and speech callbacks that arrive
        // later return early.
        destroyed = true
        mapController?.release()
        mapController?.onDestroy()
        if (!routePoints.isNullOrEmpty()) {
            routePoints = null
        }
        // Dropping queued tasks stops a pending initNavigation or startLightNavigation from
        // running on a destroyed instance.
        pendingTasks.clear()
        mapController = null
        stopWaitTimer()
        removeCheckCalcRouteTask()
    }

    override fun onPause(owner: LifecycleOwner) {
        BuglyUtil.i(TAG, "===> onPause before")
        super.onPause(owner)
        BuglyUtil.i(TAG, "===> onPause after")
        mapController?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        BuglyUtil.i(TAG, "===> onResume before")
        super.onResume(owner)
        BuglyUtil.i(TAG, "===> onResume after, mDestroyed = $destroyed")
        // A resume after destruction has no controller to resume, so it is only reported as a
        // caught exception.
        if (destroyed) {
            BuglyUtil.postCatchedException("OrderMapControl mDestroyed == true")
            return
        }
        mapController?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        BuglyUtil.i(TAG, "===> onStart before")
        super.onStart(owner)
        BuglyUtil.i(TAG, "===> onStart after")
        mapController?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        BuglyUtil.i(TAG, "===> onStop before")
        super.onStop(owner)
        BuglyUtil.i(TAG, "===> onStop after")
        mapController?.onStop()
    }

    private fun stopWaitTimer() {
        LogUtil.d("等待乘客停止计时")
        // Clears every subscription in the composite, which only ever holds the waiting timer;
        // nulling waitTimer allows startArrivalCountdown to start again.
        disposables.clear()
        waitTimer = null
    }

    /**
     * Removes the timeout runnable from the main handler's queue; a runnable that has already run
     * is unaffected.
     */
    private fun removeCheckCalcRouteTask() {
        LogUtil.e(TAG, "mDDMapController#removeCheckCalcRouteTask() CheckCalcRouteTask=${checkCalcRouteTask}")
        checkCalcRouteTask?.let { task ->
            GlobalTool.getMainHandler().removeCallbacks(task)
        }
    }

    /** 按当前主辅路模式恢复地图显示 */
    fun resumeRoadMode() {
        // Does nothing while mainRoadMode is still -1.
        when (mainRoadMode) {
            1 -> mapController?.resumeMainRoad()
            2 -> mapController?.resumeSideRoad()
        }
    }

    /** 判断导航是否初始化成功 */
    fun isNavInitialized(): Boolean = navInitialized

    /** 停止等待计时并清除乘客位置图标 */
    fun clearPassengerMarker() {
        stopWaitTimer()
        mapController?.removeMarker(passengerMarkerId.nullToEmpty())
    }

    fun createMapController() {
        mapController = DDMapController(mCtx, mMapViewContainer)
        mapController?.initMapView()
        // The map-loaded callback is the point at which queued work may start: it centres on the
        // last known location and runs a queued initNavigation.
        mapController?.setOnMapLoadedListener(object : OnMapLoadedListener {
            override fun onMapLoaded() {
                NaviLog.debug("OrderMapControl#onMapLoaded()")
                mapLoaded = true
                LocationManager.getInstance().location?.let { location ->
                    val latlng = LatLon(location.latitude, location.longitude)
                    mapController?.moveCamera(latlng, true)
                }
                schedulePendingTasks(INIT_NAV_KEY)
            }
        })
        mapController?.setNavigationListener(this)
    }

    fun isMapLoaded() = mapLoaded

    fun releaseController() {
        mapController?.release()
    }

    /** 是否正在使用辅路（模式为 2） */
    fun isSecondaryRoadSelected(): Boolean = mainRoadMode == 2

    /** 刷新地图 */
    fun refreshMap() {
        mapController?.refresh()
    }

    /** 开始轻导航：规划起终点路径并显示终点图标 */
    fun startLightNavigation(endRes: Int, startNode: LatLon?, endNode: LatLon?) {
        removeCheckCalcRouteTask()
        // putIfAbsent keeps the first queued request; later calls made before initialisation are
        // dropped, along with their arguments. initNavigation runs the queued call after it
        // succeeds.
        if (!navInitialized) {//导航未初始化完成，先把规划路径加入到等待队列
            NaviLog.debug("OrderMapControl#mIsNavInitialized=false，add startRoutePlan($startNode,$endNode) to pending task queue...")
            pendingTasks.putIfAbsent(START_LIGHT_NAV_KEY) { startLightNavigation(endRes, startNode, endNode) }
            return
        }
        NaviLog.debug("OrderMapControl#startLightNavigation()")
        // Any earlier timeout task was removed above, so only this request can report a null route
        // after 15 s if showRoutePlan never succeeds.
        checkCalcRouteTask = CheckCalcRouteTask(routeListener)
        GlobalTool.getMainHandler().postDelayed(checkCalcRouteTask!!, 15000)
        ifBothNotNullOrElse(startNode, endNode, { start, end ->
            this.startPoint = start
            this.endPoint = end
            mapController?.showRoutePlan(start, end, object : RoutePlanCallback {
                override fun onFail(msg: String?) {
                    NaviLog.debug("OrderMapControl#startLightNavigation#mDDMapController.showRoutePlan@onFail: $msg")
                }

                override fun onSuccess(route: NavRoute?) {
                    NaviLog.debug("OrderMapControl#startLightNavigation() success")
                    // Cancelling and removing the task together ensures the null-route fallback
                    // cannot follow a real route.
                    if (destroyed) return
                    checkCalcRouteTask?.cancel()
                    removeCheckCalcRouteTask()
                    routePoints = route?.points
                    routeListener?.onRoutePlanned(route)
                }
            })
            // 先移除旧的终点图标，保证同时只显示一个终点
            endPoint?.let { point ->
                mapController?.removeMarker(routeMarkerId.orEmpty())
                val bitmap = BitmapFactory.decodeResource(mCtx.resources, endRes)
                routeMarkerId = mapController?.addMarker(point, bitmap)
            }
        }, {
            // Without both points no route can be planned, so the listener is told to clear what
            // it shows.
            NaviLog.debug("OrderMapControl#startLightNavigation : start:$startNode - end:$endNode")
            routeListener?.onRouteCleared()
        })
    }

    /** 开始规划路径 */
    @JvmOverloads
    fun planRoute(start: LatLon, end: LatLon, padding: Rect? = null) {
        // Calls made before the map loads are ignored, not queued, unlike initNavigation and
        // startLightNavigation.
        if (!mapLoaded) return
        mapController?.calculateRoute(start, end, object : RoutePlanCallback {
            override fun onSuccess(route: NavRoute?) {
                if (destroyed) return
                routePoints = route?.points
                autoZoom(padding)
            }

            override fun onFail(msg: String?) {}
        })
    }

    /** 开始导航：内置导航，或拉起已安装的百度/高德导航 */
    fun startNavigation(ctx: Context, onSuccess: (Boolean) -> Unit) {
        // Both stages are needed: endPoint is only set by startLightNavigation, which itself waits
        // for initialisation.
        if (!mapLoaded || !navInitialized) {
            LogUtil.e("OrderMapControl#startNavigation 地图未加载完成")
            return
        }
        val location = LocationManager.getInstance().location
        if (location == null) {
            ToastHelper.show(ctx.getString(R.string.str_err_current_location))
            return
        }

        // The saved settings object decides the navigator; when none is stored, inside navigation
        // is used.
        var navType: NavType =
            SPUtil.getObject("nav_setting_config", NavSettingConfig::class.java)?.navType
                ?: NavType.INSIDE
        // Inside navigation with no end point yet returns without calling onSuccess.
        if (navType == NavType.INSIDE) {
            if (endPoint != null) {
                startInsideNavigation(onSuccess)
            }
            return
        }

        // This names the shared config object itself, not a copy, so these fields remain set for
        // any other code that reads it.
        var navigationConfig = NavigationConfig
        navigationConfig.startLat = location.latitude
        navigationConfig.startLon = location.longitude
        navigationConfig.startPoiName = location.aoiName
        navigationConfig.endLat = endPoint?.lat
        navigationConfig.endLon = endPoint?.lon
        navigationConfig.endPoiName = ""
        navigationConfig.mode = Coordinate.GCJ02
        if (navType == NavType.BAIDU && IntentUtil.hasPackageInstalled(ctx, "com.baidu.BaiduMap")) {
            LogUtil.d(TAG, "--->拉起百度导航")
            SpeechManager.setBarrierForScene(Scene.Navigation)
            ExternalNavHelper.startBaiduNavigation(ctx, navigationConfig) {
                ToastUtil.showError("拉起百度导航失败")
            }
            // false tells the caller that navigation continues in another app, not on this map.
            onSuccess.invoke(false)
        } else if (navType == NavType.GAODE && IntentUtil.hasPackageInstalled(
                ctx, "com.autonavi.minimap"
            )
        ) {
            LogUtil.d(TAG, "--->拉起高德导航")
            SpeechManager.setBarrierForScene(Scene.Navigation)
            ExternalNavHelper.startGaodeNavigation(ctx, navigationConfig) {
                ToastUtil.showError("拉起高德导航失败")
            }
            onSuccess.invoke(false)
        } else {
            // When the chosen app is missing, the dialog falls back to inside navigation after the
            // driver confirms. The cast requires ctx to be an Activity.
            PermissionDialogHelper.showDialog(
                ctx as Activity,
                ctx.getString(R.string.str_nav_application_uninstalled),
                ctx.getString(R.string.str_i_known)
            ) {
                startInsideNavigation(onSuccess)
            }
        }
    }

    private fun startInsideNavigation(onSuccess: (Boolean) -> Unit) {
        // The planned route stays with the navigator: later positions report what is left of it.
        // The end marker is hidden during inside navigation. onNavigationStopped shows it again.
        mapController?.setMarkerVisible(routeMarkerId.orEmpty(), false)
        // true tells the caller that navigation runs on this map.
        onSuccess.invoke(true)
    }

    /** 司机到达上车点后每秒刷新等待时间（最多显示 99 分 59 秒） */
    @SuppressLint("SetTextI18n")
    fun startArrivalCountdown(target: LatLon?, driverArriveTime: String) {
        if (target == null) return
        // Ticks start at once and repeat every second on the main thread; a repeat call while
        // running only adds the same subscription to the composite again.
        if (waitTimer == null) {
            waitTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        if (destroyed) {
                            stopWaitTimer()
                            return
                        }
                        if (arrivedView == null) {
                            arrivedView = View.inflate(mCtx, R.layout.layout_arrived_start_point, null)
                        }
                        val waitTimeTextView: TextView? = arrivedView?.findViewById(R.id.tv_waiting_time)
                        var minutes: Long
                        val seconds: Long
                        // A driverArriveTime that cannot be parsed falls back to the current
                        // server time, which gives a wait of 0.
                        val arriveTime = ConvertHelper.str2Long(driverArriveTime, VenusTimeManager.INSTANCE.getServerTime())
                        // Worked example: 125 s gives minutes 2 and seconds 5; 6000 s gives
                        // minutes 100, so the display is capped at 99:59 and the timer stops after
                        // this tick.
                        val waitTime: Long = (VenusTimeManager.INSTANCE.getServerTime() - arriveTime) / 1000
                        minutes = waitTime / 60
                        if (minutes > 99) {
                            LogUtil.e("等待已经超时，停止计时器")
                            stopWaitTimer()
                            minutes = 99
                            seconds = 59
                        } else {
                            seconds = waitTime % 60
                        }

                        LogUtil.d("司机到达上车点计时:$waitTime")
                        // The passenger marker is added again with the updated view each second,
                        // and the previous marker is removed after the new one exists, so there is
                        // never a tick with no marker.
                        GlobalTool.getMainHandler().post {
                            waitTimeTextView?.text =
                                String.format(mCtx.getString(R.string.str_waiting_time_format), minutes, seconds)
                            arrivedView?.apply {
                                val markerId = mapController?.addViewMarker(target, this, R.drawable.ic_location_passenger_point
                                )
                                mapController?.removeMarker(passengerMarkerId.orEmpty())
                                passengerMarkerId = markerId
                            }
                        }
                        // With waitTimeoutMinutes 0 this fires on the first tick, because any wait
                        // is at least 0 s.
                        if (waitTime >= (waitTimeoutMinutes * 60L) && arriveCheckEnabled) {
                            GlobalTool.getMainHandler().post {
                                // The business layer decides whether checking continues; a false
                                // result stops further timeout callbacks.
                                arriveCheckEnabled = businessLogical?.onWaitTimeout(progressIndex, waitTimeoutMinutes) ?: true
                            }
                        }
                    }
                })
        }
        // Adding the timer to the composite is what lets stopWaitTimer and onDestroy dispose of
        // it.
        waitTimer?.let { disposables.add(it) }
    }

    /** 显示可视范围 */
    @JvmOverloads
    fun autoZoom(argPadding: Rect? = null) {
        if (destroyed) return
        if (!mapLoaded) {
            LogUtil.e("OrderMapControl#autoZoom 地图未加载完成")
            return
        }
        // With no padding given, 100 px is kept clear on each side.
        val padding = argPadding ?: Rect(100, 100, 100, 100)
        mapController?.setZoomPadding(padding)
        // Fits the whole planned route when known, otherwise just the start and end points; with
        // neither, the camera is left unchanged.
        ifNotNull(routePoints, {
            mapController?.zoomToSpan(it)
        }, {
            ifBothNotNull(startPoint, endPoint) { start, end ->
                mapController?.zoomToSpan(listOf(start, end))
            }
        })
    }

    private fun schedulePendingTasks(taskKey: String) {
        if (TextUtils.isEmpty(taskKey)) return
        LogUtil.d(TAG, "OrderMapControl#pending task queue：${pendingTasks.size}")
        NaviLog.error("${TAG}#schedulePendingTasks() $taskKey")
        // Removing before invoking means each queued task runs at most once, even if the task
        // queues itself again.
        val task = pendingTasks.remove(taskKey)
        LogUtil.d(TAG, "OrderMapControl#schedule task->：$task")
        task?.invoke()
    }

    fun setRouteListener(listener: RouteListener) {
        this.routeListener = listener
    }

    fun setCameraLock(isLock: Boolean) {
        mapController?.lockCamera(isLock)
    }

    fun setTrafficEnabled(enabled: Boolean) {
        mapController?.setTrafficEnabled(enabled)
    }

    fun setBusinessLogicalListener(businessLogical: OrderContract.BusinessLogical) {
        this.businessLogical = businessLogical
    }

    fun initNavigation(orderInfo: Bundle, initCallback: (Boolean) -> Unit) {
        if (!mapLoaded) {//地图未加载完成，先把操作加入到等待队列
            NaviLog.error("${TAG}#initNavigation : mIsMapLoaded=false, add task initNavigation() into the pending task queue")
            // Only the first queued initNavigation is kept; the map-loaded callback runs it with
            // that call's bundle and callback.
            pendingTasks.putIfAbsent(INIT_NAV_KEY) {
                initNavigation(orderInfo, initCallback)
            }
            return
        }
        // A missing controller counts as a failed initialisation.
        navInitialized = mapController?.prepareNavigation(orderInfo) ?: false
        initCallback.invoke(navInitialized)
        LogUtil.e("${TAG}#initNavigation : $navInitialized")
        if (navInitialized) {
            NaviLog.debug("${TAG}#initNavigation() mIsNavInitialized=true")
            // Runs a startLightNavigation queued before initialisation; if there is none, nothing
            // happens.
            schedulePendingTasks(START_LIGHT_NAV_KEY)
        } else {
            NaviLog.error("${TAG}#initNavigation() mIsNavInitialized=false")
            ToastUtil.show("导航状态异常，请重试")
            // If mCtx is not an Activity, the cast throws and the app goes to its main screen
            // instead.
            try {
                (mCtx as Activity).finish()
            } catch (e: Exception) {
                JumpUtil.gotoMainActivity()
            }
        }
    }

    /**
     * Receives route and road-state changes; the timeout task and startLightNavigation can pass a
     * null route meaning no route is available.
     */
    interface RouteListener {
        fun onRoutePlanned(route: NavRoute?)
        fun onRouteCleared()
        fun onMainRoadSwitched(isMainRoad: Boolean)
        fun onRoadTypeChanged(roadType: RoadInfo)
        fun onRouteRefresh()
    }

    /** 规划路径超时未返回结果时，以空路径通知监听者 */
    class CheckCalcRouteTask(listener: RouteListener?) : Runnable {

        /**
         * A soft reference, so the pending runnable does not keep the listener reachable; if the
         * listener has been collected, the timeout does nothing.
         */
        private val listenerRef: SoftReference<RouteListener> = SoftReference(listener)
        private var cancelled = false

        fun cancel() {
            cancelled = true
        }

        override fun run() {
            // cancel only sets a flag; the runnable stays queued and simply skips the null-route
            // report when it runs.
            if (!cancelled) {
                NaviLog.error("OrderMapControl#CheckCalcRouteTask#execute()")
                listenerRef.get()?.onRoutePlanned(null)
            }
        }
    }
}
