// Stand-in for the NIM SDK's StatusBarNotificationConfig (the served basesdk 3.2.0 is too old for the
// code): how a message that arrives while the app is in the background is announced.
package com.netease.nimlib.sdk

class StatusBarNotificationConfig {
    @JvmField
    var notificationSmallIconId = 0
}
