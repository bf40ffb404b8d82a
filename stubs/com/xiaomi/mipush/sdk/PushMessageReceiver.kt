// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): the receiver turns the broadcasts
// that the service stand-in (MiPushStandIn) sends into the callbacks that the app overrides.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val message = intent?.getSerializableExtra(MiPushStandIn.EXTRA_MESSAGE) as? MiPushMessage ?: return
        when (intent.action) {
            MiPushStandIn.ACTION_ARRIVED -> onNotificationMessageArrived(context, message)
            MiPushStandIn.ACTION_RECEIVE -> onNotificationMessageClicked(context, message)
        }
    }

    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
    open fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {}
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}
}

class MiPushMessage : java.io.Serializable {
    var description: String? = null
    var extra: Map<String, String>? = null

    override fun toString() = "MiPushMessage(description=$description, extra=$extra)"
}

/** The result of a command such as "register"; resultCode 0 means it succeeded. */
class MiPushCommandMessage {
    var command: String? = null
    var resultCode = -1L
}
