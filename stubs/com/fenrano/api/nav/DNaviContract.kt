// Stand-in for the navigation SDK's listener contract (com.fenrano.api.nav.DNaviContract).
package com.fenrano.api.nav

import com.fenrano.api.maps.model.LatLng
import com.fenrano.api.nav.model.DiDiTtsText
import com.fenrano.api.nav.model.NavSpeedInfo
import com.fenrano.api.nav.model.ParallelRoadInfo

interface DNaviContract {

    interface DMapNaviListener {
        /** time in minutes, distance in metres, both still to go. */
        fun onLeftDistanceAndTime(time: Int, distance: Int)
        fun onShowCrossingEnlargement()
        fun onHideCrossingEnlargement()
        fun onTtsCallback(text: DiDiTtsText?)
        fun onParallelRoad(info: ParallelRoadInfo?)
        fun onArriveDestination()
        fun onNaviViewClose()
        fun onSpeedChange(info: NavSpeedInfo?)
        fun onZoomStatusChange(isBig: Boolean, level: Int)
        fun onDayNightChange(isNight: Boolean)
    }

    interface RoutePlanListener {
        /** distance in metres, time in minutes. */
        fun onRoutePlanned(points: List<LatLng>, distance: Long, time: Int)
        fun onRoutePlanFailed(msg: String)
    }
}
