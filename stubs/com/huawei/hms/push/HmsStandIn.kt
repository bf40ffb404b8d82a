// Stand-in for HMS Core's side on a device (not served; Huawei's servers can't be had): a test's own call
// plays HMS Core handing the app a new push token, by the intent with which it starts the app's messaging
// service (the one the manifest gives the MESSAGING_EVENT action).
package com.huawei.hms.push

import android.content.Context
import android.content.Intent

object HmsStandIn {
    internal const val EXTRA_TYPE = "message_type"
    internal const val EXTRA_TOKEN = "device_token"
    internal const val TYPE_NEW_TOKEN = "new_token"

    @JvmStatic
    fun newTokenIntent(context: Context, token: String): Intent {
        val intent = Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(context.packageName)
        val service = context.packageManager.queryIntentServices(intent, 0).first().serviceInfo
        return intent.setClassName(context, service.name).putExtra(EXTRA_TYPE, TYPE_NEW_TOKEN).putExtra(EXTRA_TOKEN, token)
    }
}
