/*
 * Keeps one TCP client for a logged-in driver. It connects that client, hands incoming push
 * messages to the EventBus and sends outgoing messages such as location reports. bind must run
 * first, because until then the client is null and every send is skipped without running its
 * callback. Messages that ask for confirmation are acknowledged first and posted only if the
 * acknowledgement succeeds. When a bind succeeds, the cache model resends messages that failed
 * before; failed on-service location reports for order status 3 are the ones saved into that
 * cache.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import androidx.annotation.Keep
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import org.greenrobot.eventbus.EventBus

/**
 * Tcp连接 工具
 */
class TcpUtil private constructor() {

    /**
     * Null before the first bind and after unbind. Sends and isConnected reach it through safe
     * calls, so while it is null, messages are dropped and the connection reads as false.
     */
    private var client: NettyProtoBufClient? = null
    private var tag: String = "TCP"

    /**
     * Does nothing unless a driver is logged in, and then leaves any existing client as it is. A
     * repeated call closes the current connection first, so two clients are never open together.
     */
    fun bind(context : Context) {
        if (UserManager.getInstance().isDriverLoggedIn()) {
            unbind(context)
            val tcpHost = EnvConfigManager.tcpHost
            val tcpPort = EnvConfigManager.tcpPort
            val brandNo = ParamConfig.brandNo
            val token = UserManager.getInstance().getUserInfo().token
            val uid = UserManager.getInstance().getUserInfo().uid
            val authContent = "$brandNo@$token@$uid"
            // Each bind builds a new client (the previous one is unbound above); the auth string
            // joins brand number, token and uid with "@".
            client = NettyProtoBufClient.Builder()
                .enableDebug(false)
                .setAuthContent(authContent)
                .setHost(tcpHost, tcpPort)
                .setHeartbeatInterval(5)
                .build()
            // Registers the handlers for this connection's lifecycle and for incoming messages,
            // all with a receiver-lambda DSL.
            client?.bind(context) {
                // After the success event is posted, the cache model is asked to resend earlier
                // failed messages. The status listener passed to it ignores every update.
                bindSuccess {
                    LogUtil.i(tag, "bindSuccess")
                    EventBus.getDefault().post(TcpBindSuccessEvent())
                    // 初始化监听工作
                    TcpMsgCacheModel.instance.apply {
                        resentFailMsg(object: TcpStatusListener {
                            override fun onStatusChanged(status: Int) {
                                // 无需处理
                            }
                        })
                    }
                }
                bindFail {
                    LogUtil.i(tag, "bindFail")
                }
                // This handler only starts the user-info service. It does not rebind here.
                authError {
                    LogUtil.i(tag, "authError")
                    // 认证失败时重新获取用户信息
                    GetUserInfoIntentService.start()
                }
                // Each received message is logged, then either acknowledged and posted, or posted
                // at once, depending on its confirm flag.
                messageReceived { msg ->
                    LogUtil.i(tag, "onMessageReceived:", msg)
                    // 收到消息后，通过postPushMessage函数推送到event bus进行业务分发
                    if (msg.confirm) {
                        // 此处进行消息的确认，确认成功后再分发
                        client?.sendAck(msg.id) {
                            // The ack goes through the current client property. If unbind has
                            // already cleared it, no ack is sent and the message is never posted.
                            // A failed ack also drops the message, because nothing here retries
                            // it.
                            onResult { success, _ ->
                                if (success) {
                                    // 发送推送消息
                                    postPushMessage(msg)
                                }
                            }
                        }
                    } else {
                        // 发送推送消息
                        postPushMessage(msg)
                    }
                }
                close {
                    LogUtil.i(tag, "close")
                }
            }
            LogUtil.i(tag, "bind tcp uid: ", uid)
        }
    }

    /**
     * Can be called with no client present. Clearing the field makes later sends no-ops until the
     * next bind.
     */
    fun unbind(context : Context) {
        client?.unBind(context)
        client = null
    }

    /**
     * Only type, body and time are copied, so subscribers never see the message id or its confirm
     * flag.
     */
    private fun postPushMessage(message : NettyMsgEntity) {
        val pushMsgEntity = PushMsgEntity(
            type = message.type,
            body = message.body,
            time = message.time
        )
        EventBus.getDefault().post(pushMsgEntity)
    }

