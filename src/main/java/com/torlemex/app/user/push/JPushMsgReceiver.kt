/*
 * Handles JPush broadcasts by parsing each notification's extras JSON into a small bean and acting
 * on its fields. When a notification is opened, its link and data go to CMPushUtil for in-app
 * navigation. When a notification arrives with dataType "2", a bundled wav is chosen from phrases
 * in voiceContent and played through VoiceMange. When it arrives with dataType "3", the
 * refresh-token route opens, but only if a stored token exists. Registration and custom messages
 * are only logged.
 */
package com.torlemex.app.user.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.push.CMPushUtil
import com.torlemex.common.voice.VoiceMange

/**
 * @description 推送的广播接受器
 */
class JPushMsgReceiver : JPushMessageReceiver() {
	companion object {
		private const val TAG = "JPushMsgReceiver"

	}

	/**
	 * 通知被打开
	 */
	override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
		LogUtils.dTag(TAG, "打开通知--$message")

		// Any exception from parsing the extras or from the jump is caught and dropped, so a
		// malformed payload does nothing.
		try {
			val pushBean: OpenedPushBean =
				GsonUtils.fromJson(message?.notificationExtras, OpenedPushBean::class.java)
			CMPushUtil.get().toJumpActivity(pushBean.link, pushBean.data)

		} catch (e: Exception) {

		}
	}

	/**
	 * 通知被打开时的附加数据
	 */
	data class OpenedPushBean(val data: String, val dataType: String, val link: String)


	override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
		super.onNotifyMessageArrived(context, message)
		LogUtils.dTag(TAG, "推送来了--$message")

		try {

			val pushBean: ArrivedPushBean =
				GsonUtils.fromJson(message?.notificationExtras, ArrivedPushBean::class.java)

			// Phrases are tested in order and the first match wins: text containing both 新订单 and
			// 即将结束 plays voice_jiedan.wav, and text with none of the phrases leaves voice empty,
			// so nothing plays.
			if (pushBean.dataType == "2") {
				var voice = ""

				if (pushBean.voiceContent.contains("新订单")) {
					voice = "voice_jiedan.wav"

				} else if (pushBean.voiceContent.contains("服务已开始")) {
					voice = "voice_dianjikaishi.wav"

				} else if (pushBean.voiceContent.contains("即将结束")) {
					voice = "voice_daojishi.wav"

				} else if (pushBean.voiceContent.contains("服务已完成")) {
					voice = "voice_dianjiwancheng.wav"

				} else if (pushBean.voiceContent.contains("点击服务完成")) {
					voice = "voice_chaoshi.wav"

				}

				if (voice.isNotEmpty()) {
					val manage = VoiceMange.createVoiceMange()
					manage?.playWav(context, voice)
				}
			} else if (pushBean.dataType == "3") {
				LogUtils.dTag(TAG, "推送内容={${message?.notificationContent}}")
				// Passes the visible notification text, not the extras, as the content for the
				// refresh-token screen.
				jumpRefreshToken(message?.notificationContent)

			}

		} catch (e: Exception) {

		}
	}


	/**
	 * 自定义通知来了的Bean
	 */
	data class ArrivedPushBean(val dataType: String, val voiceContent: String)

	/**
	 * 注册极光成功时调用
	 */
	override fun onRegister(context: Context?, registrationId: String?) {
		super.onRegister(context, registrationId)
		LogUtils.dTag(TAG, "极光推送注册--$registrationId")
	}

	/**
	 * 自定义消息
	 */
	override fun onMessage(p0: Context?, p1: CustomMessage?) {
		super.onMessage(p0, p1)
		LogUtils.dTag(TAG, "自定义消息[$p1]")
	}

	/**
	 * 刷新令牌
	 */
	private fun jumpRefreshToken(content: String?) {
		// Navigation happens only for a logged-in user; otherwise this push is ignored.
		if (isLogin()) {
			ARouter.getInstance().build("/app/activity/refreshToken")
				.withString("content", content)
				.withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
				.navigation()
		}
	}

	/**
	 * 判断是否登录
	 */
	private fun isLogin(): Boolean {
		val token: String by PreferenceUtils("token", "")
		// Logs only whether the token is empty, so the token's value never reaches the log.
		LogUtils.dTag(TAG, "token is ${if (token.isEmpty()) "empty" else "set"}")
		return token.isNotEmpty()
	}

}
