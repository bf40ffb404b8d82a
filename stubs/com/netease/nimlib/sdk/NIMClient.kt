// Stand-in for the NIM SDK's NIMClient (the served basesdk 3.2.0 is too old for the code): IM is an
// outside service that is not rebuilt, so no message ever arrives to be announced, and the
// notification switch and settings that the app hands over have nothing to act on.
package com.netease.nimlib.sdk

object NIMClient {
    @JvmStatic
    fun toggleNotification(on: Boolean) {}

    @JvmStatic
    fun updateStatusBarNotificationConfig(config: StatusBarNotificationConfig?) {}
}
