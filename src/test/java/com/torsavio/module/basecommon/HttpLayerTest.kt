/*
 * Robolectric tests that send the app's Retrofit calls through LxHttpUtil.exec to the test backend
 * and check which callback fires. A call can end in a result, an api error (VenusApiException) or
 * an HTTP failure (VenusHttpError). The exec helper waits until any callback has fired and returns
 * what it got, so each test casts that value to the type it expects. The class can also subscribe
 * itself to TokenExpiredEvent for the expired-token case. tearDown clears the backend's release
 * and the app statics.
 */
package com.torsavio.module.basecommon

import com.bralevex.library.appupdate.http.ApiManager as UpdateApiManager
import com.bralevex.library.appupdate.http.response.UpgradeResponse
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.util.VenusHttpLocaleConfig
import com.bralevex.library.login.http.ApiManager
import com.talrivan.driver.TestBackend
import com.talrivan.driver.resetAppStatics
import com.talrivan.driver.signedInDriver
import com.talrivan.driver.waitFor
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import io.reactivex.Single
import java.net.ServerSocket
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Job B1: the app's Retrofit interfaces reach the backend stand-in; results, api errors and HTTP failures come back apart. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    private val server = TestBackend.server
    /** The client the app's Koin graph gives its screens. */
    private val api: LxApi get() = GlobalContext.get().get()
    /**
     * Set by onExpired only after a test registers this instance on the default EventBus;
     * otherwise it stays null.
     */
    private var expired: TokenExpiredEvent? = null

    @Subscribe
    fun onExpired(event: TokenExpiredEvent) {
        expired = event
    }

    @After
    fun tearDown() {
        server.release = null
        resetAppStatics()
    }

    /** Runs the call through LxHttpUtil.exec and returns what reached a callback. */
    private fun <T> exec(single: Single<HttpResult<T>>): Any? {
        // All three callbacks store into out and raise done, so the caller tells the outcomes
        // apart only by the type of out.
        var out: Any? = null
        var done = false
        LxHttpUtil.exec(single, null, { out = it; done = true }, { out = it; done = true }, { out = it; done = true })
        waitFor("the answer") { done }
        return out
    }

    @Test
    fun b1_signInThenCallsReturnWhatTheBackendHolds() {
        val login = ApiManager.getInstance().loginApi
        exec(login.verifyCode(RequestUtil.create(mapOf("phone" to "13900000011", "type" to "1"))))
        // The code sent by verifyCode is read back from the backend by phone number.
        val code = server.smsCode("13900000011")
        val user = exec(login.login(RequestUtil.create(mapOf("phone" to "13900000011", "code" to code)))) as UserEntity
        UserCacheModel.instance.saveUser(user)
        // The backend's own record of this driver, which dispatchOrder needs below.
        val held = server.drivers.getValue(user.uid!!)

        assertEquals("13900000011", (exec(api.getDriverInfo()) as UserEntity).phone)
        assertEquals(0, ((exec(api.getDriverProtocol()) as Map<*, *>)[101] as DriverProtocolResponse).status)
        val order = server.dispatchOrder(held, "A", 39.90, 116.40, "B", 39.95, 116.45)
        assertEquals(order.orderNo, (exec(api.currentOrders()) as OrderEntity).orderNo)

        // A release set on the backend; checkUpdate with "0" then gets back upgrade flag "1" with
        // force update on.
        server.release = mapOf("version" to "9.0.0", "desc" to "新版本", "forceUpdate" to true)
        val upgrade = exec(UpdateApiManager.createUpdateApi().checkUpdate("0").singleOrError()) as UpgradeResponse
        assertEquals("1", upgrade.upgrade)
        assertTrue(upgrade.isForceUpdate)
    }

    @Test
    fun b1_apiErrorCodeReachesApiErrorCallbackWithItsMessage() {
        EventBus.getDefault().register(this)
        signedInDriver()
        // The backend refuses start of work before the driver service protocol is signed, and the
        // refusal arrives as a VenusApiException carrying the server's message.
        val refused = exec(api.startWork(CoordinateRequest(116.4, 39.9, null))) as VenusApiException
        assertEquals("请先签署司机服务协议", refused.msg)

        // An unknown token gets code 1101, and the HTTP layer also posts a TokenExpiredEvent
        // carrying the same message.
        UserCacheModel.instance.saveUser(UserEntity().apply { token = "unknown" })
        val ended = exec(api.getDriverInfo()) as VenusApiException
        assertEquals(1101, ended.code)
        assertEquals(ended.msg, expired?.msg)
    }

    @Test
    fun b1_httpFailureReachesHttpErrorCallback() {
        signedInDriver()
        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // request is refused at connect.
        val closed = ServerSocket(0).use { it.localPort }
        EnvConfigManager.baseUrl = "http://127.0.0.1:$closed/"
        val error = exec(api.getTodaySummary()) as VenusHttpError
        // A refused connection comes back as error code -1 with the library's localized
        // connect-exception text.
        assertEquals(-1, error.errorCode)
        assertEquals(VenusHttpLocaleConfig.connectException, error.msg)
    }
}
