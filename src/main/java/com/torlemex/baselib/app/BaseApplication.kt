package com.torlemex.baselib.app

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.lifecycle.ActivityLifCallbacks
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.ChannelPresenter
import com.torlemex.common.utils.WXUtil
import com.torlemex.realmlibrary.RealmManager

/**
 * The app's Application: sets up what the screens rely on and sends the buried points.
 */
class BaseApplication : Application(), BaseContract.View {

    /**
     * 埋点统计, attached to the application for its whole life.
     */
    private val channelPresenter by lazy { ChannelPresenter().apply { attachView(this@BaseApplication) } }

    override fun onCreate() {
        super.onCreate()
        // ActivityManage's stack, which the token handling reads, is kept by these callbacks.
        registerActivityLifecycleCallbacks(ActivityLifCallbacks())
        RealmManager.checkDefaultConfiguration(packageName)
        initRouter()
        WXUtil.getInstance().registerApp(this)
    }

    /**
     * Registers every route root before ARouter.init, as the arouter-register build plugin does on
     * a device build.
     */
    private fun initRouter() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        ROUTE_ROOTS.forEach { register.invoke(null, "$ROUTES_PACKAGE.$it") }
        ARouter.init(this)
    }

    /**
     * 渠道统计
     */
    fun channelBuriedPoint(mode: Int) {
        channelPresenter.channelBuriedPoint(mode)
    }

    /**
     * 用户行为统计
     */
    fun behaviorBuriedPoint(mode: Int, times: Long, visitId: Int, visitType: Int) {
        channelPresenter.behaviorBuriedPoint(mode, times, visitId, visitType)
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(error: String) {
        LogUtils.eTag(TAG, error)
    }

    override fun showMsg(msg: String) {
        LogUtils.dTag(TAG, msg)
    }

    override fun notNetwork() {}

    companion object {
        private const val TAG = "BaseApplication"
        private const val ROUTES_PACKAGE = "com.alibaba.android.arouter.routes"
        private val ROUTE_ROOTS = listOf(
            "ARouter\$\$Root\$\$arouterapi",
            "ARouter\$\$Providers\$\$arouterapi",
            "ARouter\$\$Root\$\$app",
            "ARouter\$\$Root\$\$common",
            "ARouter\$\$Root\$\$user",
            "ARouter\$\$Root\$\$activitylib",
            "ARouter\$\$Root\$\$shoes"
        )
    }
}
