/*
 * Binds each discount activity zone as a card with a background photo, a name, a status or
 * countdown line and a horizontal child list of its projects. The status compares the item's start
 * and end times, in seconds, with curHttpTime, in milliseconds, so curHttpTime must be set before
 * rows bind. Every bind builds a fresh DiscountListChildAdapter for the nested RecyclerView. Child
 * clicks are forwarded to childListener with both the outer and the inner position.
 */
package com.torlemex.activitylib.discount.adapter

import android.os.Build
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.DiscountListBean
import com.torlemex.activitylib.api.DiscountListChildBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.youth.banner.util.BannerUtils

class DiscountListAdapter :
    BaseQuickAdapter<DiscountListBean, BaseViewHolder>(
        R.layout.list_item_discount_list
    ), LoadMoreModule {

    var childListener: OnDiscountListListener? = null

    /**
     * Current time in milliseconds, used as "now" for every row; it stays 0 until the caller sets
     * it.
     */
    var curHttpTime: Long = 0

    override fun convert(holder: BaseViewHolder, item: DiscountListBean) {
        // Times are multiplied by 1000 to match curHttpTime. With startTime 100 and curHttpTime
        // 150000 the zone has started; endTime 200 then leaves 50000 ms for the countdown, while
        // endTime 150 gives 0 and "已结束".
        val overTime = if (item.startTime * 1000 > curHttpTime) {
            "未开始"
        } else {
            val timeOffset = item.endTime * 1000 - curHttpTime
            if (timeOffset > 0) {
                "距结束：" + TimeUtils2.millisecondDiffToTimeDate(
                    timeOffset
                )
            } else {
                "已结束"
            }
        }
        //背景图片
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount_list_photo).glideLoader(
            null,
            null,
            null,
            holder.itemView,
            item.photoPath
        )
        //活动名称
        holder.setText(R.id.tv_list_item_discount_list_activity_name, item.activityName)

        //结束时间
        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_list_over_time).run {
            visibility = if (overTime.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            text = overTime
        }

        //整体圆角
        holder.getView<View>(R.id.cl_list_item_discount_list_activity_content).apply {
            val radius = context.resources.getDimension(R.dimen.dp_5)
            // Rounded clipping is applied only on API 21 and above; older devices keep square
            // corners.
            if (Build.VERSION.SDK_INT >= 21) {
                BannerUtils.setBannerRound(this, radius)
            }
        }
        //刷新子项列表
        setChildRecyclerView(holder, item.zoneProjectGoodList)
    }

    private fun setChildRecyclerView(holder: BaseViewHolder, children: List<DiscountListChildBean>?) {
        // Copying into a new list turns a null child list into an empty one, which hides the
        // RecyclerView.
        val datas = ArrayList<DiscountListChildBean>().apply {
            children?.let { addAll(it) }
        }
        val adapter = DiscountListChildAdapter()
        holder.getView<RecyclerView>(R.id.rv_list_item_discount_list).apply {
            visibility = if (datas.isNotEmpty()) View.VISIBLE else View.GONE
            //子项间距
            if (itemDecorationCount < 1) {
                val itemDecoration = CMMainLinearItemDecoration(
                    (context.resources.getDimension(R.dimen.dp_10)).toInt()
                ).apply {
                    firstSpacing = (context.resources.getDimension(R.dimen.dp_2_dot_5)).toInt()
                    lastSpacing = (context.resources.getDimension(R.dimen.dp_2_dot_5)).toInt()
                }
                addItemDecoration(itemDecoration)
            }
            //关联adapter
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            // 事件监听
            adapter.setOnItemClickListener { _, _, position ->
                childListener?.onChildClick(holder.layoutPosition, position)
            }
            adapter.setList(datas)
        }
    }
}
