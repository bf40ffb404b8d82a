// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, not served): the push service itself is not
// rebuilt. It never registers this device, so the registration id stays empty.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    @JvmStatic
    fun init(context: Context?) {}

    @JvmStatic
    fun getRegistrationID(context: Context?): String = ""

    @JvmStatic
    fun stopPush(context: Context?) {}

    @JvmStatic
    fun clearAllNotifications(context: Context?) {}
}
