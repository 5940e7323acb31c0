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
interface IOverlayManager {
    /** The logger. */
    fun logger(): Logger

    /** Removes all markers. */
    fun removeAllMarkers()

    /** Adds a marker with a drawable resource icon. */
    fun addMarker(position: LatLon, resId: Int): String

    /**
     * Adds a marker with a bitmap icon. The returned id is what visibility, anchor and removal
     * calls take.
     */
    fun addMarker(position: LatLon, bitmap: Bitmap): String

    /** Adds a marker with an asset image icon. */
    fun addMarker(position: LatLon, path: String): String

    /** Shows or hides a marker. */
    fun setMarkerVisible(markerId: String, visible: Boolean)

    /** Sets a marker's anchor. */
    fun setMarkerAnchor(markerId: String, x: Float, y: Float)

    /**
     * Takes an id that an addMarker call returned.
     */
    fun removeMarker(markerId: String)

    /** Removes markers and route lines. */
    fun clearAllOverlay()

    /** Adds a route line. */
    fun addRoute(info: TripInfo): String?

    /** Removes a route line. */
    fun removeRoute(id: String)

    /** Adds a polygon. */
    fun addPolygon(option: RouteMatch): String?

    /** Removes a polygon. */
    fun removePolygon(id: String)

    /** Removes all polygons. */
    fun removeAllPolygons()

    /** Adds a marker whose info window is the given view. */
    fun addViewMarker(position: LatLon, view: View, icon: Int?): String
}

/** Marker icon factory. */
interface IMarkerIconFactory<T> {
    /**
     * T is the icon type of the map SDK in use. Each method builds one from a different source.
     */
    fun fromResource(context: Context, resourceId: Int): T

    fun fromView(view: View): T

    fun fromBitmap(bitmap: Bitmap): T

    fun fromAsset(context: Context, imageName: String): T
}

/** SDK initialiser. */
interface ISdkInitializer<T> {
    /**
     * The type of keyInfo is fixed by each implementation's T.
     */
    fun init(context: Context, keyInfo: T, isDebug: Boolean)
}

interface OnMapLoadedListener {
    fun onMapLoaded()
}

/**
 * An alias only. Both names are the same interface.
 */
typealias MapLoadedListener = OnMapLoadedListener

interface RoutePlanCallback {
    /**
     * route may be null even when this success callback runs.
     */
    fun onSuccess(route: NavRoute?)

    /**
     * msg may be null.
     */
    fun onFail(msg: String?)
}

/**
 * An alias only. Both names are the same interface.
 */
typealias RouteCallback = RoutePlanCallback

/** Navigation events as the app takes them; distance in metres, time in minutes. */
interface NavigationListener {
    fun onArriveDestination()

    /**
     * Example: 1500 and 4 mean 1.5 km and 4 minutes left.
     */
    fun onLeftDistanceAndTime(distance: Int, time: Int)

    fun onNavigationStopped()

    /**
     * content may be null.
     */
    fun onSpeakText(content: String?)

    fun onRoadInfoChanged(roadType: RoadInfo)

    /** 1 main road, 2 side road. */
    fun onRoadModeChanged(mode: Int)
}
