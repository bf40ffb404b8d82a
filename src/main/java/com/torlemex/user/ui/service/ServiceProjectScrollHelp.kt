/*
 * Switches the service-project details header between a see-through style over the banner and an
 * opaque style once the page scrolls past the banner. A scroll listener registered at construction
 * passes each scrollY to setAlphaNavAlpha. That method picks one state and applies it to the
 * status bar, the navigation background, the title bar and the share icon. Views are looked up
 * lazily in the activity, so the activity's layout must be set before this helper is built.
 */
package com.torlemex.user.ui.service

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil
import com.youth.banner.Banner

class ServiceProjectScrollHelp(private val activity: ServiceProjectDetailsAct) {

    //滚动View
    private val mScrollView by lazy {
        activity.findViewById<NestedScrollView>(R.id.nsv_service_project)
    }
    //标题栏View
    private val mToolbarNavigationView by lazy {
        activity.findViewById<ToolbarNavigationView>(R.id.toolbar_service_project_details)
    }
    //标题栏底部背景View
    private val mToolbarNavigationBgView by lazy {
        activity.findViewById<View>(R.id.v_view_service_project_details_navigation_bg)
    }
    //分享View
    private val mShareView by lazy {
        activity.findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_navigation)
    }

    //轮播图View
    private val mBannerView: Banner<*, *>? by lazy {
        activity.findViewById<Banner<*, *>>(R.id.banner_service_project_details)
    }

    init {
        //监听滚动
        mScrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            setAlphaNavAlpha(scrollY)
        }
    }

    private fun setAlphaNavAlpha(scrollY: Int){
        // Posted so the banner height is read after layout; a height of 0 means it has not been
        // measured yet, and the update is skipped.
        mBannerView?.post{
            val bannerHeight = mBannerView?.height ?: 0
            if (bannerHeight == 0) return@post
            // Example: banner 600 and background 100. At scrollY 450, 600 > 550 gives the
            // see-through style; at scrollY 500, 600 > 600 is false, giving the opaque style.
            val isAlpha = bannerHeight > (mToolbarNavigationBgView?.height ?: 0) + scrollY //确定是否需要渐变
            setStatusBar(isAlpha)
            setToolbarNavigationBgViewAlpha(isAlpha)
            setToolbarNavigationView(isAlpha)
            setShareView(isAlpha)
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    private fun setStatusBar(isAlpha: Boolean){
        if (isAlpha) {
            StatusBarUtil.setDarkMode(activity)
        } else {
            StatusBarUtil.setLightMode(activity)
        }
    }

    /**
     * 设置toolbarNavigationBgView属性
     */
    private fun setToolbarNavigationBgViewAlpha(isAlpha: Boolean){
        //标题栏背景透明值
        val navAlpha = if (isAlpha) 0.11f else 1.0f
        //标题栏底部View背景颜色
        val navBgId = if (isAlpha) android.R.color.black else android.R.color.white
        // Over the banner the background is black at 0.11 alpha, a faint shade; past the banner it
        // is fully opaque white.
        mToolbarNavigationBgView?.alpha = navAlpha
        mToolbarNavigationBgView?.setBackgroundColor(ContextCompat.getColor(activity,navBgId))
    }
    /**
     * 设置ToolbarNavigationView属性
     */
    private fun setToolbarNavigationView(isAlpha: Boolean){
        //返回键图标 文字颜色
        val imageId = if (isAlpha) R.mipmap.iv_back_white else R.mipmap.iv_back_black
        val textColorId = if (isAlpha) android.R.color.white else R.color.color_text_333333
        // The back icon is set on the object returned by setTitleColor: white over the banner,
        // black afterwards.
        mToolbarNavigationView?.setTitleColor(ContextCompat.getColor(activity,textColorId))
            ?.setBackImageView(imageId)
    }

    /**
     * 设置分享View
     */
    private fun setShareView(isAlpha: Boolean){
        //分享
        val shareId = if (isAlpha) R.mipmap.iv_tech_details_alpha_share else R.mipmap.iv_tech_details_navigation_share
        mShareView?.setImageResource(shareId)
    }

    /**
     * 平滑滚动到顶部
     */
    fun smoothScrollTop(){
        // Scrolls to the top over 150 ms.
        mScrollView?.smoothScrollTo(0,0,150)
    }

}
