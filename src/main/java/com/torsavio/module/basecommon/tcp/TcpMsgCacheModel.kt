/*
 * Keeps TCP messages that failed to send in a local database and resends them later.
 * saveSendFailMsg stores a Moshi JSON copy of the message with its location. resentFailMsg reads
 * every row back, sends each one through TcpUtil and deletes it once the callback reports success.
 * Database work runs on Dispatchers.IO inside one lazily created singleton scope.
 */
package com.torsavio.module.basecommon.tcp

import android.database.sqlite.SQLiteException
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.db.TcpMessageDao
import com.torsavio.module.basecommon.entity.TcpMsgEntity
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.util.json.MoshiFactory
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TcpMsgCacheModel private constructor() : CoroutineScope {
    private val job = Job()

    companion object {
        @JvmStatic
        val instance: TcpMsgCacheModel by lazy { TcpMsgCacheModel() }
    }

    /**
     * One Job parents every coroutine launched here, and Main is the default dispatcher, so the
     * status listener runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Fetched once, when the singleton is created, which needs the application context.
     */
    private var msgDao: TcpMessageDao =
        AppDatabase.getInstance(BaseApplication.getAppContext()).tcpMessageDao()

    // Reports 1 on success, -1 if a message failed to send, -2 on a database error
    fun resentFailMsg(listener: TcpStatusListener) {
        launch(coroutineContext) {
            val status = withContext(Dispatchers.IO) {
                // A query failure yields null, which the when below turns into -2 without sending
                // any message.
                val msgEntities = try {
                    msgDao.getAll()
                } catch (e: SQLiteException) {
                    LogUtil.e(e)
                    null
                }
                when {
                    msgEntities == null -> -2
                    msgEntities.isNotEmpty() -> {
                        // Starts at 1 and is overwritten by each failing callback, so the last
                        // failure decides between -1 and -2. It is read when forEach ends, so only
                        // results delivered by then count.
                        var flag = 1
                        msgEntities.forEach {entity->
                            val nettyMsg = fromJson(entity.msg)
                            // Unparsable rows are skipped, stay stored and leave the flag
                            // unchanged.
                            if (nettyMsg != null) {
                                TcpUtil.getInstance()
                                    .sendMsgWithCallback(nettyMsg) {
                                        onResult { status, msg ->
                                            if (status) {
                                                try {
                                                    // Only a confirmed send removes the row, matched by
                                                    // its locationTime, so failed messages remain for
                                                    // the next resend.
                                                    msgDao.deleteByLocationTime(entity.locationTime)
                                                } catch (e: SQLiteException) {
                                                    LogUtil.e(e)
                                                    flag = -2
                                                }
                                            } else {
                                                flag = -1
                                            }
                                        }
                                    }
                            }
                        }
                        flag
                    }
                    else -> {
                        1
                    }
                }
            }
            listener.onStatusChanged(
                status
            )
        }
    }

    fun saveSendFailMsg(msgEntity: NettyMsgEntity, location: VenusLocation) {
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                // If serialisation failed, the message is dropped with no row and no log.
                val json = toJson(msgEntity)
                if (json != null) {
                    try {
                        // Stores the coordinates as one string, e.g. latitude 31.2 and longitude
                        // 121.5 become "31.2,121.5".
                        msgDao.insert(
                            TcpMsgEntity(
                                json,
                                location.locationTime,
                                "${location.latitude},${location.longitude}"
                            )
                        )
                    } catch (e: SQLiteException) {
                        LogUtil.e(e)
                    }
                }
            }
        }
    }

    private fun toJson(entity: NettyMsgEntity): String? {
        return try {
            val jsonMsg = TcpMsgJson(entity.id, entity.confirm, entity.type, entity.body, entity.time)
            // Copies id, confirm, type, body and time into TcpMsgJson; any Moshi exception yields
            // null.
            MoshiFactory.build().adapter(TcpMsgJson::class.java).toJson(jsonMsg)
        }catch (e:Exception){
            null
        }
    }

    private fun fromJson(body: String): NettyMsgEntity? {
        return try{
            val jsonMsg = MoshiFactory.build().adapter(TcpMsgJson::class.java).fromJson(body)
            // If Moshi parses the body to null, this default entity is still returned rather than
            // null, so resentFailMsg sends it.
            val nettyMsg = NettyMsgEntity()
            if (jsonMsg != null) {
                // A null id leaves the NettyMsgEntity default in place.
                if(jsonMsg.id != null) {
                    nettyMsg.id = jsonMsg.id
                }
                nettyMsg.confirm = jsonMsg.confirm
                nettyMsg.type = jsonMsg.type
                nettyMsg.body = jsonMsg.body
                nettyMsg.time = jsonMsg.time
            }
            nettyMsg
        }catch (e:Exception){
            null
        }
    }


}
