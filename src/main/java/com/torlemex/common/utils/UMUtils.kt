/*
 * Sends a custom Umeng analytics event and attaches the logged-in member's id as an attribute when
 * there is one.
 */
package com.torlemex.common.utils

import android.content.Context

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.umeng.analytics.MobclickAgent

import java.util.LinkedHashMap

object UMUtils {
	
	/**
	 * @param eventID            友盟事件自定义id
	 */
	fun postUmCustomEvent(context: Context?, eventID: String) {
		// An empty event id is logged and dropped without sending anything.
		if (eventID.isEmpty()) {
			LogUtils.dTag("UMUtils", "eventId is empty")
			return
		}
		LogUtils.dTag("UMUtils", "eventId = $eventID")
		//当前登录用户id，未登录为-1
		val memberId = LoginResultHelp.getUser()?.memberId ?: -1
		val map: MutableMap<String, Any> = LinkedHashMap()
		if (memberId != -1) { //已登录
			map["memberId"] = memberId
		}
		// The map is empty only when no user is logged in, and then the event is sent with no
		// attributes.
		if (map.isEmpty()) {
			MobclickAgent.onEvent(context, eventID)
		} else {
			MobclickAgent.onEventObject(context, eventID, map)
		}
	}
}
