package com.torlemex.app.user.im

import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.utils.GsonUtils
import com.netease.nimlib.sdk.StatusBarNotificationConfig

/**
 * The member's IM notification settings, kept on the device between logins: whether messages are
 * announced at all (on until turned off) and how (none stored until the first IM login).
 */
object UserPreferences {
    private const val KEY_NOTIFICATION_TOGGLE = "notification_toggle"
    private const val KEY_STATUS_CONFIG = "status_bar_notification_config"

    private val preferences: SPUtils get() = SPUtils.getInstance("UserPreferences")

    fun getNotificationToggle(): Boolean = preferences.getBoolean(KEY_NOTIFICATION_TOGGLE, true)

    fun getStatusConfig(): StatusBarNotificationConfig? =
        GsonUtils.stringToJson(preferences.getString(KEY_STATUS_CONFIG, ""), StatusBarNotificationConfig::class.java)

    fun setStatusConfig(config: StatusBarNotificationConfig?) {
        preferences.put(KEY_STATUS_CONFIG, if (config == null) "" else GsonUtils.jsonToString(config))
    }
}
