/*
 * Changes the details screen's toolbar between a see-through style over the banner and a solid
 * style once the page scrolls past it. The constructor registers a scroll listener, and each
 * scroll event posts a height check to the banner. That check produces one boolean that drives the
 * status bar, toolbar background, back button, title and share icon together. Views are looked up
 * from the activity, so the layout must be set before construction.
 */
package com.torlemex.shoes.ui.service.help

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.service.ShoesServiceDetailsActivity
import com.jaeger.library.StatusBarUtil
import com.youth.banner.Banner

/**
 * ShoesServiceDetailsActivity  的辅助类
 *
 */
class ShoesServiceDetailsScrollHelp(
    private val activity: ShoesServiceDetailsActivity
) {

    private val mScrollView by lazy {
        activity.findViewById<NestedScrollView>(R.id.nsv_shoes_service_details)
    }
    private val mToolbarNavigationView by lazy {
        activity.findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_service_details)
    }
    private val mToolbarNavigationBgView by lazy {
        activity.findViewById<View?>(R.id.v_view_shoes_service_details_navigation_bg)
    }
    private val mShareView by lazy {
        activity.findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_navigation_share)
    }
    private val mBannerView by lazy {
        activity.findViewById<Banner<*, *>>(R.id.banner_shoes_service_details)
    }

    init {

        // Only the vertical offset is used. This runs at construction, which forces the scroll
        // view lookup right away.
        mScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->

            setAlphaNavAlpha(scrollY)

        }

    }

    /**
     * 根据滑动高度修改  导航栏透明度,状态栏颜色
     */
    private fun setAlphaNavAlpha(scrollY: Int) {

        // Posting waits until the banner has been laid out so its height is measured. A zero
        // height skips the update.
        mBannerView?.post {
            if ((mBannerView?.height ?: 0) == 0) return@post

            // Example: with a 600 px banner and a 150 px toolbar background, scrollY 449 gives
            // true (see-through) and 450 gives false (solid).
            val alpha = ((mBannerView?.height ?: 0)) > scrollY + (mToolbarNavigationBgView?.height ?: 0)
            setStatusBar(alpha)
            setToolbarNavigationBgViewAlpha(alpha)
            setToolbarNavigationView(alpha)
            setShareView(alpha)

        }

    }

    /**
     * 修改状态栏颜色
     */
    private fun setStatusBar(isAlpha : Boolean){
        if (isAlpha){
            StatusBarUtil.setDarkMode(activity)
        }else{
            StatusBarUtil.setLightMode(activity)
        }
    }

    /**
     * 根据[isAlpha], 修改布局背景和透明度
     */
    private fun setToolbarNavigationBgViewAlpha(isAlpha: Boolean) {
        // Over the banner this is an 11% black tint. Past it, the background is opaque white.
        val alpha = if (isAlpha) 0.11f else 1.0f
        val color = if (isAlpha) android.R.color.black else android.R.color.white
        mToolbarNavigationBgView?.alpha = alpha
        mToolbarNavigationBgView?.setBackgroundColor(ContextCompat.getColor(activity, color))
    }

    /**
     * 根据[isAlpha], 修改返回按钮和标题颜色
     */
    private fun setToolbarNavigationView(isAlpha: Boolean) {
        val drawableId = if (isAlpha) R.mipmap.iv_back_white else R.mipmap.iv_back_black
        val colorId = if (isAlpha) android.R.color.white else R.color.color_text_333333
        // setBackImageView is chained on what setTitleColor returns.
        mToolbarNavigationView?.setTitleColor(ContextCompat.getColor(activity, colorId))
            ?.setBackImageView(drawableId)
    }

    /**
     * 根据[isAlpha], 修改分享按钮
     */
    private fun setShareView(isAlpha: Boolean) {
        val drawableId =
            if (isAlpha) R.mipmap.iv_tech_details_alpha_share else R.mipmap.iv_tech_details_navigation_share
        mShareView?.setImageResource(drawableId)
    }

    /**
     * 回到页面顶部
     */
    fun smoothScrollTop() {
        // Scrolls to the top over 150 ms. The scroll listener then switches back to the
        // see-through style.
        mScrollView?.smoothScrollTo(0, 0, 150)
    }

}
