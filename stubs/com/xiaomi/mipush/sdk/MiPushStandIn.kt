// Stand-in for the Xiaomi push service's side on a device (com.xiaomi.mipush.sdk, not served; the push
// servers can't be had): a test's own call plays the server's send. A notification is told to the app's
// receiver as arrived and shown in the tray; tapping it tells the receiver it was clicked.
package com.xiaomi.mipush.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicInteger

object MiPushStandIn {
    internal const val ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED"
    internal const val ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE"
    internal const val EXTRA_MESSAGE = "mipush_payload"
    private const val CHANNEL = "mipush"
    private val ids = AtomicInteger()

    /** Delivers a notification with [description] and its [extra] fields; returns its id in the tray. */
    @JvmStatic
    fun notify(context: Context, description: String, extra: Map<String, String>): Int {
        val message = MiPushMessage().apply {
            this.description = description
            this.extra = HashMap(extra)
        }
        context.sendBroadcast(Intent(ACTION_ARRIVED).setPackage(context.packageName).putExtra(EXTRA_MESSAGE, message))
        val id = ids.incrementAndGet()
        val clicked = Intent(ACTION_RECEIVE).setPackage(context.packageName).putExtra(EXTRA_MESSAGE, message)
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "MiPush", NotificationManager.IMPORTANCE_DEFAULT))
        manager.notify(CHANNEL, id, Notification.Builder(context, CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentText(description)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getBroadcast(context, id, clicked, PendingIntent.FLAG_IMMUTABLE))
            .build())
        return id
    }
}
