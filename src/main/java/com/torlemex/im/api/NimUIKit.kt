package com.torlemex.im.api

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Entry to the NIM chat screens. NIM is an outside service that is not available here, so no
 * session opens.
 */
object NimUIKit {
    fun startP2PSession(context: Context, account: String, anchor: IMMessage? = null) {
        LogUtils.d("NIM not available: no chat with $account")
    }
}
