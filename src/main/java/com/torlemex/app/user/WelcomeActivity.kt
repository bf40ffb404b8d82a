/*
 * Shows a splash layout, starts push registration and seeds a default location, then after a
 * two-second delay opens the user main screen and closes itself. afterLayout drives the sequence:
 * initPush picks one push channel by device manufacturer, setupDefaultLocation writes fallback
 * values into UserCurrentLaLongHelp, and the delayed runnable later calls jumpActivity. Every
 * channel that yields an identifier stores it through savePushRegId under one shared preference
 * key. The Huawei and OPPO paths stop JPush after registering, and they fall back to initJPush
 * when they catch an exception.
 */
package com.torlemex.app.user

import android.os.Handler
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

@Route(path = "/app/activity/welcome")
class WelcomeActivity : BaseActivity() {

    /**
     * Created with the activity, so the posted runnable runs on the looper of the thread that
     * constructed it; onDestroy removes it again.
     */
    private val handler = Handler()
    /**
     * Kept as one lazily built instance so removeCallbacks in onDestroy matches the exact object
     * passed to postDelayed.
     */
    private val mRunnable: Runnable by lazy { Runnable { jumpActivity() } }

    override fun afterLayout() {
        LogUtils.dTag("WelcomeActivity", "extras = ${intent.extras}")
        LogUtils.dTag("WelcomeActivity", "data = ${intent.data}")
        
        initPush()
        
        ("指 尖 轻 点" + " \t\t " + "一 触 即 摩")
        // Navigation happens 2000 ms after layout; push setup and location seeding are started
        // before it but are never awaited.
        handler.postDelayed(mRunnable, 2000)
        setupDefaultLocation()
    }

    private fun setupDefaultLocation() {
        val address = UserCurrentLaLongHelp.address
        val cityName = UserCurrentLaLongHelp.cityName
        val latitude = UserCurrentLaLongHelp.latitude
        val longitude = UserCurrentLaLongHelp.longitude
        // Any single missing piece, such as an empty city name or a latitude of exactly 0.0,
        // replaces all four stored values with the fixed defaults below; a complete stored
        // location is left untouched.
        if (address.isEmpty() || cityName.isEmpty() || latitude == 0.0 || longitude == 0.0) {
            UserCurrentLaLongHelp.saveCityName("重庆市")
            UserCurrentLaLongHelp.saveAddress("重庆北站北广场")
            UserCurrentLaLongHelp.saveLatitude(29.611945)
            UserCurrentLaLongHelp.saveLongitude(106.55123)
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_welcome

    /**
     * 启动跳转
     */
    internal fun jumpActivity() {
        jumpUser()
    }

    /**
     * user工程
     */
    private fun jumpUser() {
        // Routes to the user main screen with a fade transition; finish() afterwards removes this
        // splash from the back stack so Back does not return to it.
        val aRouter = ARouter.getInstance().build("/user/activity/main")
        aRouter.withTransition(
            android.R.anim.fade_in, android.R.anim.fade_out
        ).navigation(this)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending jump so a splash closed before the 2000 ms delay does not open the
        // main screen later.
        handler.removeCallbacks(mRunnable)
    }

    /**
     * 推送通道：华为走HMS，OPPO走厂商通道，其余走极光；厂商通道失败时各自回退极光
     */
    private fun initPush() {
        // Matching is a case-insensitive substring test, so a manufacturer string like "HUAWEI"
        // selects HMS; anything matching neither huawei nor oppo goes straight to JPush.
        val manufacturer = DeviceUtils.getManufacturer()
        when {
            manufacturer.contains("huawei", true) -> initHuaweiPush()
            manufacturer.contains("oppo", true) -> initOppoPush()
            else -> initJPush()
        }
    }

    private fun initHuaweiPush() {
        if (DeviceUtils.getManufacturer().contains("huawei", true)) {//华为
            // Token retrieval runs on a new thread. Only ApiException is caught, and the initJPush
            // fallback then runs on this background thread.
            Thread(Runnable {
                try {
                    val appId = AGConnectServicesConfig.fromContext(this).getString("client/app_id")
                    LogUtils.d("appId---$appId")
                    val token = HmsInstanceId.getInstance(this).getToken(appId, "HCM")
                    savePushRegId(token)
                    LogUtils.d("initHuaweiPush---token = $token")
                    val onCompleteListener = OnCompleteListener<Void> { task ->
                        if (task.isSuccessful) {
                            LogUtils.d("initHuaweiPush---turnOnPush Complete")
                        } else {
                            LogUtils.d("initHuaweiPush---turnOnPush failed: ret=${task.exception.message}")
                        }
                    }
                    HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener(onCompleteListener)
                    // JPush is stopped right after the token is saved, without waiting for the
                    // turnOnPush result.
                    JPushInterface.stopPush(this)
                } catch (e: ApiException) {
                    LogUtils.e("initHuaweiPush---$e")
                    initJPush()
                }
            }).start()
        }
    }

    /**
     * OPPO通道接入
     */
    private fun initOppoPush() {
        try {
            // 推送初始化
            HeytapPushManager.init(application, true)
            // 注册接口
            HeytapPushManager.register(
                application,
                "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET",
                object : ICallBackResultService {
                    override fun onRegister(p0: Int, regId: String?) {
                        // A null regId is stored as an empty string, overwriting any identifier
                        // saved earlier.
                        savePushRegId(regId ?: "")
                        println("ApplicationInitModel---oppoPush--onRegister--p0[${p0}],regId[$regId]")
                    }

                    override fun onUnRegister(p0: Int) {
                        println("ApplicationInitModel---oppoPush--onUnRegister--p0[$p0]")
                    }

                    override fun onSetPushTime(p0: Int, p1: String?) {
                        println("ApplicationInitModel---oppoPush--onSetPushTime--p0[$p0],p1[$p1]")
                    }

                    override fun onGetPushStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetPushStatus--p0[$p0],p1[$p1]")
                    }

                    override fun onGetNotificationStatus(p0: Int, p1: Int) {
                        println("ApplicationInitModel---oppoPush--onGetNotificationStatus--p0[$p0],p1[$p1]")
                    }
                })
            //动态申请通知权限
            HeytapPushManager.requestNotificationPermission()
            //关闭极光推送
            JPushInterface.stopPush(this)
        } catch (e: Exception) {
            e.printStackTrace()
            println("ApplicationInitModel---oppoPush--catch--${Unit}")
            // Any exception in the block above, including one thrown after registration was
            // already started, hands over to JPush.
            initJPush()
        }
    }

    private fun initJPush() {
        JPushInterface.init(application) // 初始化 JPush
        // Whatever value is available right after init is saved; nothing in this class refreshes
        // it later.
        val registrationId = JPushInterface.getRegistrationID(this)// 获取 registraction id
        savePushRegId(registrationId)
    }

    private fun savePushRegId(registrationId: String) {
        // All channels share this key, so the last saved value replaces earlier ones.
        SPUtils.getInstance().put("push_registration_id", registrationId)
        LogUtils.dTag("savePushRegId", registrationId)
    }
}
