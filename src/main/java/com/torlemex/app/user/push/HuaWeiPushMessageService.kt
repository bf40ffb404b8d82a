/*
 * Receives HMS push callbacks and stores each new push token in shared preferences under
 * push_registration_id, after the base handler runs. Token errors and incoming messages are only
 * logged.
 */
package com.torlemex.app.user.push

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaWeiPushMessageService : HmsMessageService() {
	companion object {

		private const val TAG = "HuaWeiPushMessageService"
	}

	/**
	 * 收到新的Push Token时回调
	 */
	override fun onNewToken(token: String?) {
		super.onNewToken(token)
		// A null token is stored as an empty string, and it overwrites any earlier ID saved under
		// the same key.
		savePushRegId(token ?: "")
		LogUtils.d(TAG, "onNewToken--$token")
	}

	/**
	 * 获取Push Token失败时回调
	 */
	override fun onTokenError(e: Exception?) {
		super.onTokenError(e)
		LogUtils.e(TAG, "onTokenError--$e")
	}

	/**
	 * 收到消息时回调
	 */
	override fun onMessageReceived(message: RemoteMessage?) {
		super.onMessageReceived(message)
		LogUtils.d(TAG, "onMessageReceived--${message?.toString()}")
	}

	/**
	 *  保存注册ID或token
	 */
	private fun savePushRegId(regId: String) {
		SPUtils.getInstance().put("push_registration_id", regId)
		LogUtils.dTag("savePushRegId", regId)
	}
}
