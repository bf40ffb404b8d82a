/*
 * Opens the phone dialer with a number filled in, and shows a short toast if starting it fails.
 */
package com.torlemex.baselib.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

object CallUtils {
    /**
     * 打电话
     * @param mActivity 当前Activity
     * @param phoneNumber 电话号码
     */
    fun toCallPage(mActivity: Activity, phoneNumber: String) {
        try {
            // ACTION_DIAL only fills in the dialer and does not place the call.
            mActivity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber}")))
        } catch (e: Exception) {
            ToastUtils.showShort("跳转失败")
        }
    }
}
