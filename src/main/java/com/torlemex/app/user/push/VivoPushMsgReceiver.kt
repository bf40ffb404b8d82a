/*
 * Receives callbacks from the vivo push SDK and only writes them to the debug log: notification
 * clicks, notification arrivals and the registration id. None of the callbacks stores data or
 * starts any navigation.
 */
package com.torlemex.app.user.push

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.vivo.push.NoPorGuard
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.BasePushMessageReceiver

@NoPorGuard
class VivoPushMsgReceiver : BasePushMessageReceiver() {
    companion object {
        private const val TAG = "VivoPushMsgReceiver"
    }

    /** 通知消息点击回调 */
    override fun onNotificationMessageClicked(
        context: Context?,
        msg: UPSNotificationMessage?
    ) {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageClicked--$msg")
    }

    /** 通知消息到达客户端 */
    override fun onNotificationMessageArrived(
        context: Context?,
        msg: UPSNotificationMessage?
    ): Boolean {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageArrived--$msg")
        // The same true is returned for every arriving message, whatever its content.
        return true
    }

    /** 接收唯一标识 */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        // The registration id is only logged here, not saved or sent anywhere.
        LogUtils.dTag(TAG, "vivo--ReceiveRegId--$regId")
    }
}