    /**
     * Fire-and-forget sending: the result is only logged.
     */
    fun sendMsg(msgEntity: NettyMsgEntity) {
        sendMsgWithCallback(msgEntity) {
            onResult { success, _ ->
                if(success){
                    LogUtil.i(tag, "send success --> $msgEntity")
                }else{
                    LogUtil.i(tag, "send fail --> $msgEntity")
                }
            }
        }
    }

    /**
     * If the client is null, the message is not sent and the callback never runs. The false flag
     * is passed to the client unchanged.
     */
    fun sendMsgWithCallback(msgEntity: NettyMsgEntity, function: (NettyMsgSendCallback.() -> Unit)?) {
        client?.sendMsg(msgEntity, false, function)
    }

    /**
     * 上传位置信息
     *
     * @param locationEntity 位置信息
     */
    fun uploadLocation(locationEntity: VenusLocation) {
        // The checks run in order: any login, then driver login, then driver status NORMAL. A
        // failure at any step means nothing is sent.
        if (!UserManager.getInstance().isLoggedIn()) {
            return
        }
        val app = BaseApplication.getAppContext()
        val userInfo = UserManager.getInstance().getUserInfo()
        if (UserManager.getInstance().isDriverLoggedIn()
            && userInfo.driverStatus == UserEntity.DriverStatus.NORMAL.state) {

            val workStatus = UserManager.getInstance().getWorkStatus()
            // Work status picks the builder: ONLINE uses the full report, OFFLINE the basic one,
            // and ON_SERVICE the order report.
            when(workStatus) {
                UserEntity.WorkStatus.ONLINE -> {
                    val msg = NettyMessageBuilder.buildLocationReport(app, userInfo, locationEntity)
                    sendMsgWithCallback(msg) {
                        onResult { success, _ ->
                            if(success){
                                LogUtil.i(tag, "send success --> $msg")
                            }else{
                                LogUtil.i(tag, "send fail --> $msg")
                            }
                        }
                    }
                }
                UserEntity.WorkStatus.OFFLINE -> {
                    val msg = NettyMessageBuilder.buildBasicLocationReport(app, userInfo, locationEntity)
                    sendMsgWithCallback(msg) {
                        onResult { success, _ ->
                            if(success){
                                LogUtil.i(tag, "send success --> $msg")
                            }else{
                                LogUtil.i(tag, "send fail --> $msg")
                            }
                        }
                    }
                }

                // Example: an order with status 3 whose send fails is saved along with its
                // location, and is resent after the next successful bind. A failure with any other
                // allowed status is only logged.
                UserEntity.WorkStatus.ON_SERVICE -> {
                    val currentOrder = UserManager.getInstance().getCurrentOrder()
                    // 订单状态为 9 或 0 时不上传
                    if (null != currentOrder
                        && currentOrder.orderStatus != 9
                        && currentOrder.orderStatus != 0) {
                        val msg = NettyMessageBuilder.buildOrderLocationReport(
                            app, currentOrder, userInfo, locationEntity)
                        sendMsgWithCallback(msg) {
                            onResult { success, _ ->
                                if (!success && currentOrder.orderStatus == 3) {
                                    // 发送失败，缓存消息
                                    TcpMsgCacheModel.instance.saveSendFailMsg(msg, locationEntity)
                                }
                                if(success){
                                    LogUtil.i(tag, "send success --> $msg")
                                }else{
                                    LogUtil.i(tag, "send fail --> $msg")
                                }
                            }
                        }
                    }
                }
                // For both unknown statuses an error is logged and nothing is sent. Every other
                // status falls through to the empty else.
                UserEntity.WorkStatus.UNKNOWN_PASSIVE,
                UserEntity.WorkStatus.UNKNOWN_INITIATIVE -> LogUtil.e("司机状态未知，TCP 暂停上传位置信息")
                else -> {}
            }
        }
    }

    /**
     * Reflects whatever client is current, and reads false when none has been bound.
     */
    val isConnected: Boolean
        get() = client?.isConnected() ?: false

    fun logMessage(message: String) {
        // 空实现
    }

    @Keep
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the first getInstance from any thread
         * creates exactly one instance.
         */
        private val instanceHolder = lazy { TcpUtil() }

        fun getInstance():TcpUtil{
            return instanceHolder.value
        }
    }
}
