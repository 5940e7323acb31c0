/*
 * Builds a driving-route URI for the Baidu or the Gaode map app from one NavigationConfig: its
 * start and end coordinates, names and coordinate mode. Both builders hand that URI to one shared
 * launcher, which pins the intent to the map app's package. A missing app therefore shows up as
 * ActivityNotFoundException, and the launcher turns that into the onFail callback.
 */
package com.fenrano.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.torsavio.module.basecommon.config.Coordinate
import com.torsavio.module.basecommon.config.NavigationConfig

/**
 * Starts driving navigation in the Baidu or Gaode map app through its URI scheme; onFail runs when
 * the app cannot take the intent.
 */
object ExternalNavHelper {

    fun startBaiduNavigation(context: Context, config: NavigationConfig, onFail: () -> Unit) {
        // Each point is encoded as name:<poi>|latlng:<lat>,<lon>, with a null name giving an empty
        // one. coord_type is the lowercased name of the config's Coordinate mode.
        val uri = Uri.parse("baidumap://map/direction").buildUpon()
            .appendQueryParameter("origin", "name:${config.startPoiName.orEmpty()}|latlng:${config.startLat},${config.startLon}")
            .appendQueryParameter("destination", "name:${config.endPoiName.orEmpty()}|latlng:${config.endLat},${config.endLon}")
            .appendQueryParameter("coord_type", config.mode.name.lowercase())
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("src", context.packageName)
            .build()
        start(context, uri, "com.baidu.BaiduMap", onFail)
    }

    fun startGaodeNavigation(context: Context, config: NavigationConfig, onFail: () -> Unit) {
        val uri = Uri.parse("amapuri://route/plan/").buildUpon()
            .appendQueryParameter("sourceApplication", context.packageName)
            .appendQueryParameter("slat", config.startLat.toString())
            .appendQueryParameter("slon", config.startLon.toString())
            .appendQueryParameter("sname", config.startPoiName.orEmpty())
            .appendQueryParameter("dlat", config.endLat.toString())
            .appendQueryParameter("dlon", config.endLon.toString())
            .appendQueryParameter("dname", config.endPoiName.orEmpty())
            // dev 0: the points are already GCJ-02; 1: they are WGS-84 and need converting.
            .appendQueryParameter("dev", if (config.mode == Coordinate.GCJ02) "0" else "1")
            .appendQueryParameter("t", "0")
            .build()
        start(context, uri, "com.autonavi.minimap", onFail)
    }

    private fun start(context: Context, uri: Uri, pkg: String, onFail: () -> Unit) {
        // Pinning the package stops any other app that handles the URI from taking the intent.
        // NEW_TASK lets this run from a context that is not an Activity.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler is caught; any other exception from startActivity reaches the
            // caller.
            onFail()
        }
    }
}
