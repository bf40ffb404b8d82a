/*
 * Sends share messages to WeChat and loads thumbnails for them. shareWeb and shareApplets each
 * create a fresh IWXAPI with the app id from the WXUtil singleton and stop with a toast if WeChat
 * is not installed. They then wrap a web page or mini program object in a WXMediaMessage with a
 * title, a description and a thumbnail, and send it. getShareBitmap fetches a thumbnail by URL
 * through Glide and passes the result, or null on failure, to a callback.
 */
package com.torlemex.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.bumptech.glide.Glide
import com.torlemex.baselib.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object WxShareUtils {
    /**
     * 分享
     *
     * @param context  上下文
     * @param scene    分享到哪（WXSceneSession：微信聊天界面；WXSceneTimeline：微信朋友圈；）
     * @param webUrl   网址
     * @param title    标题
     * @param content  内容
     * @param bitmap   图片资源
     */
    fun shareWeb(
        context: Context,
        scene: Int,
        webUrl: String?,
        title: String?,
        content: String?,
        bitmap: Bitmap?
    ) {
        // The IWXAPI is created for each call rather than taken from WXUtil.wxApi.
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WXUtil.instance.wxAppId)
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信!", Toast.LENGTH_SHORT).show()
            return
        }

        //普通web分享
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // The default logo is decoded on every call, even when a bitmap is supplied, and a null
        // bitmap falls back to it.
        val defaultBitmap = BitmapFactory.decodeResource(context.resources,
            WXUtil.instance.wxShareDefaultThumbImageReg)
        //缩略图
        msg.setThumbImage(bitmap ?: defaultBitmap)
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = msg
        // scene chooses chat or moments, as listed in the KDoc; shareApplets below has no such
        // parameter.
        req.scene = scene
        iwxapi.sendReq(req)
    }

    /**
     * 小程序分享
     *
     * @param context   上下文
     * @param webUrl    网址
     * @param title     标题
     * @param content   内容
     * @param path      小程序页面路径
     * @param bitmap    图片资源
     */
    fun shareApplets(
        context: Context,
        webUrl: String?,
        title: String?,
        content: String?,
        path: String?,
        bitmap: Bitmap?
    ) {
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, WXUtil.instance.wxAppId)
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信!", Toast.LENGTH_SHORT).show()
            return
        }

        // userName fixes which mini program is shared, and the caller supplies only the page path
        // and webpageUrl.
        val webpage = WXMiniProgramObject()
        webpage.webpageUrl = webUrl
        webpage.miniprogramType = 0
        webpage.userName = "YOUR_MINI_PROGRAM_ID"
        webpage.path = path

        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        val defaultBitmap = BitmapFactory.decodeResource(context.resources,
            WXUtil.instance.wxShareDefaultThumbImageReg)
        //缩略图
        msg.setThumbImage(bitmap ?: defaultBitmap)
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram"
        req.message = msg
        // Mini program shares always go to a chat session, whatever context they come from.
        req.scene = SendMessageToWX.Req.WXSceneSession
        iwxapi.sendReq(req)
    }

    /**
     * 获取分享图片
     */
    fun getShareBitmap(
        context: Context,
        imageUrl: String,
        subscribe: (Bitmap?) -> Unit
    ) {
        println("share image url = $imageUrl")
        // The blocking Glide submit().get() runs inside this subscribe body, so it blocks
        // whichever thread ioToMain assigns for subscription.
        Observable.create(ObservableOnSubscribe<Bitmap> { e ->
            val bitmap: Bitmap =
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit().get()

            // 缩略图过大时缩放到 100x100
            val putBitmap = if (bitmap.height > 100 || bitmap.width > 100) {
                // If either side is over 100 px, the bitmap is scaled to exactly 100x100 without
                // keeping the aspect ratio, so 300x150 becomes 100x100 while 80x60 passes through
                // unchanged.
                Bitmap.createScaledBitmap(bitmap, 100, 100, true)
            } else {
                bitmap
            }

            e.onNext(putBitmap)

            e.onComplete()
        })
            .compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<Bitmap> {
                // Keeps the single onNext value until onComplete, because the callback is
                // delivered only on completion.
                private var tempBitmap: Bitmap? = null

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(bitmap: Bitmap) {
                    this.tempBitmap = bitmap
                }

                // When loading fails, onComplete never runs, so subscribe is called here with null.
                override fun onError(e: Throwable) {
                    subscribe(null)
                }

                override fun onComplete() {
                    // Only one of onError or onComplete fires, so the callback runs once per call.
                    subscribe(tempBitmap)
                }
            })
    }
}
