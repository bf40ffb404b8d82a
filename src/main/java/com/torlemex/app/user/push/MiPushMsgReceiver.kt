/*
 * Handles Xiaomi push callbacks by reading fields from each message's extra map. When a message
 * arrives with dataType "2", phrases in voiceContent are mapped to a bundled wav played through
 * VoiceMange. When it arrives with dataType "3", the refresh-token route opens with the message
 * description, provided a token is stored. A click passes link and data to CMPushUtil for in-app
 * navigation. Command results single out registration success or failure, and the other callbacks
 * only log.
 */
package com.torlemex.app.user.push

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.push.CMPushUtil
import com.torlemex.common.voice.VoiceMange
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushMsgReceiver : PushMessageReceiver() {
	companion object {
		private const val TAG = "MiPushMsgReceiver"
	}

	/**
	 * 通知消息到达客户端时调用
	 */
	override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
		super.onNotificationMessageArrived(context, message)
		LogUtils.dTag(TAG, "通知消息到达客户端时调用--$message")

		// Nothing runs when the message or its extra map is null; inside this block, get reads
		// from that map.
		message?.extra?.apply {
			val dataType = get("dataType")
			println("dataType= $dataType" + "   ${dataType?.javaClass}")
			// Both branches compare strings exactly, so any other dataType, or a missing one, does
			// nothing.
			if (dataType == "2") {
				// A missing voiceContent becomes an empty string, which matches no phrase.
				val voiceContent = get("voiceContent") ?: ""
				println("voiceContent= $voiceContent" + "   ${voiceContent.javaClass}")

				var voice = ""
				// Branches are checked top to bottom and the first phrase found wins: text
				// containing both 服务已开始 and 即将结束 yields voice_dianjikaishi.wav.
				voice = when {
					voiceContent.contains("新订单") -> {
						"voice_jiedan.wav"
					}
					voiceContent.contains("服务已开始") -> {
						"voice_dianjikaishi.wav"
					}
					voiceContent.contains("即将结束") -> {
						"voice_daojishi.wav"
					}
					voiceContent.contains("服务已完成") -> {
						"voice_dianjiwancheng.wav"
					}
					voiceContent.contains("点击服务完成") -> {
						"voice_chaoshi.wav"
					}
					else -> ""
				}

				// An empty result means no phrase matched, so no sound is played.
				if (voice.isNotEmpty()) {
					val manage = VoiceMange.createVoiceMange()
					manage?.playWav(context, voice)
				}

			} else if (dataType == "3") {
				LogUtils.dTag(TAG, "推送内容={${message.description}}")
				jumpRefreshToken(message.description)
			}
		}

	}

	/**
	 * 点击通知时调用
	 */
	override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
		super.onNotificationMessageClicked(context, message)
		LogUtils.dTag(TAG, "点击通知--$message")
		message?.extra?.apply {
			// A missing link or data value becomes an empty string before it is handed to
			// CMPushUtil.
			val link = get("link") ?: ""
			val data = get("data") ?: ""
			println("link= $link" + "   ${link.javaClass}")
			println("data= $data" + "   ${data.javaClass}")

			// 跳转到app内某个指定页面
			CMPushUtil.get().toJumpActivity(link, data)
		}

	}

	/**
	 * 动态权限申请回调
	 */
	override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
		super.onRequirePermissions(context, permissions)
		LogUtils.dTag(TAG, "权限--$permissions")

	}

	/**
	 * 收到透传消息时调用
	 */
	override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
		super.onReceivePassThroughMessage(context, message)
		LogUtils.dTag(TAG, "穿透通知--$message")

	}

	override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
		super.onReceiveRegisterResult(context, message)
		LogUtils.dTag(TAG, "小米注册--$message")

	}

	/**
	 * 命令执行结果回调，注册命令单独记录成功或失败
	 */
	override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
		super.onCommandResult(context, message)
		message?.apply {
			if ("register" == command) {
				// Only result code 0 counts as a successful registration; any other code is logged
				// as a failure.
				if (resultCode == 0L) {
					LogUtils.dTag(TAG, "小米Command--注册成功")
				} else {
					LogUtils.dTag(TAG, "小米Command--注册失败")
				}
			} else {
				LogUtils.dTag(TAG, "小米Command--$message")
			}
		}
	}

	/**
	 * 刷新令牌
	 */
	private fun jumpRefreshToken(content: String?) {
		// The refresh-token screen opens only when isLogin finds a stored token, and it carries
		// the text under the key content with fade animations.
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
		// Only whether the token is empty is logged, which keeps its value out of the log.
		LogUtils.dTag(TAG, "token is ${if (token.isEmpty()) "empty" else "set"}")
		return token.isNotEmpty()
	}
}
