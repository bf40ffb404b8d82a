// Stand-in for the JPush service's side on a device (cn.jiguang.sdk:jpush, not served; the push servers
// can't be had): a test's own call plays the server's send. A notification for this install is told to the
// app's receiver as arrived and shown in the tray; tapping it tells the receiver it was opened.
package cn.jpush.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicInteger

object JPushStandIn {
    internal const val TAG = "jpush"
    internal const val KEY_ID = "registration_id"
    internal const val KEY_STOPPED = "stopped"
    internal const val EXTRA_KIND = "cn.jpush.android.KIND"
    internal const val EXTRA_CONTENT = "cn.jpush.android.ALERT"
    internal const val EXTRA_EXTRAS = "cn.jpush.android.EXTRA"
    internal const val EXTRA_ID = "cn.jpush.android.REGISTRATION_ID"
    internal const val KIND_ARRIVED = "arrived"
    internal const val KIND_OPENED = "opened"
    internal const val KIND_REGISTRATION = "registration"
    private const val ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE"
    private val ids = AtomicInteger()

    internal fun store(context: Context): SharedPreferences =
        context.getSharedPreferences("cn.jpush.android.stand_in", Context.MODE_PRIVATE)

    /**
     * Delivers a notification with [content] and its [extras] (JSON) to this install, as the service does
     * for a registered one that has not stopped push; returns its id in the tray, or -1 when none is shown.
     */
    @JvmStatic
    fun notify(context: Context, content: String, extras: String): Int {
        val store = store(context)
        if (store.getString(KEY_ID, "").isNullOrEmpty() || store.getBoolean(KEY_STOPPED, false)) return -1
        val fill: Intent.() -> Unit = { putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_EXTRAS, extras) }
        send(context, KIND_ARRIVED, fill)
        val id = ids.incrementAndGet()
        val opened = intent(context, KIND_OPENED).apply(fill)
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(TAG, "JPush", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(context, TAG)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(TAG, id, notification)
        return id
    }

    internal fun send(context: Context, kind: String, fill: Intent.() -> Unit) {
        context.sendBroadcast(intent(context, kind).apply(fill))
    }

    private fun intent(context: Context, kind: String) =
        Intent(ACTION).setPackage(context.packageName).putExtra(EXTRA_KIND, kind)
}
