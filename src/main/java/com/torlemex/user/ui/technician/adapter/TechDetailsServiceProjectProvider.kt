/*
 * Renders the service-project row: a title with the project count, a nested list showing at most
 * three projects, and an expand/collapse button when there are more. initRecyclerView splits the
 * services into the visible part and extendShrinkDataList. The button's click then moves that
 * overflow in and out of the inner adapter while isShowAll tracks the state. Tapping a project
 * opens its details for this technician.
 */
package com.torlemex.user.ui.technician.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R
import com.torlemex.user.api.TechServiceProjectBean
import com.torlemex.user.ui.service.ServiceProjectDetailsAct

/**
 * 技师详情
 */
internal class TechDetailsServiceProjectProvider(val techId: Int) :
    BaseItemProvider<TechDetailsBean>() {

    override val layoutId: Int = R.layout.list_item_tech_details_content_service
    override val itemViewType: Int = TechDetailsAdapter.item_view_type_service_project
    /**
     * The expanded state lives on the provider, not the row, so it survives rebinds, and
     * initRecyclerView re-applies it when rebuilding the list.
     */
    private var isShowAll: Boolean = false
    private val mAdapter: TechServiceProjectAdapter by lazy { TechServiceProjectAdapter() }
    private val maxShowCount = 3
    /**
     * Holds the projects beyond the first maxShowCount. It is cleared and refilled on every bind
     * and is exactly what the button adds or removes.
     */
    private val extendShrinkDataList: MutableList<TechServiceProjectBean> by lazy {
        mutableListOf()
    }

    override fun convert(helper: BaseViewHolder, item: TechDetailsBean) {
        val tvNumber =
            helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_tech_details_content_service_number)
        setServiceProjectNumber(tvNumber, item.serviceList?.size)

        initRecyclerView(
            helper.getViewOrNull(R.id.rv_list_item_tech_details_content_service),
            item.serviceList
        )
        val btnExtendShrink =
            helper.getViewOrNull<LinearLayoutCompat>(R.id.btn_list_item_tech_details_content_service_extend_shrink)
        // The button appears only when there are more than three projects. For example, five
        // projects show three rows plus the button, while three or fewer hide it.
        btnExtendShrink?.visibility =
            if ((item.serviceList?.size ?: 0) > maxShowCount) View.VISIBLE else View.GONE
        btnExtendShrink?.setOnClickListener {
            isShowAll = !isShowAll
            if (isShowAll) {
                mAdapter.addData(extendShrinkDataList)
            } else {
                // Collapsing removes the overflow items from the adapter's data and notifies a
                // range starting at position maxShowCount. With five projects that is positions 3
                // and 4, matching the rows addData appended when expanding.
                mAdapter.data.removeAll(extendShrinkDataList)
                mAdapter.notifyItemRangeRemoved(
                    maxShowCount,
                    extendShrinkDataList.size
                )
            }
            updateExtendShrinkView(btnExtendShrink)
        }
        // Runs once on bind so the label and icon match isShowAll before any tap.
        updateExtendShrinkView(btnExtendShrink)
    }

    private fun setServiceProjectNumber(tv: AppCompatTextView?, projectSize: Int?) {
        val mNumberTotal =
            if ((projectSize ?: 0) > 0) "（$projectSize）"
            else ""
        val content = "服务项目$mNumberTotal"
        val sp: SpannableString = SpannableString(content)
        if ((projectSize ?: 0) > 0) {
            val sp14 =
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt())
            sp.setSpan(sp14, 4, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color999999 =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_999999))
            sp.setSpan(color999999, 4, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv?.text = sp
    }

    private fun initRecyclerView(rv: RecyclerView?, serviceList: List<TechServiceProjectBean>?) {
        rv?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv?.adapter = mAdapter
        rv?.isNestedScrollingEnabled = false
        // Clicks map the adapter position back to its bean, so after expanding, positions past the
        // first three resolve to the appended overflow projects.
        mAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = mAdapter.getItem(position)
            jumpServiceProjectDetails(itemBean.projectId)
        }
        extendShrinkDataList.clear()
        val showList = mutableListOf<TechServiceProjectBean>()
        serviceList?.forEach {
            if (showList.size < maxShowCount) {
                showList.add(it)
            } else {
                extendShrinkDataList.add(it)
            }
        }
        // If the row was expanded before this rebind, the overflow is appended right away so the
        // list stays expanded.
        if (isShowAll) showList.addAll(extendShrinkDataList)
        mAdapter.setList(showList)
    }

    /**
     * 更新 服务项目 - 展开收起控件的状态
     */
    private fun updateExtendShrinkView(extendShrinkView: LinearLayoutCompat?) {
        (0..(extendShrinkView?.childCount ?: 0)).forEach { index ->
            when (val viewItem =
                extendShrinkView?.getChildAt(index)) {
                is AppCompatTextView -> {
                    // Each AppCompatTextView child shows the collapse label while expanded and the
                    // see-more label otherwise. Children that are neither text nor image views are
                    // left untouched.
                    viewItem.text = if (isShowAll) "点击收起" else "查看更多"
                }
                is AppCompatImageView -> {
                    // The image's selected flag mirrors isShowAll, so its drawable can reflect the
                    // expanded or collapsed state.
                    viewItem.isSelected = isShowAll
                }
            }
        }
    }

    /**
     * 跳转到 服务详情界面
     */
    private fun jumpServiceProjectDetails(projectId: Int) {
        // Passes this provider's techId along with the tapped projectId.
        ServiceProjectDetailsAct.start(context, techId, projectId, true)
    }
}
