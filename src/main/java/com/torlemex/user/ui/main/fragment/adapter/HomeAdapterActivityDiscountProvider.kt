/*
 * Binds the discount row by filling a nested RecyclerView with the discount projects from the
 * row's ActivityListBean and hiding the content area when there are none. The provider owns one
 * lazily created inner adapter that is reused on every bind. Taps on a project or on the "all"
 * button navigate through ARouter routes, and each tap is dropped when FastClickUtil reports a
 * fast click.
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

class HomeAdapterActivityDiscountProvider: BaseItemProvider<HomeAdapterBean>() {

    override val itemViewType: Int
        get() = 838852

    override val layoutId: Int
        get() = R.layout.view_home_header_discount

    /**
     * Created on first bind and kept for the provider's lifetime, so every bind of this row type
     * reuses the same adapter.
     */
    private val mHomeHeadActivityDiscountAdapter: HomeHeadActivityDiscountAdapter by lazy { HomeHeadActivityDiscountAdapter() }

    override fun convert(helper: BaseViewHolder, item: HomeAdapterBean) {




        val iv = helper.getViewOrNull<RecyclerView>(R.id.rv_view_user_home_header_discount)

        // convert runs again on each rebind, for example after updateActivity calls
        // notifyItemChanged. The view keeps its decorations across binds, so adding one every time
        // would stack the spacing. The first and last spacing are set to the negative of the same
        // dp_4 value.
        if ((iv?.itemDecorationCount ?: 0) < 1) {
            val dp4 = context.resources.getDimension(R.dimen.dp_4).toInt()
            val divider = HomeHeadActivityDiscountItemDecoration(dp4).apply {
                setFirstSpacing(-dp4)
                setLastSpacing(-dp4)
            }
            iv?.addItemDecoration(divider)
        }

        iv?.adapter = mHomeHeadActivityDiscountAdapter
        // With no item animator, replacing the list causes no change animations.
        iv?.itemAnimator = null

        // Set on every bind, replacing the earlier listener. The tapped project's activity,
        // project and catalog ids are sent as route parameters.
        mHomeHeadActivityDiscountAdapter.setOnItemClickListener { _, _, position ->
            val project = mHomeHeadActivityDiscountAdapter.getItem(position)

            jumpActivityDiscount(project.activityId,project.projectId,project.catalogFirstId)
        }

        val ivAll = helper.getViewOrNull<View>(R.id.btn_view_user_home_header_discount_all)

        ivAll?.setOnClickListener {jumpActivityDiscountList()}

        // A null activityListBean or null discountProjects gives an empty list, which then hides
        // the content layout below.
        val newData: MutableList<ActivityListBean.DiscountProject> = ArrayList()

        item.activityListBean?.discountProjects?.let {
            for (temp in it) {
                newData.add(temp)
            }
        }


        mHomeHeadActivityDiscountAdapter.setList(newData)

        val contentLayout = helper.getViewOrNull<View>(R.id.cl_view_user_home_header_discount_content)

        contentLayout?.visibility = if (newData.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 跳转到折扣商品展示
     */
    private fun jumpActivityDiscountList() {
        // A tap that FastClickUtil flags as fast is ignored, so the screen is not opened twice.
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter
            .getInstance()
            .build("/activity/activity/discount_list")
            .navigation(context)
    }

    /**
     * The three ids are passed as ints under the parameter keys the discount route reads.
     */
    private fun jumpActivityDiscount(activityId: Int,projectId: Int,catalogFirstId: Int) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter
            .getInstance()
            .build("/activity/activity/discount")
            .withInt("parameter_activity_id", activityId)
            .withInt("parameter_project_id", projectId)
            .withInt("parameter_catalog_first_id", catalogFirstId)
            .navigation(context)
    }


}
