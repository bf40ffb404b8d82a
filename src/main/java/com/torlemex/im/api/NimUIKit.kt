package com.torlemex.im.api

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Entry to the NIM chat: signing in and the chat screens. NIM is an outside service that is not
 * available here: a sign-in is taken as given, and no session opens.
 */
object NimUIKit {
    fun login(loginInfo: LoginInfo, callback: RequestCallback<LoginInfo>) {
        LogUtils.d("NIM not available: ${loginInfo.account} taken as signed in")
        callback.onSuccess(loginInfo)
    }

    fun logout() {
        LogUtils.d("NIM not available: signed out")
    }

    fun startP2PSession(context: Context, account: String, anchor: IMMessage? = null) {
        LogUtils.d("NIM not available: no chat with $account")
    }
}
