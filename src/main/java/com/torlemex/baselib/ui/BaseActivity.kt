/*
 * Forces portrait orientation and the default font scale, then runs subclass setup in a fixed
 * order: beforeLayout, setContentView with afterLayoutRes, afterLayout, then the status bar color.
 * useEventBus and useRealm opt in to EventBus registration and a local Realm instance, and
 * onDestroy undoes both. The class also owns a reusable loading view and reports page analytics on
 * resume and pause.
 */
package com.torlemex.baselib.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.torlemex.baselib.R
import com.torlemex.baselib.ui.ToolbarNavigationView.OnBackListener
import com.torlemex.baselib.ui.view.LoadingView
import com.torlemex.realmlibrary.RealmManager
import com.jaeger.library.StatusBarUtil
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : BaseJavaActivity() {
    private var loadingView: LoadingView? = null
    /**
     * Lazy, so no RealmManager is built unless a subclass touches it or useRealm returns true.
     */
    protected val realmManager: RealmManager by lazy { RealmManager() }

    /**
     * 状态栏填充
     */
    open fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_status_bar), 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //手动强制只能竖屏
        super.onCreate(savedInstanceState)
        beforeLayout()
        // Returning -1 skips setContentView.
        if (afterLayoutRes() != -1) {
            setContentView(afterLayoutRes())
        }
        afterLayout()
        setStatusBarColor()
        // useEventBus must return the same value here and in onDestroy, or the subscriber stays
        // registered or is unregistered without ever being registered.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (useRealm()) {
            realmManager.openLocalInstance()
        }
    }

    /**
     * 在加载配置之前
     */
    protected open fun beforeLayout() {

    }

    /**
     * 使用layoutRes
     */
    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    /**
     * 在加载配置之后
     */
    protected abstract fun afterLayout()

    /**
     * 显示请求框
     */
    protected fun showHttpLoading() {
        // Created once per activity; later calls reuse it until onDestroy clears the field.
        if (loadingView == null) {
            loadingView = LoadingView.singleton(this)
        }
        loadingView?.show()
    }

    /**
     * 关闭请求框
     */
    protected fun dismissHttpLoading() {
        loadingView?.let {
            // Does nothing when no view was created or it is not showing.
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * 使用eventBus
     */
    open fun useEventBus(): Boolean {
        return false
    }

    /**
     * 使用realm
     */
    open fun useRealm(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        if (useRealm()) {
            realmManager.closeLocalInstance()
        }
        dismissHttpLoading()
        loadingView = null
    }

    /**
     * Every argument has a default, so callers pass only what differs. A null toolbar makes the
     * call a no-op, and a null backListener adds no listener.
     */
    fun setToolbarNavigationTitle(
        toolbarView: ToolbarNavigationView? = null,
        title: CharSequence? = "",
        titleColor: Int = ContextCompat.getColor(this, android.R.color.white),
        backResId: Int = R.mipmap.iv_back_white,
        backVisibility: Boolean = true,
        bgTransparent: Boolean = false,
        bgColor: Int = ContextCompat.getColor(this, R.color.color_toolbar_navigation),
        bottomLineVisibility: Boolean = true,
        bottomLineColor: Int = ContextCompat.getColor(
            this,
            R.color.color_toolbar_navigation
        ),
        backListener: OnBackListener? =
            DefaultOnBackListener(
                this
            )
    ) {
        toolbarView?.apply {
            setTitle(title)
                .setTitleColor(titleColor)
                .setBackImageView(backResId)
                .setBackVisibility(backVisibility)
                .setBgColor(bgColor)
                .setBottomLineVisibility(bottomLineVisibility)
                .setBottomLineColor(bottomLineColor)
                .setBgTransparent(bgTransparent)
            backListener?.let { addOnBackListener(it) }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the override below, which resets a non-default font scale before
        // the change is handled.
        if (newConfig.fontScale != 1f)//非默认值
            resources
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Pins text to the default scale: if the system fontScale is, say, 1.3, a default
     * Configuration is applied and the returned resources report 1.0.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause to report this page's session to Umeng analytics.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Makes the toolbar back view act like the system back key.
     */
    protected class DefaultOnBackListener(private val activity: Activity) : OnBackListener {
        override fun onBack(view: View) {
            activity.onBackPressed()
        }
    }
}
