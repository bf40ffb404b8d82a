// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp:push, not served): the push service is not
// rebuilt, so registering never reports a registration id.
package com.heytap.msp.push

import android.content.Context
import com.heytap.msp.push.callback.ICallBackResultService

object HeytapPushManager {
    @JvmStatic
    fun init(context: Context, debug: Boolean) {}

    @JvmStatic
    fun register(context: Context, appKey: String, appSecret: String, callback: ICallBackResultService) {}

    @JvmStatic
    fun requestNotificationPermission() {}
}
