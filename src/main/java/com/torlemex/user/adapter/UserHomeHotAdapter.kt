/*
 * Feeds a staggered grid of hot items with three view types: type 2 grid cards, type 0 split rows
 * and type 1 an empty-state layout; only type 2 is bound with data. onViewAttachedToWindow makes
 * split rows, and any position outside the data, span every column. setGridItem fills a card by
 * showType, 1 for a card with technician name and sex icon and 2 for a card with project name and
 * service time. It then adds a styled price, a coloured sold count and a flow of tags built from
 * the bean's flags. LoadMoreModule turns on the base library's load-more support for this list.
 */
package com.torlemex.user.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.HomeCategoryBean
import com.nex3z.flowlayout.FlowLayout

/**
 * 首页爆品列表Adapter
 */
class UserHomeHotAdapter :
        BaseMultiItemQuickAdapter<HomeCategoryBean, BaseViewHolder>(), LoadMoreModule {

    /**
     * Maps each itemType to its layout; a bean with any other type has no layout registered here.
     */
    init {
        addItemType(2, R.layout.grid_item_user_home_hot)
        addItemType(0, R.layout.grid_item_user_home_hot_split)
        addItemType(1, R.layout.empty_user_home_hot)
    }

    /**
     * Types 0 and 1 are static layouts, so only type 2 needs binding.
     */
    override fun convert(holder: BaseViewHolder, item: HomeCategoryBean) {
        when (item.itemType) {
            2 -> {
                setGridItem(holder, item)
            }
        }
    }

    /**
     * layoutPosition counts header views, so the header count is subtracted to index data. A
     * position with no data item, such as a header or footer, makes getItem throw, and the catch
     * gives that view full span too.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val headerLayoutCount = headerLayout?.childCount ?: 0
        val position = holder.layoutPosition - headerLayoutCount
        try {
            val item = getItem(position)
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = item.itemType == 0
            }
        } catch (e: Exception) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    private fun setGridItem(holder: BaseViewHolder, item: HomeCategoryBean) {
        // The translucent cover shows when isAllow() returns 0 and is hidden otherwise.
        holder.setVisible(R.id.v_grid_item_user_home_hot_alpha_cover, item.isAllow() == 0)
        // Any showType besides 1 and 2 shows the empty image and returns before the rest is bound,
        // leaving those views as the recycled holder last had them.
        val isEmpty = item.showType != 1 && item.showType != 2
        val emptyView = holder.getView<View>(R.id.iv_grid_item_user_home_hot_empty)
        if (isEmpty) {
            emptyView.visibility = View.VISIBLE
            return
        }
        emptyView.visibility = View.GONE
        val iconView = holder.getView<AppCompatImageView>(R.id.iv_grid_item_user_home_hot)
        val techNameView = holder.getView<View>(R.id.ll_grid_item_user_home_hot_tech_name)
        val projectNameView = holder.getView<AppCompatTextView>(R.id.tv_grid_item_user_home_hot_project_name)
        val serviceTimeView = holder.getView<View>(R.id.ll_grid_item_user_home_hot_service_time)
        val techDesView = holder.getView<AppCompatTextView>(R.id.tv_grid_item_user_home_hot_tech_des)
        iconView.glideLoaderCenterCrop(null, null, null, holder.itemView, item.photoPath)
        // Scores below 1, including 0, are raised to 1 before conversion to the rating text.
        val score = if (item.score < 1) 1f else item.score
        val rating = ValueUtil.niceRatingBarScoreTransition(score)
        val distanceKm = ValueUtil.distance_m_to_km2(item.distance) + "km"
        val name = item.name
        // Joins the distance in km with the arrival-time text derived from diffTime.
        val diffTime = distanceKm + " 约" + TimeUtils2.secondDiffToTime(item.diffTime) //出场时间
        val serviceTime = "服务时长" + item.times + "分钟"//服务的时长

        // Each branch hides the other card kind's views with INVISIBLE, not GONE, so their space
        // stays reserved in the layout.
        when (item.showType) {
            1 -> {
                techNameView.visibility = View.VISIBLE
                techDesView.visibility = View.VISIBLE
                projectNameView.visibility = View.INVISIBLE
                serviceTimeView.visibility = View.INVISIBLE
                // A null profile becomes empty text.
                val des = item.profile ?: ""
                techDesView.text = des
                // gender 1 picks the male icon; every other value picks the other icon.
                val sexIcon = if (item.gender == 1) {
                    R.mipmap.iv_sex_man_4 //技师性别，1 男
                } else {
                    R.mipmap.iv_sex_girl_4
                }
                holder.setText(R.id.tv_grid_item_user_home_hot_tech_name, name)
                        .setText(R.id.tv_grid_item_user_home_hot_service_time, serviceTime)
                        .setImageResource(R.id.iv_grid_item_user_home_hot_sex, sexIcon)
            }
            2 -> {
                techNameView.visibility = View.INVISIBLE
                techDesView.visibility = View.INVISIBLE
                projectNameView.visibility = View.VISIBLE
                serviceTimeView.visibility = View.VISIBLE
                projectNameView.text = name
                holder.setText(R.id.tv_grid_item_user_home_hot_service_time, serviceTime)
            }
        }
        // Score and the distance and time line are set for both card kinds.
        holder.setText(R.id.tv_grid_item_user_home_hot_score, rating)
            .setText(R.id.tv_grid_item_user_home_hot_fast_drop_in, diffTime)
        //价格
        val priceTv = holder.getView<AppCompatTextView>(R.id.tv_grid_item_user_home_hot_price)
        // A null unit is passed on as empty text.
        setPriceText(priceTv, item.price, item.unit ?: "")
        //已售订单
        val soldNumberTv = holder.getView<AppCompatTextView>(R.id.tv_grid_item_user_home_hot_sold_number)
        setSoldNumberText(soldNumberTv, item.orderNum)
        //设置标签
        val tagList = ArrayList<String>()
        // Tags are added in a fixed order, and the flow layout shows them in that order.
        if (item.faceState == 1) {
            //是否通过实名认证，1 已认证
            tagList.add("实名认证")
        }
        if (item.healthState == 1) {
            //是否通过健康认证，1 已认证
            tagList.add("健康证")
        }
        if (item.breakState == 1) {
            //是否开启，1 开启
            tagList.add("爽约赔付")
        }
        val newProject = item.newProject
        // newProject and goodTech are nullable; null counts the same as not set.
        if (newProject != null && newProject == 1) {
            //是否是新品，1 是
            tagList.add("新品推荐")
        }
        val goodTech = item.goodTech
        if (goodTech != null && goodTech == 1) {
            //是否是优选技师，1 是
            tagList.add("优选技师")
        }
        // Null amounts and rate become -1 and add no tag; either a positive full amount or a
        // positive cut amount alone is enough for the reduction tag.
        val fullAmountV = item.fullAmount ?: -1
        val cutAmountV = item.cutAmount ?: -1
        val rateV = item.rate ?: -1
        if (fullAmountV > 0 || cutAmountV > 0) {
            tagList.add("有满减")
        }
        if (rateV > 0) {
            tagList.add("有折扣")
        }
        initTagFlowLayoutView(holder, tagList)
    }

    /**
     * 设置已售数量显示
     */
    private fun setSoldNumberText(tv: AppCompatTextView, number: Int) {
        // The colour span starts after the two-character prefix and covers the digits: 35 gives a
        // five-character text with the span from 2 to 4, over "35".
        val show = "服务${number}单"
        val spanText = SpannableString(show)
        spanText.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_FF8C42)),
            2, number.toString().length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spanText
    }

    /**
     * 设置价格显示样式
     */
    private fun setPriceText(priceTv: AppCompatTextView, price: Int, unit: String) {
        // The amount after the currency prefix, minus its last three characters, is drawn at the
        // sp_16 size in the medium typeface; the prefix and those last three characters keep the
        // view's style. The formatted amount needs at least three characters, or the span end
        // falls before its start.
        val moneyUnit = context.getString(R.string.money_unit_label)//金额前缀
        val priceText = moneyUnit + ValueUtil.money_points_transition(price)
        val priceSize = context.resources.getDimension(R.dimen.sp_16).toInt()
        val spanMedium = TypefaceSpan(context.getString(R.string.font_typeface_medium))
        val spanText = SpannableString(priceText)
        spanText.setSpan(AbsoluteSizeSpan(priceSize), moneyUnit.length, priceText.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(spanMedium, moneyUnit.length, priceText.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceTv.text = spanText
    }

    /**
     * 设置标签列表
     */
    private fun initTagFlowLayoutView(holder: BaseViewHolder, dataList: MutableList<String>) {
        // Rows are recycled, so old tags are removed first or they would pile up across binds; an
        // empty list also hides the layout.
        val tagFlowLayout = holder.getView<FlowLayout>(R.id.flow_grid_item_user_home_hot_tag)
        tagFlowLayout.removeAllViews()
        tagFlowLayout.visibility = if (dataList.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        dataList.forEach {
            val flowTagView = getFlowTagView(it)
            tagFlowLayout.addView(flowTagView)
        }
    }

    /**
     * 流布局view
     */
    @SuppressLint("InflateParams")
    private fun getFlowTagView(tag: String): View {
        // Inflated with no parent, so the XML root's layout attributes are not applied and
        // FlowLayout's addView supplies default layout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.list_item_grid_item_user_home_hot_tag,
            null, false)
        val tv = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_grid_item_user_home_hot_tag)
        tv.text = tag
        return itemView
    }
}
