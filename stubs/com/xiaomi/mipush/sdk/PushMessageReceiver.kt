// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): the push service is not rebuilt,
// so no broadcast is decoded into a callback and nothing ever registers.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}

    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
    open fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {}
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}
}

class MiPushMessage {
    var description: String? = null
    var extra: Map<String, String>? = null
}

/** The result of a command such as "register"; resultCode 0 means it succeeded. */
class MiPushCommandMessage {
    var command: String? = null
    var resultCode = -1L
}
