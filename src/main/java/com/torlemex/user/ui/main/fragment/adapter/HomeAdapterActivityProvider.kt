/*
 * Binds the home screen's activity header row: two tech-team images and a quick-entry icon that
 * open activity screens, plus a horizontal list of at most three newest projects. Each convert
 * wires the clicks, adds one spacing decoration, sizes the project cards after layout and restarts
 * a pulsing scale animation on the quick-entry icon. The icon view and the animation set are kept
 * in fields shared by convert, onViewAttachedToWindow and onDestroy. So the pulse can only start
 * after convert has stored the icon, and it runs until onDestroy is called.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.activitylib.new_.NewProjectActivity
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.user.R
import com.torlemex.user.decoration.HomeHeadActivityNewProjectItemDecoration

/**
 * 首页活动融合
 */
class HomeAdapterActivityProvider : BaseItemProvider<HomeAdapterBean>() {
    //快速入孵Icon
    private var goView: View? = null

    //动画集合
    private var animationGoView: AnimationSet? = null

    /**
     * One project adapter is created lazily and reused on every bind, so the item width, click
     * listener and list all reach the same instance.
     */
    private val mHomeHeadActivityNewProjectAdapter: HomeHeadActivityNewProjectAdapter by lazy {
        HomeHeadActivityNewProjectAdapter()
    }
    /**
     * Identifies this provider to the multi-type adapter, so it must differ from the other
     * providers' types, such as the banner provider's.
     */
    override val itemViewType: Int
        get() = 838851

    override val layoutId: Int
        get() = R.layout.view_home_header_activity

    /**
     * Restarts the pulse each time the row is attached; before the first convert goView is still
     * null, so nothing starts.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        startAnimation()
    }

    /**
     * Not an override, so it runs only when the owner calls it; it clears the icon's animation but
     * keeps the cached set for later reuse.
     */
    fun onDestroy() {
        LogUtils.e("onDestroy")
        stopAnimation()
    }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        //最佳技术团队
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_user_home_header_activity_tech_1)?.apply {
            setOnClickListener { jumpActivityGoodTech() }
            loaderIcon(view = helper.itemView, resId = R.string.iv_home_good_tech_1)
        }
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_user_home_header_activity_tech_2)?.apply {
            setOnClickListener { jumpActivityGoodTech() }
            loaderIcon(view = helper.itemView, resId = R.string.iv_home_good_tech_2)
        }
        //快速入孵
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_user_home_header_activity_go)?.apply {
            // Storing the icon lets startAnimation and stopAnimation reach it outside convert; a
            // later bind replaces it with the new holder's view.
            goView = this
            setOnClickListener { jumpActivityGoodTech() }
            loaderIcon(view = helper.itemView, resId = R.string.iv_home_activity_go)
        }
        //覆盖上面的点击事件，跳转最新项目
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_user_home_header_activity_go)?.apply {
            // Header icon taps pass no ids, so NewProjectActivity receives the defaults of -1 for
            // both extras.
            setOnClickListener { jumpActivityNewProject() }
        }

        //最新项目
        val dpSpacingTop = context.resources.getDimension(R.dimen.dp_3)
        val dpSpacingLR = context.resources.getDimension(R.dimen.dp_7)
        val recycler =
            helper.getViewOrNull<RecyclerView>(R.id.rv_user_home_header_activity_new_project)
        // Elvis binds tighter than <, so this reads (count ?: 0) < 1: the decoration is added only
        // once, and spacing does not stack on rebinds.
        if (recycler?.itemDecorationCount ?: 0 < 1) {
            //边距+卡片边距
            HomeHeadActivityNewProjectItemDecoration(dpSpacingTop.toInt()).also {
                //边距
                it.setFirstSpacing(dpSpacingLR.toInt())
                it.setLastSpacing(dpSpacingLR.toInt())
                recycler?.addItemDecoration(it)
            }
        }
        recycler?.adapter = mHomeHeadActivityNewProjectAdapter
        recycler?.itemAnimator = null
        // Posted so it runs after layout, when recycler.width has been measured.
        recycler?.post {
            //动态计算item的宽高
            val width = recycler.width.toFloat()
            //recycler的左右边距:margin
            val rvSpacing = dpSpacingLR + dpSpacingTop
            val itemSpacing = dpSpacingTop * 2
            // Three cards share the width minus the outer spacing on both sides and two gaps. For
            // example, width 1080 px, top 9 and LR 21 give rvSpacing 30, itemSpacing 18 and (1080
            // − 60 − 18) / 3 = 334 px.
            val itemWidth = ((width - rvSpacing * 2 - itemSpacing) / 3)
            mHomeHeadActivityNewProjectAdapter.itemWidth = itemWidth.toInt()
        }
        mHomeHeadActivityNewProjectAdapter.setOnItemClickListener { _, _, position ->
            val data = mHomeHeadActivityNewProjectAdapter.getItem(position)
            jumpActivityNewProject(data.projectId, data.catalogFirstId)
        }
        // Copies at most the first three projects in order; a null bean or null list binds an
        // empty list.
        mHomeHeadActivityNewProjectAdapter.setList(item.activityListBean?.newProjects?.let {
            //只取三个
            val newList = ArrayList<ActivityListBean.NewProject>()
            for (i in it) {
                if (newList.size >= 3) {
                    break
                }
                newList.add(i)
            }
            newList
        } ?: ArrayList<ActivityListBean.NewProject>())
        LogUtils.e("convert")
        // Called here as well because this bind may have just set or replaced goView.
        startAnimation()
    }

    /**
     * 开始动画
     */
    private fun startAnimation() {
        LogUtils.e("startAnimation")
        // this is the set as it was on entry; when it is null, a set is built once and stored, and
        // later calls reuse it.
        with(animationGoView) {
            if (this == null) {
                animationGoView = AnimationSet(true).also {
                    // Scales from full size to 80% around the icon's centre over 2000 ms, then
                    // reverses, forever.
                    val anim = ScaleAnimation(
                        1.0f,
                        0.8f,
                        1.0f,
                        0.8f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    anim.duration = 2000
                    anim.repeatCount = Animation.INFINITE //重复次数
                    anim.repeatMode = Animation.REVERSE
                    it.addAnimation(anim)
                }
            }
            goView?.startAnimation(animationGoView)
        }
    }

    /**
     * 停止动画
     */
    private fun stopAnimation() {
        LogUtils.e("stopAnimation")
        goView?.clearAnimation()
    }

    private fun jumpActivityNewProject(projectId: Int = -1, catalogFirstId: Int = -1) {
        // Returns without navigating when FastClickUtil reports a fast click.
        if (FastClickUtil.isFastClick()) {
            return
        }
        context.startActivity(Intent(context, NewProjectActivity::class.java).apply {
            putExtra("project_id", projectId)
            putExtra("catalog_first_id", catalogFirstId)
        })
    }

    //跳转最佳技术团队列表
    private fun jumpActivityGoodTech() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance().build("/activity/activity/good_tech").navigation(context)
    }
}
