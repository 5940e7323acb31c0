package com.selrazo.jni

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class X10VPsctxMapMatchTest {
    @After
    fun resetApp() = resetAppStatics()


    private fun geo(lat: Double, lng: Double) = RGGeoPoint_t().apply { setLat(lat); setLng(lng) }

    private fun gps(lat: Double, lng: Double) = RGGPSPoint_t().apply {
        setRouteMapPos(RGMapRoutePoint_t().apply { setGeoPoint(geo(lat, lng)) })
        setTimestamp(42)
    }

    @Test
    fun snapsGpsPointToNearestRouteSegment() {
        val ctx = VPsctx()
        // An L-shaped route: north along lng 120.0, then east along lat 30.01.
        listOf(geo(30.0, 120.0), geo(30.01, 120.0), geo(30.01, 120.01)).forEach { ctx.addRoutePoint(it) }

        val matched = RGGPSPoint_t()
        // About 19 m west of the first leg, a third of the way up.
        assertTrue(ctx.mapMatch(gps(30.0033, 119.9998), matched))
        val pos = matched.routeMapPos
        assertEquals(0, pos.coorIdx)
        assertEquals(30.0033, pos.geoPoint.lat, 1e-9)
        assertEquals(120.0, pos.geoPoint.lng, 1e-9)
        // 0.0033° of latitude at about 1112 m per 0.01° is about 367 m along the route.
        assertEquals(367.0, pos.shapeOffset, 1.0)
        // Heading 0 along the northbound first leg.
        assertEquals(0f, matched.heading, 0.01f)
        // The timestamp is copied from the input point.
        assertEquals(42, matched.timestamp)

        // About 890 m north of the second leg: still the nearest point, but not a map match.
        assertFalse(ctx.mapMatch(gps(30.018, 120.006), matched))
        assertTrue(ctx.findMapMatchedPoint(gps(30.018, 120.006), matched))
        // Index 1 is the eastbound second leg.
        assertEquals(1, matched.routeMapPos.coorIdx)

        assertEquals(1112.0, VPsctx.distanceBetweenPoints(geo(30.0, 120.0), geo(30.01, 120.0)), 1.0)
    }
}
