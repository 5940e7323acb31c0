/*
 * Builds the messages sent over the Netty connection. Each public builder makes a text body and
 * passes it to buildEntity, which wraps it with a numeric type and a server-clock timestamp. The
 * three location builders join user, location, device and vehicle fields with commas in a fixed
 * order. They then call appendForegroundInfo, which adds a foreground flag, the top page name and
 * an underscore-joined client-info block. The order builder sends a small JSON body instead.
 * Fields are positional, so inserting or moving one shifts every later index in that body.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import com.fenrano.api.DmapClient
import com.fenrano.api.getBatteryCapacity
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.DeviceUtil
import org.json.JSONObject

/**
 * Netty消息构建
 */
class NettyMessageBuilder {
    companion object{

        /**
         * 位置上报，类型101
         */
        fun buildLocationReport(context: Context,userEntity: UserEntity,locationEntity: VenusLocation): NettyMsgEntity {
            // Values are appended without escaping, so a value containing a comma would shift the
            // fields after it, and a null value is written as the text null.
            val sb = StringBuilder()
            sb.append("101")
            sb.append(",")
            sb.append(userEntity.uid)
            sb.append(",")
            sb.append(locationEntity.mapType)
            sb.append(",")
            sb.append(locationEntity.latitude)
            sb.append(",")
            sb.append(locationEntity.longitude)
            sb.append(",")
            sb.append(locationEntity.bearing)
            sb.append(",")
            sb.append(locationEntity.accuracy)
            sb.append(",")
            sb.append(locationEntity.altitude)
            sb.append(",")
            sb.append(locationEntity.speed)
            sb.append(",")
            sb.append(locationEntity.locationType)
            sb.append(",")
            sb.append(locationEntity.locationTime)
            sb.append(",")
            sb.append(locationEntity.cityCode)
            sb.append(",")
            sb.append(locationEntity.mark)
            sb.append(",")
            sb.append(DeviceUtil.getDeviceId(context))
            sb.append(",")
            sb.append(userEntity.carNo)
            sb.append(",")
            sb.append(userEntity.rideTypeCode)
            appendForegroundInfo(sb)
            return buildEntity(101,sb.toString())
        }

        /**
         * 精简的位置上报，类型102
         */
        fun buildBasicLocationReport(context: Context,userEntity: UserEntity,locationEntity: VenusLocation): NettyMsgEntity {
            // This short form keeps coordinates, time and city code. It drops bearing, accuracy,
            // altitude, speed, location type and mark, and is sent as type 102.
            val sb = StringBuilder()
            sb.append("101")
            sb.append(",")
            sb.append(userEntity.uid)
            sb.append(",")
            sb.append(locationEntity.mapType)
            sb.append(",")
            sb.append(locationEntity.latitude)
            sb.append(",")
            sb.append(locationEntity.longitude)
            sb.append(",")
            sb.append(locationEntity.locationTime)
            sb.append(",")
            sb.append(locationEntity.cityCode)
            sb.append(",")
            sb.append(DeviceUtil.getDeviceId(context))
            sb.append(",")
            sb.append(userEntity.carNo)
            sb.append(",")
            sb.append(userEntity.rideTypeCode)
            appendForegroundInfo(sb)
            return buildEntity(102,sb.toString())
        }

        /**
         * 订单位置上报，类型103
         */
        fun buildOrderLocationReport(context: Context, orderEntity: OrderEntity, userEntity: UserEntity,locationEntity: VenusLocation): NettyMsgEntity {
            val sb = StringBuilder()
            sb.append("101")
            sb.append(",")
            sb.append(userEntity.uid)
            sb.append(",")
            // The order number sits right after the uid, so each location field here is one index
            // later than in the type 101 body.
            sb.append(orderEntity.orderNo)
            sb.append(",")
            sb.append(locationEntity.mapType)
            sb.append(",")
            sb.append(locationEntity.latitude)
            sb.append(",")
            sb.append(locationEntity.longitude)
            sb.append(",")
            sb.append(locationEntity.bearing)
            sb.append(",")
            sb.append(locationEntity.accuracy)
            sb.append(",")
            sb.append(locationEntity.altitude)
            sb.append(",")
            sb.append(locationEntity.speed)
            sb.append(",")
            sb.append(locationEntity.locationType)
            sb.append(",")
            sb.append(locationEntity.locationTime)
            sb.append(",")
            sb.append(locationEntity.cityCode)
            sb.append(",")
            sb.append(locationEntity.mark)
            sb.append(",")
            sb.append(DeviceUtil.getDeviceId(context))
            sb.append(",")
            // Phone type and the trailing order status appear only in this order variant.
            sb.append(ParamConfig.getPhoneType())
            sb.append(",")
            sb.append(userEntity.carNo)
            sb.append(",")
            sb.append(userEntity.rideTypeCode)
            sb.append(",")
            sb.append(orderEntity.orderStatus)
            appendForegroundInfo(sb)
            return buildEntity(103, sb.toString())
        }

        /**
         * 追加前后台标记、当前页面名及客户端信息
         */
        private fun appendForegroundInfo(sb: StringBuilder): StringBuilder {
            sb.append(",")
            // The default "b" is kept when the app is in the background.
            var pageName: String? = "b"
            if (ActivityLifecycleManager.isForeground()){
                sb.append("1")
                // Takes the top activity's class name after its last dot, so
                // com.example.MainActivity gives MainActivity. A name with no dot gives an empty
                // string, and a null anywhere in the chain leaves pageName null.
                pageName = ActivityLifecycleManager.getActivityStack().peek()?.javaClass?.name?.substringAfterLast(".","")
            } else {
                sb.append("0")
            }
            // Battery capacity, app version, SDK version, channel and server time, joined by
            // underscores.
            val clientInfo = "${BaseApplication.appContext.getBatteryCapacity()}_${DmapClient.session.appVersion}_${DmapClient.session.sdkVersion}_${DmapClient.session.channel}_${VenusTimeManager.INSTANCE.getServerTime()}"
            sb.append(",")
            // The appended tail is
            // ",1,MainActivity_<battery>_<appVersion>_<sdkVersion>_<channel>_<serverTime>" in the
            // foreground, or ",0,b_..." in the background.
            sb.append(pageName)
            sb.append("_")
            sb.append(clientInfo)
            return sb
        }

        /**
         * 订单相关消息，类型由调用方指定
         */
        fun buildOrderQuery(orderNo:String,type: Int): NettyMsgEntity {
            val body = JSONObject()
            body.put("orderNo",orderNo)
            // The driver number comes from the shared DmapClient session, not from a UserEntity
            // argument as in the location builders.
            body.put("driverNo", DmapClient.session.user.uid)
            return buildEntity(type,body.toString())
        }

        private fun buildEntity(type:Int, body:String):NettyMsgEntity{
            val entity = NettyMsgEntity()
            entity.type = type
            entity.body = body
            // Server time is read again here, separately from the one inside the client info, so
            // the two values can differ.
            entity.time = VenusTimeManager.INSTANCE.getServerTime()
            return entity
        }
    }
}
