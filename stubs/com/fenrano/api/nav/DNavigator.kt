// Stand-in for the navigation SDK's navigator: plans a straight-line route (haversine distance, time
// at an average city speed), and reports to its listener the events it is given: positions, road
// switches and stop. The latest navigator is DNavigator.current, the one navigation session.
package com.fenrano.api.nav

import android.os.Handler
import android.os.Looper
import com.fenrano.api.maps.DiMap
import com.fenrano.api.maps.MapUtils
import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.nav.model.DNaviOrderInfo
import com.fenrano.api.nav.model.DiDiTtsText
import com.fenrano.api.nav.model.NavSpeedInfo
import com.fenrano.api.nav.model.ParallelRoadInfo
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class DNavigator(private val map: DiMap?) {
    private val handler = Handler(Looper.getMainLooper())

    var listener: DNaviContract.DMapNaviListener? = null
    var orderInfo: DNaviOrderInfo? = null
        private set
    var navType: DNavType? = null
        private set
    var route: List<LatLng> = emptyList()
        private set
    /** While locked, the camera follows the positions given to updateLocation. */
    var isCameraLocked = false

    /** False for an order without an id. */
    fun init(info: DNaviOrderInfo, type: DNavType): Boolean {
        if (info.orderId.isEmpty()) return false
        orderInfo = info
        navType = type
        return true
    }

    fun calculateRoute(start: LatLng, end: LatLng, listener: DNaviContract.RoutePlanListener) {
        handler.post {
            if (!start.isValid || !end.isValid) {
                listener.onRoutePlanFailed("invalid route point")
            } else {
                val distance = MapUtils.distance(start, end)
                route = listOf(start, end)
                listener.onRoutePlanned(route, distance.roundToLong(), minutesFor(distance))
            }
        }
    }

    /** Reports speed and what is left to the route's end; arrival within ARRIVE_RADIUS ends the route. */
    fun updateLocation(point: LatLng, speedMps: Float) {
        if (isCameraLocked) map?.moveCamera(point)
        val end = route.lastOrNull() ?: return
        val left = MapUtils.distance(point, end)
        listener?.onSpeedChange(NavSpeedInfo((speedMps * 3.6f).roundToInt()))
        listener?.onLeftDistanceAndTime(minutesFor(left), left.roundToInt())
        if (left <= ARRIVE_RADIUS) {
            route = emptyList()
            listener?.onTtsCallback(DiDiTtsText(ARRIVED_TEXT))
            listener?.onArriveDestination()
        }
    }

    fun switchParallelRoad(type: Int) {
        listener?.onParallelRoad(ParallelRoadInfo(type, true))
    }

    fun stopNavi() {
        if (route.isEmpty()) return
        route = emptyList()
        listener?.onNaviViewClose()
    }

    init {
        current = this
    }

    private fun minutesFor(metres: Double) = ceil(metres / AVERAGE_SPEED_MPS / 60).toInt()

    companion object {
        const val AVERAGE_SPEED_MPS = 30 / 3.6
        const val ARRIVE_RADIUS = 50.0
        const val ARRIVED_TEXT = "已到达目的地附近"

        @JvmStatic
        var current: DNavigator? = null
            private set
    }
}
