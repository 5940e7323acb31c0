package com.torsavio.module.business.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Keeps the app alive while the home page is open: a foreground service with an ongoing notification.
 */
class ForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService from O on, the service must call this promptly or
        // the system raises an error.
        startForeground(NOTIFICATION_ID, notification())
        // START_STICKY asks the system to recreate the service if it is killed, then with a null
        // intent.
        return START_STICKY
    }

    private fun notification(): Notification {
        val label = applicationInfo.loadLabel(packageManager)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id exists only updates its name, so this repeats on every
            // start.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // A notification needs a small icon; an app icon of 0 falls back to a system one.
        return builder.setContentTitle(label)
            .setContentText("正在运行")
            .setSmallIcon(applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "foreground"
        private const val NOTIFICATION_ID = 1001

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ForegroundService::class.java)
            // From O on, this lets the service start even when the app is in the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, ForegroundService::class.java))
        }
    }
}
