// Stand-in for the NIM SDK's IMMessage (the served basesdk 3.2.0 has no msg package): the session a
// notified message belongs to.
package com.netease.nimlib.sdk.msg.model

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.io.Serializable

interface IMMessage : Serializable {
    val sessionId: String
    val sessionType: SessionTypeEnum
}
