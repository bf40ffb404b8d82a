// Stand-in for JPush's message types (cn.jiguang.sdk:jpush, not served): the push service is not rebuilt,
// so nothing ever delivers one.
package cn.jpush.android.api

class NotificationMessage {
    /** The extras sent with the notification, as JSON. */
    var notificationExtras: String? = null
    var notificationContent: String? = null
}

class CustomMessage
