/*
 * Keeps a floating top navigation bar and its tab indicator in step with how far the RecyclerView
 * has scrolled. Building the object registers a scroll listener. Each scroll event reads the total
 * vertical offset and posts three checks onto header views, so they run after layout and can read
 * measured heights. mRvHeadRootView must be set by the caller, or all three checks return early.
 * isClickMagicIndicator is true from smoothScrollTop until the list goes idle, and while it is
 * true the tab is not re-selected from the scroll position.
 */
package com.torlemex.user.ui.technician

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.torlemex.user.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator

class TechDetailsScrollUtils(val activity: TechnicianDetailsActivity, private val fragmentContainerHelper: FragmentContainerHelper) {

    var mRvHeadRootView: View? = null
        set(value) {
            field = value
        }

    //点击tab跳转锚点状态
    var isClickMagicIndicator = false


    /**
     * Resolved in init, so the activity's content view must already be set when this object is
     * constructed.
     */
    private val mRvView by lazy {
        activity.findViewById<RecyclerView>(R.id.rv_tech_details_content)
    }

    private val mOnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing on idle lets ordinary scrolling drive tab selection again after a
                    // programmatic jump has settled.
                    isClickMagicIndicator = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This is the absolute distance from the top, not the per-event dy, so every
                // threshold below is compared against the list's total position.
                val computeVerticalScrollOffset = mRvView.computeVerticalScrollOffset()
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.e("滚动距离="+computeVerticalScrollOffset)

                scrollAlphaNavAlpha(computeVerticalScrollOffset)
                scrollMagicIndicatorVisibility(computeVerticalScrollOffset)
                scrollMagicIndicatorPageSelect(computeVerticalScrollOffset)

            }
        }
    }
    init {
        mRvView.addOnScrollListener(mOnScrollListener)
    }

    /**
     * 顶部悬浮导航栏
     */
    private val mAlphaNavigationView: View by lazy {
        activity.findViewById<View>(R.id.include_technician_details_navigation_alpha)
    }
    /**
     * 顶部悬浮导航栏-信息页面tab栏 隐藏显示
     */
    private val mMagicIndicatorRootView: View by lazy {
        activity.findViewById<View>(R.id.fl_tech_details_navigation_alpha_tab_layout)
    }

    /**
     * 顶部悬浮导航栏-信息页面tab栏 滚动定位
     */
    private val mMagicIndicator: MagicIndicator by lazy {
        activity.findViewById<MagicIndicator>(R.id.magic_indicator_tech_details_navigation)
    }


    fun smoothScrollTop() {
        // Set before scrolling so the tab highlight does not change while the list passes through
        // the other sections on its way up.
        isClickMagicIndicator = true
        mRvView.smoothScrollToPosition(0)
    }

    /**
     * 滚动超过头像高度时显示顶部悬浮导航栏，否则隐藏
     */
    private fun scrollAlphaNavAlpha(scrollY: Int) {
        val view = mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_view_tech_details_content_head_photo) ?: return
        // Posting defers the height read until after layout; a height of 0 means the photo is not
        // measured yet, so nothing changes.
        view.post {
            val height = view.height
            if (height == 0){ return@post }
            // With a 300px photo, an offset of 299 hides the bar and 300 shows it.
            if (scrollY >= height) {
                mAlphaNavigationView.visibility = View.VISIBLE
                mAlphaNavigationView.alpha = 1f
            }else{
                mAlphaNavigationView.visibility = View.GONE
                mAlphaNavigationView.alpha = 0f
            }
        }

    }

    /**
     * 滚动显示隐藏tab栏
     */
    private fun scrollMagicIndicatorVisibility(scrollY: Int) {
        val headRootViewAnchor = mRvHeadRootView ?: return
        headRootViewAnchor.post {
            val headRootViewAnchorHeight = mRvHeadRootView?.height ?: 0
            if (headRootViewAnchorHeight == 0){ return@post }
            // Tabs appear once the header's bottom edge reaches the floating bar's bottom. For
            // example, a header of 800 and a bar of 120 give 680.
            val offset = headRootViewAnchorHeight - mAlphaNavigationView.height
            mMagicIndicatorRootView.visibility = if (scrollY < offset) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * 滚动定位tab栏
     */
    private fun scrollMagicIndicatorPageSelect(scrollY: Int) {
        //点击tab跳转的锚点不滚动tab栏
        if (isClickMagicIndicator) return
        mRvHeadRootView?.post {
            val headRootViewAnchorHeight = mRvHeadRootView?.height?:0
            if (headRootViewAnchorHeight == 0){ return@post }
            // This uses the same threshold as tab visibility, so tab 0 stays selected while the
            // tab bar is hidden.
            val baseTopAnchor = headRootViewAnchorHeight - mAlphaNavigationView.height

            if (scrollY < baseTopAnchor) {
                mMagicIndicator.onPageSelected(0)
                fragmentContainerHelper.handlePageSelected(0)
            } else {
                // This is the number of header views; the first item after the headers has this
                // layout position.
                val baseTechThemeCount =
                    (mRvView.adapter as BaseProviderMultiAdapter<*>).headerLayout?.childCount ?: 0

                // Returns null when that row is not laid out, such as when it is off-screen, in
                // which case 0 is used.
                val techCommentAnchorHeight =
                    mRvView.findViewHolderForLayoutPosition(baseTechThemeCount + 0)?.itemView?.height?:0

                val tabTopAnchorHeight =
                    mRvView.findViewHolderForLayoutPosition(baseTechThemeCount + 1)?.itemView?.height?:0

                // Header 800, first row 600, second row 100 and bar 120 give 1180: offsets from
                // 680 to 1179 select tab 1, and anything larger selects tab 2.
                val bottomAnchor =
                    headRootViewAnchorHeight + techCommentAnchorHeight - tabTopAnchorHeight - mAlphaNavigationView.height


                if (scrollY < bottomAnchor) {
                    mMagicIndicator.onPageSelected(1)
                    fragmentContainerHelper.handlePageSelected(1)
                } else {
                    mMagicIndicator.onPageSelected(2)
                    fragmentContainerHelper.handlePageSelected(2)
                }
            }
        }
    }
}
