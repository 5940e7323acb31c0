/*
 * Drives TcpUtil directly against TestTcp.server. While online, a location fix goes out as type
 * 101 with a body of 101, uid, "0", latitude and longitude. After the server drops its clients,
 * the driver is put on service with order O9 at status 3. The next upload fails and is stored
 * through tcpMessageDao, and once the link comes back the stored message is sent as type 103 and
 * removed from the store. UserCacheModel's work status and SessionManager's current order are set
 * before each upload and reset by resetAppStatics afterwards.
 */
package com.example.sdk

import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.fenrano.api.SessionManager
import com.talrivan.driver.TestTcp
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tcp.TcpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import com.talrivan.driver.waitFor

/** C2: location upload over TCP by work status; a failed on-trip send is cached and resent on bind. */
@RunWith(RobolectricTestRunner::class)
class C2LocationUploadTest {
    private val server = TestTcp.server
    private val driver = signedInDriver()

    @After
    fun tearDown() = resetAppStatics()

    /**
     * Every fix has the same coordinates and city code; only the location and device time differ
     * between uploads.
     */
    private fun fix(time: Long) = VenusLocation().apply {
        latitude = 30.25; longitude = 120.16; cityCode = "0571"; locationTime = time; deviceTime = time
    }

    @Test
    fun c2_online_sends101_failedOnTripSend_isCachedAndResent() {
        val app = RuntimeEnvironment.getApplication()
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.ONLINE
        val tcp = TcpUtil.getInstance()

        tcp.bind(app)
        waitFor("the link") { tcp.isConnected }
        // Anything sent while binding is cleared, so single() below sees only the location
        // message.
        server.received.clear()
        tcp.uploadLocation(fix(1_000))
        waitFor("a location message") { server.received.isNotEmpty() }
        val online = server.received.single()
        assertEquals(101, online.type)
        // The third field is "0" here, with no current order, and "O9" in the on-trip message
        // later.
        assertEquals(listOf("101", driver.uid, "0", "30.25", "120.16"), online.body!!.split(",").take(5))

        // on a trip (order status 3) with the link lost: the send fails and the message is cached
        server.dropClients()
        waitFor("the link to drop") { !tcp.isConnected }
        UserCacheModel.instance.workStatus = UserEntity.WorkStatus.ON_SERVICE
        SessionManager.instance.currentOrder = OrderEntity("O9", 3)
        tcp.uploadLocation(fix(2_000))
        val dao = AppDatabase.getInstance(app).tcpMessageDao()
        // Each count runs the DAO query on its own thread and blocks on get() for the result.
        val cached = { Executors.newSingleThreadExecutor().submit<Int> { dao.getAll().size }.get() }
        waitFor("the cached message") { cached() == 1 }

        // reconnected: the cached message is resent and dropped from the cache
        waitFor("the resent message") { server.received.size == 2 && cached() == 0 }
        // The resent message is type 103, while its body still starts with 101, the uid and the
        // order id O9.
        assertEquals(103, server.received[1].type)
        assertTrue(server.received[1].body!!.startsWith("101,${driver.uid},O9,"))
    }
}
