/*
 * Singleton wrapper around the WeChat open SDK for login authorisation and payment. registerApp
 * must run first: it creates wxApi and registers a receiver that re-registers the app id whenever
 * the refresh broadcast arrives. weChatAuth and weChatPay check that WeChat is installed, show a
 * toast and return if it is not, then build a request and send it through wxApi. While wxApi is
 * still null, the safe call skips the send.
 */
package com.torlemex.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.torlemex.baselib.ext.showToast
import com.torlemex.common.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.LazyThreadSafetyMode

class WXUtil private constructor() {

    /**
     * Stays null until registerApp is called, and the auth and pay methods use it without creating
     * it.
     */
    var wxApi: IWXAPI? = null

    fun registerApp(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true)

        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wxApi?.registerApp(wxAppId)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    val wxAppId: String
        get() = user_app_id

    fun weChatAuth(context: Context, statePath: String = "") {
        // When wxApi exists, this checks the SDK's own install flag first, then falls back to the
        // package scan below.
        if (wxApi != null && !wxApi!!.isWXAppInstalled) {
            context.showToast("您当前未安装微信")
            return
        }
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state is the fixed prefix followed by statePath, so with the default empty statePath
        // it ends in a slash.
        req.state = "com.torlemex.app.user.auth/${statePath}"
        wxApi?.sendReq(req)
    }

    fun weChatPay(
        context: Context,
        appId: String,
        packageStr: String,
        partnerId: String,
        prepayId: String,
        sign: String,
        timestamp: String,
        nonceStr: String
    ) {
        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        val req = PayReq()
        req.appId = appId
        req.packageValue = packageStr
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.sign = sign
        req.timeStamp = timestamp
        req.nonceStr = nonceStr
        wxApi?.sendReq(req)
    }

    /**
     * Scans every installed package for the WeChat package name and returns true on the first
     * match.
     */
    private fun isWXAppInstalled(context: Context): Boolean {
        val manager = context.packageManager
        val pkgList = manager.getInstalledPackages(0)
        for (pi in pkgList) {
            if (pi.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    val wxShareDefaultThumbImageReg: Int
        get() = R.mipmap.iv_logo_user_54

    companion object {
        private val user_app_id = "YOUR_WX_APP_ID"

        /**
         * 获取WXUtil的单例
         */
        @get:JvmName("instanceLazy")
        val instance: WXUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WXUtil()
        }

        fun getInstance() = instance
    }

}
