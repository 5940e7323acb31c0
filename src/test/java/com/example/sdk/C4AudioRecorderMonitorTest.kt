package com.example.sdk

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.venus.logserver.LogServer
import com.fenrano.api.ApiInterceptor
import com.fenrano.api.SessionManager
import com.talrivan.driver.TestBackend
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.log.AppEventType
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.tasks.AudioRecorderMonitor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.talrivan.driver.waitFor

/** C4: recorder events and call states during an order reach sendAppEvent and the log service stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class C4AudioRecorderMonitorTest {

    @Test
    fun c4_recorderAndCallEventsReachTheBackendAndTheLogService() {
        val app = RuntimeEnvironment.getApplication()
        val token = "tok" + System.nanoTime()
        val driver = TestBackend.server.addDriver("139" + (10000000 + System.nanoTime() % 89999999), token)
        UserCacheModel.instance.saveUser(UserEntity().apply { this.token = token; uid = driver.uid })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val api = VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build().create(LxApi::class.java)
        AudioRecorderMonitor.init(api, app)

        val order = "C4" + System.nanoTime()
        AudioRecorderManager.instance.startRecorder(app, order)
        AudioRecorderManager.instance.stopRecorder(order)
        SessionManager.getInstance().setCurrentOrder(OrderEntity(order, 3))
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING)

        val expected = listOf(AppEventType.RECORDER_START, AppEventType.RECORDER_STOP, AppEventType.PHONE_CALL).map { it.type }
        fun sent() = synchronized(driver.events) {
            driver.events.filter { it["orderNo"] == order }.map { (it["eventType"] as Number).toInt() }
        }
        waitFor("start, stop and call events of $order", 5000) { sent().containsAll(expected) }
        assertTrue(LogServer.uploaded.count { it.contents["content"].orEmpty().contains(order) } >= 3)
        SessionManager.getInstance().clearCurrentOrder()
    }
}
