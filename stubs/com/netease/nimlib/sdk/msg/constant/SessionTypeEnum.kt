// Stand-in for the NIM SDK's SessionTypeEnum (the served basesdk 3.2.0 has no msg package).
package com.netease.nimlib.sdk.msg.constant

enum class SessionTypeEnum {
    None, P2P, Team, System, ChatRoom
}
