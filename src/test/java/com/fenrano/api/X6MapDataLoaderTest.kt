/*
 * Tests the map data loader's query of three tasks. A query started for a point reports success
 * once the heat, route and geo tasks have all finished. If one task is missing, it times out
 * between 9 and 11 seconds of looper time. After either outcome, nothing more is reported. The
 * callback appends each outcome to a list, so the tests can check both the order and the count of
 * outcomes.
 */
package com.fenrano.api

import android.app.Application
import android.os.Looper
import com.torsavio.library.map.entity.LatLon
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import com.talrivan.driver.resetAppStatics
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class X6MapDataLoaderTest {
    @After
    fun resetApp() = resetAppStatics()


    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private val results = ArrayList<String>()

    private val callback = object : MapDataLoader.Callback {
        override fun onSuccess() { results.add("success") }
        override fun onTimeout() { results.add("timeout") }
        override fun onFailed(errorCode: Int) { results.add("failed $errorCode") }
    }

    @Test
    fun succeedsWhenAllThreeTasksFinish() {
        MapDataLoader.startQuery(LatLon(30.0, 120.0), callback)
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_HEAT_DATA, 7)
        // The route task takes a time and a second argument; routeTime later reads back the 540.
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_ROUTE, 540L, 1)
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_GEO_SEARCH, "West Lake")
        // Advances 11 s of looper time, past the timeout, to show that success had already ended
        // the query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))

        // A failure after success must not be reported, so only success may be in the list.
        MapDataLoader.failQuery(5)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("success"), results)
        assertEquals(7, MapDataLoader.heatValue)
        assertEquals(540L, MapDataLoader.routeTime)
        assertEquals("West Lake", MapDataLoader.geoResult)
    }

    @Test
    fun timesOutWhenATaskIsMissing() {
        MapDataLoader.startQuery(LatLon(30.0, 120.0), callback)
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_HEAT_DATA, 3)
        // At 9 s, with two tasks still open, nothing is reported; 2 s more, 11 s in total, must
        // report the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(emptyList<String>(), results)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("timeout"), results)
    }

    @Test
    fun nothingFollowsATimeout() {
        MapDataLoader.startQuery(LatLon(30.0, 120.0), callback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_HEAT_DATA, 7)
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_ROUTE, 540L, 1)
        MapDataLoader.onTaskFinished(MapDataLoader.TASK_GEO_SEARCH, "West Lake")
        // Late task results and a failure after the timeout must add nothing to the list.
        MapDataLoader.failQuery(5)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("timeout"), results)
    }
}
