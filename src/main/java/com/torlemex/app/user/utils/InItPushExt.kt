/*
 * Picks one push channel from the device manufacturer and stores that channel's registration id in
 * shared preferences under one key. Huawei devices get an HMS token on a background thread, OPPO
 * devices register with the Heytap service, and any other device uses JPush. Once a vendor channel
 * is set up, JPush is stopped so that only one channel delivers. If vendor setup throws the caught
 * exception, setup falls back to JPush. savePushRegId is the common sink, so whichever channel
 * saves last decides the stored id.
 */
package com.torlemex.app.user.utils

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

object InItPushExt {
    /**
     * 推送通道：华为走HMS，OPPO走厂商通道，其余走极光；厂商通道失败时各自回退极光
     */
    fun initPush(application: Application) {
        val manufacturer = DeviceUtils.getManufacturer()
        when {
            // With ignoreCase set to true, names such as "HUAWEI" or "Huawei" both match. The
            // huawei check is tested before the oppo check.
            manufacturer.contains("huawei", true) -> initHuaweiPush(application)
            manufacturer.contains("oppo", true) -> initOppoPush(application)
            else -> initJPush(application)
        }
    }

    private fun initHuaweiPush(application: Application) {
        //适配华为推送
        val manufacturer = DeviceUtils.getManufacturer()
        if (manufacturer.contains("huawei", true)) {
            // The token lookup runs on a new thread, so initPush returns before any token is
            // saved. The JPush fallback also runs on that thread.
            Thread({
                try {
                    //1.Obtain the app id from the agconnect-services.json file through the AGConnectServicesConfig object.
                    val config = AGConnectServicesConfig.fromContext(application)
                    val appId = config.getString("client/app_id")
                    LogUtils.d("appId---${appId}")
                    //2.Create a HmsInstanceId instance.
                    val instanceId = HmsInstanceId.getInstance(application)
                    //3.Obtain the push token for the app id.
                    val pushToken = instanceId.getToken(appId, "HCM")

                    // The token is stored before push is turned on, so it is kept even if
                    // turnOnPush later reports failure.
                    savePushRegId(pushToken)
                    LogUtils.d("initHuaweiPush---token = $pushToken")
                    // turnOnPush reports through the listener later. Its result is only logged and
                    // never triggers the JPush fallback.
                    HmsMessaging.getInstance(application).turnOnPush()
                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                            override fun onComplete(task: Task<Void>) {
                                if (task.isSuccessful) {
                                    LogUtils.d("initHuaweiPush---turnOnPush Complete")
                                } else {
                                    LogUtils.d("initHuaweiPush---turnOnPush failed: ret=" + task.exception!!.message)
                                }
                            }
                        })
                    //适配极光，停止极光推送
                    JPushInterface.stopPush(application)
                } catch (e: ApiException) {
                    LogUtils.e("initHuaweiPush---$e")
                    // Falls back to JPush on the same background thread.
                    initJPush(application)
                }
            }).start()
        }
    }

    private fun initOppoPush(application: Application) {
        //Oppo 厂商通道
        try {
            HeytapPushManager.init(application, true)
            // Registration reports back through onRegister, which saves a null id as an empty
            // string.
            HeytapPushManager.register(
                application,
                "YOUR_OPPO_APP_KEY", //Appkey
                "YOUR_OPPO_APP_SECRET", //Appsecret
                object : ICallBackResultService {
                    override fun onRegister(p0: Int, regId: String?) {
                        savePushRegId(regId ?: "")
                        println("ApplicationInitModel---oppoPush--onRegister--p0[$p0],regId[$regId]")
                    }

                    override fun onUnRegister(p0: Int) {
                        println("ApplicationInitModel---oppoPush--onUnRegister--p0[$p0]")
                    }

                    override fun onGetPushStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetPushStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onGetNotificationStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetNotificationStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onSetPushTime(p0: Int, p1: String?) {
                        println("ApplicationInitModel---oppoPush--onSetPushTime--p0[$p0],p1[$p1]")
                    }
                })
            //适配oppo，通知栏权限弹窗
            HeytapPushManager.requestNotificationPermission()
            //适配极光，停止极光推送
            JPushInterface.stopPush(application)
        } catch (e: Exception) {
            e.printStackTrace()
            println("ApplicationInitModel---oppoPush--catch--${Unit}")
            // An exception from init, register or the permission request sends setup to JPush
            // instead, after the vendor channel was tried.
            initJPush(application)
        }
    }

    private fun initJPush(application: Application)   {
        //推送
        JPushInterface.init(application)
        // 获取registrationID
        val registrationID = JPushInterface.getRegistrationID(application)
        // Read right after init and stored as returned, with no wait or retry.
        savePushRegId(registrationID)
    }

    internal fun savePushRegId(regId: String) {
        // Each call overwrites the previous id under the same key in the default preferences file.
        SPUtils.getInstance().put("push_registration_id", regId)
        LogUtils.dTag("savePushRegId", regId)
    }
}
