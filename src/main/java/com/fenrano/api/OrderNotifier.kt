/*
 * Posts a high-priority notification for a new order, and removes it again. Both methods derive
 * the same notification id from channelId, so a new order replaces the one already shown, and
 * cancelOrderNotification clears whichever is current. Tapping opens MainActivity with the order
 * entity as an extra. The full-screen intent opens the activity that RouterUtil resolves for the
 * order operation path, passing the order number.
 */
package com.fenrano.api

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.MainActivity
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.utils.RouterUtil

/**
 * 新订单通知
 */
object OrderNotifier {
    private val channelId = ParamConfig.appId + "_order"

    //显示新订单通知
    fun showOrderNotification(orderAccept: OrderEntity, content: String) {
        val context = BaseApplication.appContext

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelName = context.getString(R.string.notification_channel_name_order)
        // The hash of channelId does not change between calls, so every notify reuses one id and
        // replaces the previous order notification.
        val notificationId = channelId.hashCode()

        //android 8.0 以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on; creating one with an id that already exists
            // makes no duplicate, so this runs on every call.
            val channel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            channel.importance = NotificationManager.IMPORTANCE_HIGH
            channel.enableVibration(true)
            channel.enableLights(true)
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(context, channelId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_statusbar_notification)
            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
            // Public visibility lets the full order text appear on the lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        builder.setContentTitle("您有新的订单!")
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setTicker("您有新的订单!")
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("KEY_ORDER_ACCEPT", orderAccept)

        // Both PendingIntents use request code 0 but target different activities, so they stay
        // distinct. FLAG_UPDATE_CURRENT makes an existing match take the newest order's extras.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        //全屏到操作桌
        val orderOpIntent = Intent(
            context, RouterUtil.getPostcard("/order/operation").destination
        )
        orderOpIntent.putExtra("ORDER_NO_EXTRA", orderAccept.orderNo)

        // Passing true marks the full-screen intent as high priority, so the system may launch it
        // directly instead of only showing the notification.
        builder.setFullScreenIntent(
            PendingIntent.getActivity(
                context,
                0,
                orderOpIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ),
            true
        )

        notificationManager.notify(notificationId, builder.build())
    }

    fun cancelOrderNotification() {
        val context = BaseApplication.appContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationId = channelId.hashCode()

        notificationManager.cancel(notificationId)
    }

}
