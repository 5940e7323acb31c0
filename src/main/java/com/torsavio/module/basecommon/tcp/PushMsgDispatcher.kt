package com.torsavio.module.basecommon.tcp

import com.bralevex.library.baselibrary.event.NoticeDriveEvent
import com.fenrano.api.OrderNotifier
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.RelayOrderCountdownEvent
import com.torsavio.module.basecommon.event.RelayOrderEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.response.order.OrderEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The types of the pushes the TCP server sends ([PushMsgEntity.type]); each body is a JSON object. */
object PushType {
    /** A new order: the fields of [OrderEntity], and "content", the notification's text. */
    const val NEW_ORDER = 201
    /** The fields of [OrderCancelledEvent]. */
    const val ORDER_CANCELLED = 202
    /** The fields of [RelayOrderCountdownEvent]. */
    const val RELAY_COUNTDOWN = 203
    /** The fields of [RelayOrderEvent]. */
    const val RELAY_ORDER = 204
    /** A message for the local store: the fields of [MessageEntity]. */
    const val MESSAGE = 205
    /** A new system message (no fields). */
    const val SYSTEM_MESSAGE = 206
    /** Today's figures changed (no fields). */
    const val HOME_DATA = 207
    /** Home is to take up work again (no fields). */
    const val NOTICE_DRIVE = 208
}

/**
 * Hands each TCP push on as the event its screens listen for, the body read into the event's
 * fields; a new order shows its notification.
 */
object PushMsgDispatcher {
    private val gson = Gson()
    /**
     * Each class here is built from the body by its field names. NEW_ORDER is handled apart, and
     * an unlisted type is dropped.
     */
    private val events = mapOf(
        PushType.ORDER_CANCELLED to OrderCancelledEvent::class.java,
        PushType.RELAY_COUNTDOWN to RelayOrderCountdownEvent::class.java,
        PushType.RELAY_ORDER to RelayOrderEvent::class.java,
        PushType.MESSAGE to MessageEntity::class.java,
        PushType.SYSTEM_MESSAGE to SystemMsgEvent::class.java,
        PushType.HOME_DATA to HomePageDataEvent::class.java,
        PushType.NOTICE_DRIVE to NoticeDriveEvent::class.java
    )

    /**
     * Default POSTING mode: runs on whatever thread posted the push.
     */
    @Subscribe
    fun onPush(push: PushMsgEntity) {
        // A null or blank body becomes "{}", so the body parses to an object with default fields
        // rather than null. The field-less events rely on this.
        val body = push.body?.takeIf { it.isNotBlank() } ?: "{}"
        if (push.type == PushType.NEW_ORDER) {
            // The body is read twice: as a tree for "content", then into OrderEntity. A missing
            // "content" becomes empty text.
            val content = gson.fromJson(body, JsonObject::class.java).get("content")?.asString
            OrderNotifier.showOrderNotification(gson.fromJson(body, OrderEntity::class.java), content.orEmpty())
        } else {
            // Malformed JSON makes Gson throw out of this handler, and nothing is posted.
            events[push.type]?.let { EventBus.getDefault().post(gson.fromJson(body, it)) }
        }
    }
}
