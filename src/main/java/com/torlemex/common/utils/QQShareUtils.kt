package com.torlemex.common.utils

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ 分享（图文链接）
 *
 * The share opens QQ and returns through the activity's onActivityResult, which must hand the
 * result to Tencent.onActivityResultData(requestCode, resultCode, data, listener) with the same
 * listener; only then is the listener told how the share ended.
 */
object QQShareUtils {

    private const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    // Keys and values of the share bundle, as QQShare of the QQ SDK names them.
    private const val KEY_TYPE = "req_type"
    private const val TYPE_DEFAULT = 1
    private const val KEY_TITLE = "title"
    private const val KEY_SUMMARY = "summary"
    private const val KEY_TARGET_URL = "targetUrl"
    private const val KEY_IMAGE_URL = "imageUrl"
    private const val KEY_APP_NAME = "appName"

    private var tencent: Tencent? = null

    /**
     * 分享到QQ好友
     *
     * @param title     标题
     * @param summary   摘要
     * @param targetUrl 点击后打开的链接
     * @param imageUrl  缩略图地址
     */
    fun shareQQ(
        activity: Activity,
        title: String?,
        summary: String?,
        targetUrl: String?,
        imageUrl: String?,
        listener: ShareUiListener
    ) {
        val params = Bundle().apply {
            putInt(KEY_TYPE, TYPE_DEFAULT)
            putString(KEY_TITLE, title.orEmpty())
            putString(KEY_SUMMARY, summary.orEmpty())
            putString(KEY_TARGET_URL, targetUrl.orEmpty())
            putString(KEY_IMAGE_URL, imageUrl.orEmpty())
            putString(KEY_APP_NAME, activity.applicationInfo.loadLabel(activity.packageManager).toString())
        }
        getTencent(activity).shareToQQ(activity, params, listener)
    }

    private fun getTencent(activity: Activity): Tencent =
        tencent ?: Tencent.createInstance(QQ_APP_ID, activity.applicationContext).also { tencent = it }

    /**
     * 分享回调：分享完成时调用 onShareComplete；取消和失败只记录日志
     */
    abstract class ShareUiListener : IUiListener {

        abstract fun onShareComplete()

        override fun onComplete(response: Any?) {
            onShareComplete()
        }

        override fun onError(error: UiError?) {
            LogUtils.e("QQShareUtils", "share failed: $error")
        }

        override fun onCancel() {
            LogUtils.d("QQShareUtils", "share cancelled")
        }

        override fun onWarning(code: Int) {
            LogUtils.w("QQShareUtils", "share warning: $code")
        }
    }
}
