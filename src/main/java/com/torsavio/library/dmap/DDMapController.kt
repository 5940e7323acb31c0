package com.torsavio.library.dmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.fenrano.api.MapLoadedListener
import com.fenrano.api.MapView
import com.fenrano.api.NavigationListener
import com.fenrano.api.OnMapLoadedListener
import com.fenrano.api.RouteCallback
import com.fenrano.api.RoutePlanCallback
import com.fenrano.api.maps.DiMap
import com.fenrano.api.maps.DiMapView
import com.fenrano.api.maps.model.BitmapDescriptorFactory
import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.nav.DNaviContract
import com.fenrano.api.nav.DNavigator
import com.fenrano.api.nav.model.DNaviOrderInfo
import com.fenrano.api.nav.model.DiDiTtsText
import com.fenrano.api.nav.model.ParallelRoadInfo
import com.torsavio.library.dmap.entity.OrderInitConfig
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.MapConstants
import com.torsavio.library.map.entity.NavRoute
import com.torsavio.library.map.entity.Pos
import com.torsavio.library.map.entity.RoadInfo
import com.torsavio.library.map.entity.TripInfo

/** The order screens name this controller MapController; the lifecycle observer MapViewWrapper. */
typealias MapController = DDMapController

typealias MapViewWrapper = DDMapController

/**
 * The map and navigation controller over the map SDK: creates the map view in the container,
 * draws through OverlayManager, plans routes and bridges navigation events to NavigationListener.
 */
class DDMapController(private val context: Context, private val container: ViewGroup) : MapView {

    private var mapView: DiMapView? = null
    private var diMap: DiMap? = null
    private var overlayManager: OverlayManager? = null
    private var navigator: DNavigator? = null
    private var routeLineId: String? = null
    private var mapLoadedListener: OnMapLoadedListener? = null
    private var navigationListener: NavigationListener? = null

    /**
     * One instance, handed to every navigator initMapView makes; while navigationListener is null,
     * each callback is dropped.
     */
    private val naviListener = object : NaviListenerAdapter() {
        override fun onLeftDistanceAndTime(time: Int, distance: Int) {
            // The navigator reports time first, but the listener takes distance first, so the two
            // arguments swap here.
            navigationListener?.onLeftDistanceAndTime(distance, time)
        }

        override fun onTtsCallback(text: DiDiTtsText?) {
            navigationListener?.onSpeakText(text?.text)
        }

        override fun onParallelRoad(info: ParallelRoadInfo?) {
            // A null info is ignored. Every other report reaches onRoadInfoChanged, but only main
            // and side road change the road mode.
            info ?: return
            navigationListener?.onRoadInfoChanged(RoadInfo(info.type, info.isShow))
            if (info.type == MapConstants.MODE_MAIN_ROAD || info.type == MapConstants.MODE_SIDE_ROAD) {
                navigationListener?.onRoadModeChanged(info.type)
            }
        }

        override fun onArriveDestination() {
            navigationListener?.onArriveDestination()
        }

        override fun onNaviViewClose() {
            navigationListener?.onNavigationStopped()
        }
    }

