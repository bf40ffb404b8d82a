// Stand-in for JPush's receiver and service bases (cn.jiguang.sdk:jpush, not served): the receiver turns
// the broadcasts that the service stand-in (JPushStandIn) sends into the callbacks that the app
// overrides; the service binds nothing.
package cn.jpush.android.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val message = NotificationMessage().apply {
            notificationContent = intent.getStringExtra(JPushStandIn.EXTRA_CONTENT)
            notificationExtras = intent.getStringExtra(JPushStandIn.EXTRA_EXTRAS)
        }
        when (intent.getStringExtra(JPushStandIn.EXTRA_KIND)) {
            JPushStandIn.KIND_ARRIVED -> onNotifyMessageArrived(context, message)
            JPushStandIn.KIND_OPENED -> onNotifyMessageOpened(context, message)
            JPushStandIn.KIND_REGISTRATION -> onRegister(context, intent.getStringExtra(JPushStandIn.EXTRA_ID))
        }
    }

    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
    open fun onRegister(context: Context?, registrationId: String?) {}
    open fun onMessage(context: Context?, message: CustomMessage?) {}
}

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
