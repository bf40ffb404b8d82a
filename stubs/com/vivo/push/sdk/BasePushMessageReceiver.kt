// Stand-in for the vivo push SDK (com.vivo.push, not served): the push service is not rebuilt, so no
// broadcast is decoded into a callback and no registration id arrives.
package com.vivo.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage

abstract class BasePushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}

    abstract fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?)
    abstract fun onNotificationMessageArrived(context: Context?, msg: UPSNotificationMessage?): Boolean
    abstract fun onReceiveRegId(context: Context?, regId: String?)
}
