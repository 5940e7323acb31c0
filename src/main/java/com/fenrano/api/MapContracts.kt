package com.fenrano.api

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.NavRoute
import com.torsavio.library.map.entity.RoadInfo
import com.torsavio.library.map.entity.RouteMatch
import com.torsavio.library.map.entity.TripInfo

/** Base of the map-view contract (MapView). */
interface MapViewBase

/** Overlay manager: markers, route lines and polygons, each reached by the id it returns. */
interface u1477 {
    /** The logger. */
    fun ḵ(): u4a86

    /** Removes all markers. */
    fun 㞽()

    /** Adds a marker with a drawable resource icon. */
    fun ḵ(position: LatLon, resId: Int): String

    fun ḵ(position: LatLon, bitmap: Bitmap): String

    /** Adds a marker with an asset image icon. */
    fun ḵ(position: LatLon, path: String): String

    /** Shows or hides a marker. */
    fun ḵ(markerId: String, visible: Boolean)

    /** Sets a marker's anchor. */
    fun ḵ(markerId: String, x: Float, y: Float)

    fun removeMarker(markerId: String)

    /** Removes markers and route lines. */
    fun 䳐()

    /** Adds a route line. */
    fun ḵ(info: TripInfo): String?

    /** Removes a route line. */
    fun ḵ(id: String)

    /** Adds a polygon. */
    fun ḵ(option: RouteMatch): String?

    /** Removes a polygon. */
    fun 丆(id: String)

    /** Removes all polygons. */
    fun 㧳()

    /** Adds a marker whose info window is the given view. */
    fun ḵ(position: LatLon, view: View, icon: Int?): String
}

/** Marker icon factory. */
interface u39c1<T> {
    fun ḵ(context: Context, resourceId: Int): T

    fun ḵ(view: View): T

    fun ḵ(bitmap: Bitmap): T

    fun ḵ(context: Context, imageName: String): T
}

/** SDK initialiser; callers use init, implementations ḵ. */
interface u2c5a<T> {
    fun ḵ(context: Context, keyInfo: T, isDebug: Boolean)

    fun init(context: Context, keyInfo: T, isDebug: Boolean) = ḵ(context, keyInfo, isDebug)
}

interface OnMapLoadedListener {
    fun onMapLoaded()
}

typealias MapLoadedListener = OnMapLoadedListener

interface RoutePlanCallback {
    fun onSuccess(route: NavRoute?)

    fun onFail(msg: String?)
}

typealias RouteCallback = RoutePlanCallback

/** Navigation events as the app takes them; distance in metres, time in minutes. */
interface NavigationListener {
    fun onArriveDestination()

    fun onLeftDistanceAndTime(distance: Int, time: Int)

    fun onNavigationStopped()

    fun onSpeakText(content: String?)

    fun onRoadInfoChanged(roadType: RoadInfo)

    /** 1 main road, 2 side road. */
    fun onRoadModeChanged(mode: Int)
}
