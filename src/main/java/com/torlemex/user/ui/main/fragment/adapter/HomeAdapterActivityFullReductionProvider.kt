/*
 * Binds the full-reduction row by listing the row's cut activities in a nested RecyclerView, where
 * each activity can hold its own list of cut projects. The inner adapter is created lazily, reused
 * on every bind and filled from a fresh list each time. The content area is hidden when the list
 * is empty. Tapping an activity, a child project or the "more" button opens an ARouter route, and
 * fast repeated taps are ignored. Any id that is missing is sent as -1.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.user.R
import com.torlemex.user.decoration.HomeHeadActivityDiscountItemDecoration

class HomeAdapterActivityFullReductionProvider: BaseItemProvider<HomeAdapterBean>() {

    override val itemViewType: Int
        get() = 838853

    override val layoutId: Int
        get() = R.layout.view_home_header_full_reduction

    /**
     * One instance per provider, shared by every bind of this row type.
     */
    private val mHomeHeadActivityFullReductionAdapter:HomeHeadActivityFullReductionAdapter by lazy { HomeHeadActivityFullReductionAdapter() }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {
        val btn = helper.getViewOrNull<View>(R.id.btn_view_user_home_header_full_reduction_more)
        btn?.setOnClickListener {
            jumpActivityFullReductionList()
        }

        val rv = helper.getViewOrNull<RecyclerView>(R.id.rv_view_user_home_header_full_reduction)

        // Decoration, adapter and listeners are set only when the RecyclerView exists. The data is
        // still handed to the adapter below even if it does not.
        if (rv != null) {
            // The check keeps repeated binds from stacking decorations. The first and last spacing
            // are set to the negative of dp_10.
            if (rv.itemDecorationCount < 1) {
                val dp10 = context.resources.getDimension(R.dimen.dp_10).toInt()
                val divider = HomeHeadActivityDiscountItemDecoration(dp10).apply {
                    setFirstSpacing(-dp10)
                    setLastSpacing(-dp10)
                }

                rv.addItemDecoration(divider)
            }

            rv.adapter = mHomeHeadActivityFullReductionAdapter

            rv.itemAnimator = null

            // A tap on a whole activity passes only its activityId, so the project and catalog ids
            // fall back to -1 by default.
            mHomeHeadActivityFullReductionAdapter.setOnItemClickListener { _, _, position ->
                val item = mHomeHeadActivityFullReductionAdapter.getItem(position)

                jumpActivityFullReduction(item.activityId)
            }

            // parentPosition selects the cut activity and childPosition indexes its cutProjects.
            // If cutProjects is null, childItemData is null and all three ids reach the route as
            // -1.
            mHomeHeadActivityFullReductionAdapter.activityFullReductionListener = object :
                OnHomeHeadActivityFullReductionAdapterListener {
                override fun onClickItemChildRv(parentPosition: Int, childPosition: Int) {
                    val childItemData = mHomeHeadActivityFullReductionAdapter.getItem(parentPosition).cutProjects?.get(childPosition)
                    jumpActivityFullReduction(childItemData?.activityId,childItemData?.projectId,childItemData?.catalogFirstId)
                }
            }
        }


        val data: MutableList<ActivityListBean.CutActivity> = ArrayList()

        // Copying into a new list leaves the bean's own list untouched. A null bean or a null
        // cutActivitys gives an empty list and a hidden content layout.
        item.activityListBean?.cutActivitys?.let { data.addAll(it) }

        mHomeHeadActivityFullReductionAdapter.setList(data)

        val contentLayout = helper.getViewOrNull<View>(R.id.cl_view_user_home_header_full_reduction_content)
        contentLayout?.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 满减列表展示
     */
    private fun jumpActivityFullReductionList() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter
            .getInstance()
            .build("/activity/activity/full_reduction_list")
            .navigation(context)
    }

    /**
     * Both a default and a null become -1. For example, an item tap with activityId 7 sends 7, -1
     * and -1.
     */
    private fun jumpActivityFullReduction(activityId: Int? , projectId: Int? = -1,catalogFirstId:Int? = -1) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter
            .getInstance()
            .build("/activity/activity/full_reduction")
            .withInt("parameter_activity_id", activityId ?: -1)
            .withInt("parameter_project_id", projectId ?: -1)
            .withInt("parameter_catalog_first_id", catalogFirstId ?: -1)
            .navigation(context)
    }


}
