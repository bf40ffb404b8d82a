// Stand-in for JPush's message types (cn.jiguang.sdk:jpush, not served): what the receiver is handed for a
// notification that the service stand-in (service/JPushStandIn.kt) delivers.
package cn.jpush.android.api

class NotificationMessage {
    /** The extras sent with the notification, as JSON. */
    var notificationExtras: String? = null
    var notificationContent: String? = null
}

class CustomMessage
