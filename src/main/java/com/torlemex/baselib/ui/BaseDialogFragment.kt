/*
 * Builds a dialog fragment in steps: onCreateView inflates and caches the root view, and
 * onViewCreated runs beforeLayout, optional EventBus registration and afterLayout. onStart then
 * sizes and places the window from overridable hooks. The defaults give a full-width bottom dialog
 * with a bottom animation, so subclasses supply only the layout and the height.
 */
package com.torlemex.baselib.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment

import com.torlemex.baselib.R
import com.torlemex.baselib.ui.view.LoadingView

import org.greenrobot.eventbus.EventBus

abstract class BaseDialogFragment : AppCompatDialogFragment() {
    private var loadingView: LoadingView? = null
    /**
     * Kept across onDestroyView, so a recreated view reuses the same inflated layout.
     */
    private var mRootView: View? = null

    /**
     * 设置宽，默认屏幕宽
     */
    open fun settingWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    /**
     * 设置高
     */
    protected abstract fun settingHeight(): Int

    /**
     * 设置动画
     */
    open fun settingAnimation(): Int {
        return R.style.dialog_bottom_animation
    }

    /**
     * 设置在上下左右，中间等，默认底部显示
     */
    open fun settingGravity(): Int {
        return Gravity.BOTTOM
    }

    /**
     * 使用layoutRes
     */
    @LayoutRes
    protected abstract fun afterLayoutRes(): Int

    /**
     * 加载View之前
     */
    protected open fun beforeLayout() {}

    /**
     * 加载View之后
     */
    protected abstract fun afterLayout(view: View)

    /**
     * 请求弹框
     */
    protected fun showHttpLoading() {
        // Does nothing before onCreateView has inflated the root view.
        if (null == mRootView) return
        if (loadingView == null) {
            loadingView = LoadingView.singleton(mRootView!!.context)
        }
        loadingView?.show()
    }

    protected fun dismissHttpLoading() {
        if (null != loadingView && loadingView!!.isShowing) {
            loadingView?.dismiss()
        }
    }

    /**
     * 使用eventBus
     */
    open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog
        // A window feature must be requested before the dialog's content is set, so it is
        // requested here rather than in onStart.
        window?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (mRootView == null) {
            // Inflated with a null parent, so the layout root's own layout params are dropped and
            // onStart sets the size instead.
            mRootView = inflater.inflate(afterLayoutRes(), null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        // The cached view is detached from any old parent first, because a view cannot have two
        // parents.
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        beforeLayout() //action before layout
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        afterLayout(view)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setWindowAnimations(settingAnimation())
            val layoutParams = window.attributes
            layoutParams.gravity = settingGravity()
            // Defaults to the full screen width in pixels, for example 1080 on a display 1080
            // pixels wide.
            layoutParams.width = settingWidth()
            layoutParams.height = settingHeight()
            window.attributes = layoutParams
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same useEventBus check as onViewCreated, so the hook must return a stable
        // value.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        dismissHttpLoading()
        loadingView = null
    }
}
