/*
 * Binds full-reduction activities for the home header as fixed-width cards, each holding an image
 * and a nested list of its cut projects. setList works out one card width from the item count and
 * the screen width, stores it and refreshes; convert then applies that width to each card before
 * binding. Each bind creates a new child adapter, adds spacing once per recycled child list, and
 * forwards child clicks to activityFullReductionListener with both the card position and the child
 * position. A touch listener stops the parent from taking gestures that start inside the child
 * list.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.view.ChildRecyclerView
import com.torlemex.user.R

/**
 * 首页某领域下的满减套餐
 */
class HomeHeadActivityFullReductionAdapter : BaseQuickAdapter<ActivityListBean.CutActivity, BaseViewHolder>(R.layout.list_item_user_home_header_full_reduction) {

    private var itemWidth: Int = 0
    private fun setItemWidth(value: Int) {
        itemWidth = value
        notifyDataSetChanged()
    }

    override fun setList(list: Collection<ActivityListBean.CutActivity>?) {
        super.setList(list)
        val size = list?.size ?: 0
        val displayWidth = context.resources.displayMetrics.widthPixels
        // Two or more cards each take 64% of the screen so the next card peeks in; for example,
        // 1080 px gives 691. Zero or one card, or a null list, gives the full width minus two
        // dp_15 margins.
        setItemWidth(if (size >= 2) (0.64f * displayWidth).toInt() else (displayWidth - 2 * context.resources.getDimension(R.dimen.dp_15)).toInt())
    }

    override fun convert(holder: BaseViewHolder, item: ActivityListBean.CutActivity) {
        // Zero means setList has not run yet, so the width from the inflated layout is kept.
        if (itemWidth != 0) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = itemWidth }
        }
        //活动图片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_user_home_header_full_reduction)?.glideLoaderCenterCrop(null, null, null, holder.itemView, item.photoPath)
        //活动下的商品集合
        initChildRecyclerView(holder, item)
    }


    private fun initChildRecyclerView(holder: BaseViewHolder, item: ActivityListBean.CutActivity) {
        val adapter = HomeHeadActivityFullReductionChildAdapter()
        holder.getViewOrNull<ChildRecyclerView>(R.id.rv_list_item_user_home_header_full_reduction_child)?.apply {
            setChildRecyclerViewOnTouchListener(this)
            // Views are recycled, so without this guard every rebind would add another decoration
            // and the spacing would keep growing.
            if (itemDecorationCount == 0) {
                val interval = this@HomeHeadActivityFullReductionAdapter.context.resources.getDimension(R.dimen.dp_10).toInt()
                val itemDecoration = CMMainLinearItemDecoration(interval)
                itemDecoration.setLeftEdgeSpacing(interval)
                itemDecoration.setRightEdgeSpacing(interval)
                addItemDecoration(itemDecoration)
            }
            setAdapter(adapter)
            itemAnimator = null
        }
        adapter.setList(item.cutProjects ?: emptyList())
        // holder.layoutPosition is read when the click happens, not when the card is bound. If no
        // listener is set, the click does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            activityFullReductionListener?.onClickItemChildRv(holder.layoutPosition, position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setChildRecyclerViewOnTouchListener(childRecyclerView: ChildRecyclerView) {
        childRecyclerView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops the parent from intercepting while the finger is down or moving;
                    // ACTION_UP hands interception back. Returning false lets the child list still
                    // handle each event itself.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    false
                }
                else -> false
            }
        }
    }

    var activityFullReductionListener: OnHomeHeadActivityFullReductionAdapterListener? = null
}
