/*
 * Binds each money-off activity card: cover, name, a countdown label and a horizontal child list
 * of the activity's goods. The countdown compares the item's start and end times against
 * curHttpTime, which the caller sets before rows bind. Each bind builds a fresh
 * FullReductionListChildAdapter for the row's RecyclerView. Child clicks are forwarded to
 * childListener with the parent row's position and the child's position.
 */
package com.torlemex.activitylib.full.adapter

import android.os.Build
import android.view.View
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.FullReductionListBean
import com.torlemex.activitylib.api.FullReductionListChildBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.youth.banner.util.BannerUtils

import java.util.ArrayList

class FullReductionListAdapter : BaseQuickAdapter<FullReductionListBean, BaseViewHolder>(
    R.layout.list_item_full_reduction_list, null
), LoadMoreModule {

    /**
     * Optional; while it is null, child clicks are dropped.
     */
    var childListener: OnFullReductionListListener? = null

    /**
     * Compared with times multiplied by 1000, so it must hold milliseconds. Left at 0, any item
     * with a positive startTime reads as not started.
     */
    var curHttpTime = 0L//当前http时间

    override fun convert(holder: BaseViewHolder, item: FullReductionListBean) {

        //倒计时
        val startTime = item.startTime * 1000
        val endTime = item.endTime * 1000
        val overTime = endTime - curHttpTime//结束时间减去当前时间
        // The order matters: not-started is tested before the remaining time. With curHttpTime
        // 5,000,000: startTime 6000 becomes 6,000,000 and shows 未开始. startTime 4000 with endTime
        // 8000 leaves 3,000,000 ms for the countdown. endTime 5000 leaves 0 and shows 已结束.
        val overTimeStr = when {
            startTime > curHttpTime -> "未开始"
            overTime > 0L -> "距结束：" + TimeUtils2.millisecondDiffToTimeDate(overTime)
            else -> "已结束"
        }

        //活动封面
        holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_list_photo).apply {
            glideLoader(wrapperImg = holder.itemView, url = item.photoPath)
        }
        //活动名称
        holder.setText(R.id.tv_list_item_full_reduction_list_activity_name, item.activityName)
        //倒计时
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_list_over_time).apply {
            visibility = if (overTimeStr.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            text = overTimeStr
        }
        //直接处理 圆角问题
        val cl = holder.getView<View>(R.id.cl_list_item_full_reduction_list_activity_content)
        val dp5 = context.resources.getDimension(R.dimen.dp_5)
        // Rounding of the content block is applied only on API 21 and above; older devices skip
        // it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(cl,dp5)
        }

        setChildRecyclerView(holder,item.zoneProjectGoodList)
    }

    /**
     * 设置子列表的 RecyclerView
     */
    private fun setChildRecyclerView(
        holder: BaseViewHolder,
        datas: List<FullReductionListChildBean>?
    ) {
        // Copying into a fresh list turns a null goods list into an empty one and keeps the child
        // adapter off the bean's own list.
        val tempDatas = ArrayList<FullReductionListChildBean>()
        if (datas != null) {
            tempDatas.addAll(datas)
        }

        //解决如果内容为空，那么需要隐藏 RecyclerView，同时也需要隐藏 space 的占位
        val space = holder.getView<Space>(R.id.space_list_item_full_reduction_list_bottom)
        // Hiding the space together with the list keeps an activity without goods from leaving a
        // blank gap at the bottom.
        space.visibility = if (tempDatas.isNotEmpty()) View.VISIBLE else View.GONE

        val mAdapter = FullReductionListChildAdapter()
        val mRv = holder.getView<RecyclerView>(R.id.rv_list_item_full_reduction_list)
        //设置可见
        mRv.visibility = if (tempDatas.isNotEmpty()) View.VISIBLE else View.GONE
        //防止重复添加
        if (mRv.itemDecorationCount < 1) {
            val itemDecoration = CMMainLinearItemDecoration(
                context.resources.getDimension(R.dimen.dp_10).toInt()
            ).apply {
                setFirstSpacing(context.resources.getDimension(R.dimen.dp_2_dot_5).toInt())
                setLastSpacing(context.resources.getDimension(R.dimen.dp_2_dot_5).toInt())
            }
            mRv.addItemDecoration(itemDecoration)
        }
        // The layout manager and adapter are replaced on every bind, so nothing from the
        // previously bound activity carries over.
        mRv.layoutManager = LinearLayoutManager(mRv.context, RecyclerView.HORIZONTAL, false)
        mRv.adapter = mAdapter

        // holder.layoutPosition is read when the click happens, not at bind time, so it reflects
        // the row's current position.
        mAdapter.setOnItemClickListener { _, _, position ->
            childListener?.onChildClick(holder.layoutPosition, position)
        }

        mAdapter.setList(tempDatas)
    }
}