    override fun initMapView(latLon: LatLon?) {
        val view = DiMapView(context)
        // Index 0 puts the map beneath the container's other children, so views laid over it stay
        // on top.
        container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mapView = view
        diMap = view.map
        overlayManager = OverlayManager(context, view.map, MarkerBitmapFactory())
        navigator = DNavigator(view.map).also { it.listener = naviListener }
        // Registered before onCreate so an early load is not missed; mapLoadedListener is read at
        // call time and may be set later.
        view.map.setOnMapLoadedCallback(object : DiMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                mapLoadedListener?.onMapLoaded()
            }
        })
        // A null latLon leaves the map at its default position.
        latLon?.let { moveMapToLocation(it) }
        // No saved state goes to the view; restoreMapState restores the camera on its own.
        view.onCreate(null)
    }

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        mapLoadedListener = listener
        // A listener set after the map has loaded is called at once; before initMapView it only
        // waits.
        if (diMap?.isLoaded == true) listener.onMapLoaded()
    }

    fun setMapLoadedListener(listener: MapLoadedListener) = setOnMapLoadedListener(listener)

    fun setNavigationListener(listener: NavigationListener) {
        navigationListener = listener
    }

    /** Reads the order from an OrderInitConfig bundle and hands it to the navigator. */
    fun prepareNavigation(bundle: Bundle): Boolean? {
        // False when the bundle holds no config, null when there is no navigator (before
        // initMapView or after onDestroy).
        val config = OrderInitConfig.fromBundle(bundle) ?: return false
        // Missing ids go to the navigator as empty strings, not null.
        val info = DNaviOrderInfo(
            config.getOrderId().orEmpty(), config.getOpenId().orEmpty(), config.getUid().orEmpty(),
            config.getDriverPhone().orEmpty(), config.toNaviOrderSource(), config.orderStage
        )
        val ok = navigator?.init(info, config.toDNavType())
        NaviLog.debug("DDMapController#prepareNavigation: $ok")
        return ok
    }

    fun initNavInfo(bundle: Bundle?): Boolean? = if (bundle == null) false else prepareNavigation(bundle)

    fun stopNavigation() {
        navigator?.stopNavi()
    }

    fun calculateRoute(start: LatLon, end: LatLon, callback: RoutePlanCallback) {
        // Without a navigator the callback fails at once and no route is planned.
        val nav = navigator ?: return callback.onFail("map not initialised")
        nav.calculateRoute(start.toLatLng(), end.toLatLng(), object : DNaviContract.RoutePlanListener {
            override fun onRoutePlanned(points: List<LatLng>, distance: Long, time: Int) {
                callback.onSuccess(NavRoute().apply {
                    this.distance = distance
                    this.time = time
                    this.points = points.map { LatLon(it.latitude, it.longitude) }
                })
            }

            override fun onRoutePlanFailed(msg: String) {
                callback.onFail(msg)
            }
        })
    }

    fun planRoute(startPoint: LatLon, endPoint: LatLon, callback: RouteCallback) = calculateRoute(startPoint, endPoint, callback)

    /** Plans the route and draws it in place of the one drawn before. */
    fun showRoutePlan(start: LatLon, end: LatLon, callback: RoutePlanCallback) {
        calculateRoute(start, end, object : RoutePlanCallback {
            override fun onSuccess(route: NavRoute?) {
                // A route without points leaves the drawn line alone but still reports success.
                route?.points?.let { points ->
                    routeLineId?.let { overlayManager?.removeRoute(it) }
                    // A null id (no overlay manager) also clears the stored id.
                    routeLineId = addRoute(TripInfo(points, ROUTE_WIDTH, listOf(0)))
                }
                callback.onSuccess(route)
            }

            override fun onFail(msg: String?) {
                callback.onFail(msg)
            }
        })
    }

    fun addRoute(info: TripInfo): String? = overlayManager?.addRoute(info)

    fun addMarker(latLon: LatLon, bitmap: Bitmap): String? = overlayManager?.addMarker(latLon, bitmap)

    fun addViewMarker(latLon: LatLon, view: View, @DrawableRes icon: Int): String? = overlayManager?.addViewMarker(latLon, view, icon)

    override fun addMarkers(latLons: List<LatLon?>?) {
        // Null entries are skipped; the ids of these default markers are not kept.
        latLons?.filterNotNull()?.forEach { addMarker(it, BitmapDescriptorFactory.defaultMarker().bitmap) }
    }

    fun removeMarker(id: String) {
        overlayManager?.removeMarker(id)
    }

    fun setMarkerVisible(id: String, visible: Boolean) {
        overlayManager?.setMarkerVisible(id, visible)
    }

    fun moveCamera(latLon: LatLon, animate: Boolean) = moveMapToLocation(latLon, animate)

    override fun moveMapToLocation(latLon: LatLon, isAnimate: Boolean) {
        diMap?.moveCamera(latLon.toLatLng())
    }

    fun setZoomPadding(rect: Rect) = setViewPadding(rect)

    override fun setViewPadding(padding: Rect?) {
        // A null padding resets all four sides to 0.
        val p = padding ?: Rect()
        diMap?.setPadding(p.left, p.top, p.right, p.bottom)
    }

    fun zoomToSpan(points: List<LatLon>) = autoScaleMapViewToBestVisual(points)

    override fun autoScaleMapViewToBestVisual(locationList: List<LatLon?>, paddingRect: Rect?) {
        // Without a paddingRect the last padding set stays and shapes the fit.
        paddingRect?.let { setViewPadding(it) }
        diMap?.zoomToSpan(locationList.filterNotNull().map { it.toLatLng() })
    }

    /**
     * Truncated, not rounded: a zoom of 15.9 gives 15. Null before the map exists.
     */
    override fun getZoomLevel(): Int? = diMap?.zoom?.toInt()

    override fun setZoom(zoom: Float) {
        // Keeps the current centre and changes only the zoom.
        diMap?.let { it.moveCamera(it.cameraTarget, zoom) }
    }

    override fun zoomAtPosition(zoom: Float, pos: Pos) {
        val view = mapView ?: return
        // Sizes are read at call time; before layout both are 0, so every edge zooms at the
        // top-left corner.
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        when (pos) {
            // Each focal point is the middle of that edge: a 1080×1920 view zooms on LEFT at (0,
            // 960).
            Pos.LEFT -> view.map.zoomAt(zoom, 0f, h / 2)
            Pos.TOP -> view.map.zoomAt(zoom, w / 2, 0f)
            Pos.RIGHT -> view.map.zoomAt(zoom, w, h / 2)
            Pos.BOTTOM -> view.map.zoomAt(zoom, w / 2, h)
        }
    }

    override fun restoreMapState(savedInstanceState: Bundle?): Boolean =
        savedInstanceState != null && diMap?.restoreCamera(savedInstanceState) == true

    /** While locked, the camera follows the navigation position. */
    fun lockCamera(lock: Boolean) {
        navigator?.isCameraLocked = lock
    }

    override fun setTrafficEnabled(enable: Boolean) {
        diMap?.isTrafficEnabled = enable
    }

    /** 1 main road, 2 side road. */
    fun switchMainRoad(mode: Int) {
        navigator?.switchParallelRoad(mode)
    }

    /** 1 on the bridge, 2 under it (road types 3 and 4). */
    fun switchBridge(mode: Int) {
        // Bridge modes 1 and 2 become road types 3 and 4, after main and side road's 1 and 2.
        navigator?.switchParallelRoad(mode + 2)
    }

    fun resumeMainRoad() = switchMainRoad(MapConstants.MODE_MAIN_ROAD)

    fun resumeSideRoad() = switchMainRoad(MapConstants.MODE_SIDE_ROAD)

    fun refresh() {
        mapView?.invalidate()
    }

    /** Stops navigation quietly and clears every overlay; the map view stays until onDestroy. */
    fun release() {
        // Listeners are cleared before stopNavi, so any callback it triggers reaches no one.
        mapLoadedListener = null
        navigationListener = null
        navigator?.stopNavi()
        overlayManager?.clearAllOverlay()
        overlayManager?.removeAllPolygons()
        // The next showRoutePlan then has no stale id to remove.
        routeLineId = null
    }

    fun onStart() {
        mapView?.onStart()
    }

    override fun onResume() {
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
    }

    fun onStop() {
        mapView?.onStop()
    }

    override fun onDestroy() {
        mapView?.let {
            // Destroyed before it leaves the container; once the references are dropped, later
            // calls do nothing or fail at once.
            it.onDestroy()
            container.removeView(it)
        }
        mapView = null
        diMap = null
        overlayManager = null
        navigator = null
    }

    private fun LatLon.toLatLng() = LatLng(lat, lon)

    companion object {
        private const val ROUTE_WIDTH = 20.0
    }
}
