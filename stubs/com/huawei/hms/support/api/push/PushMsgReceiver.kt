// Stand-in for Huawei push's broadcast receiver (not served): HMS is not on this device, so it handles
// nothing.
package com.huawei.hms.support.api.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class PushMsgReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
}
