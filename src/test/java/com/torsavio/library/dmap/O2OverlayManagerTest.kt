/*
 * Tests OverlayManager against the map of a DiMapView. It adds two markers, one from a drawable id
 * and one from a bitmap, plus a two-point route. It then checks that they sit in the map's markers
 * and polylines maps under the ids OverlayManager returned, and hides and removes them by those
 * ids. MarkerBitmapFactory is checked on its own first, and app statics are reset after the test.
 */
package com.torsavio.library.dmap

import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.example.driver.R
import com.fenrano.api.maps.DiMapView
import com.torsavio.library.map.entity.LatLon
import com.torsavio.library.map.entity.TripInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.talrivan.driver.resetAppStatics

@RunWith(RobolectricTestRunner::class)
class O2OverlayManagerTest {
    @After
    fun resetApp() = resetAppStatics()

    @Test
    fun markersAndRouteAreKeptAndRemovedById() {
        val context = RuntimeEnvironment.getApplication()
        val map = DiMapView(context).map
        val factory = MarkerBitmapFactory()
        val overlays = OverlayManager(context, map, factory)

        // The factory turns a drawable id into a bitmap; the passenger-point drawable comes out 24
        // pixels wide.
        assertEquals(24, factory.fromResource(context, R.drawable.ic_location_passenger_point).bitmap.width)

        val start = LatLon(lat = 30.0, lon = 120.0)
        val end = LatLon(lat = 30.01, lon = 120.01)
        val startId = overlays.addMarker(start, R.drawable.ic_location_passenger_point)
        val endId = overlays.addMarker(end, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // addRoute returns a nullable id, so it is asserted present before being used as a
        // polylines key.
        val routeId = overlays.addRoute(TripInfo(points = listOf(start, end), routeLineWidth = 30.0, colors = listOf(0)))
        assertNotNull(routeId)
        assertEquals(setOf(startId, endId), map.markers.keys)
        assertEquals(30.0, map.markers.getValue(startId).position.latitude, 0.0)
        assertEquals(2, map.polylines.getValue(routeId!!).points.size)

        overlays.setMarkerVisible(endId, false)
        assertFalse(map.markers.getValue(endId).isVisible)
        overlays.removeMarker(startId)
        overlays.removeRoute(routeId)
        assertEquals(setOf(endId), map.markers.keys)
        assertTrue(map.polylines.isEmpty())
    }
}
