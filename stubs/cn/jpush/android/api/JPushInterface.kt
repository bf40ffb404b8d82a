// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, not served): the push service itself is not
// rebuilt (service/JPushStandIn.kt plays its part on this device). Initialising registers this install:
// the stand-in issues a registration id, keeps it as the service keeps it on a device, and tells the
// app's receiver (onRegister). Stopping push stops delivery until the next init.
package cn.jpush.android.api

import android.app.NotificationManager
import android.content.Context
import cn.jpush.android.service.JPushStandIn
import java.util.UUID

object JPushInterface {
    @JvmStatic
    fun init(context: Context?) {
        context ?: return
        val store = JPushStandIn.store(context)
        if (store.getString(JPushStandIn.KEY_ID, "").isNullOrEmpty()) {
            store.edit().putString(JPushStandIn.KEY_ID, UUID.randomUUID().toString().replace("-", "").take(19)).apply()
        }
        store.edit().putBoolean(JPushStandIn.KEY_STOPPED, false).apply()
        JPushStandIn.send(context, JPushStandIn.KIND_REGISTRATION) { putExtra(JPushStandIn.EXTRA_ID, getRegistrationID(context)) }
    }

    @JvmStatic
    fun getRegistrationID(context: Context?): String =
        context?.let { JPushStandIn.store(it).getString(JPushStandIn.KEY_ID, "") } ?: ""

    @JvmStatic
    fun stopPush(context: Context?) {
        context ?: return
        JPushStandIn.store(context).edit().putBoolean(JPushStandIn.KEY_STOPPED, true).apply()
    }

    /** Takes the notifications that the service showed off the tray. */
    @JvmStatic
    fun clearAllNotifications(context: Context?) {
        val manager = context?.getSystemService(NotificationManager::class.java) ?: return
        manager.activeNotifications.filter { it.tag == JPushStandIn.TAG }.forEach { manager.cancel(it.tag, it.id) }
    }
}
