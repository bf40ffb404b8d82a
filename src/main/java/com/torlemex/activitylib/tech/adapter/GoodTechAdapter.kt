/*
 * Binds each GoodTechBean into a list row: icon, rounded photo, recent time, name, score, cover
 * overlay, sold count, distance or district, price, and a row of promotion tags. LoadMoreModule
 * adds load-more support. Rows are recycled, so each bind sets these views again and rebuilds the
 * tag FlowLayout from scratch. The private helpers each fill one part of the row.
 */
package com.torlemex.activitylib.tech.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.GoodTechBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil
import com.nex3z.flowlayout.FlowLayout

class GoodTechAdapter : BaseQuickAdapter<GoodTechBean, BaseViewHolder>(
    R.layout.list_item_good_tech,
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GoodTechBean) {

        holder.getView<ImageView>(R.id.iv_list_item_good_tech_lightning).loaderIcon(
            view = holder.itemView,
            iconResId = R.string.iv_activity_lightning,
        )

        //tech info
        holder.getView<AppCompatImageView>(R.id.iv_list_item_good_tech_photo)
            .glideRoundLoader(
                view = holder.itemView,
                photoUrl = item.photoPath,
                roundRadius = context.resources.getDimension(R.dimen.dp_5).toInt(),
            )
        // A null recentlyTime is shown as empty text. The cover view is visible for any isAllow
        // value other than 1, including 0.
        holder.setText(R.id.tv_list_item_good_tech_recently_date, item.recentlyTime.orEmpty())
            .setText(R.id.tv_list_item_good_tech_name, item.nickName)
            .setText(
                R.id.tv_list_item_good_tech_score,
                ValueUtil.niceRatingBarScoreTransition(item.score)
            )
            .setVisible(R.id.v_list_item_good_tech_cover, item.isAllow != 1)

        //setSoldNumberText
        setSoldNumberText(holder, item)

        //setLocationText
        setDistanceText(holder.getView(R.id.tv_list_item_good_tech_distance), item)

        //setPriceText
        setPriceText(holder.getView(R.id.tv_list_item_good_tech_price), item.price)

        // Each of cut, discount and newProject adds one tag only when it equals 1, always in this
        // order. With none of them set, the tag row stays empty.
        val tagList = mutableListOf<String>().apply {
            if (item.cut == 1) {
                add("有满减")
            }
            if (item.discount == 1) {
                add("有折扣")
            }
            if (item.newProject == 1) {
                add("有秒杀")
            }

        }
        //setTagFlowList
        val mFlowGoodTechTag = holder.getView<FlowLayout>(R.id.flow_list_item_good_tech_tag)
        // Clearing is needed because a recycled holder still carries the previous item's tags;
        // without it, tags would pile up.
        mFlowGoodTechTag.removeAllViews()
        for (tag in tagList) {
            mFlowGoodTechTag.addView(getFlowTagView(tag))
        }
    }

    private fun setSoldNumberText(holder: BaseViewHolder, item: GoodTechBean) {
        // The whole sold block is hidden when orderNum is 0 or negative, but its text is still
        // set.
        holder.getView<View>(R.id.ll_list_item_good_tech_sold_number).isVisible = item.orderNum > 0
        val soldTextView = holder.getView<AppCompatTextView>(R.id.tv_list_item_good_tech_sold_number)
        // The span covers indexes 0 to 2, exactly the two-character prefix, so the count that
        // follows keeps the view's default colour. For example, orderNum 35 is appended directly
        // after the prefix.
        val soldText = SpannableString("已售${item.orderNum}")
        // the "已售" prefix gets the grey color
        soldText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_666666)),
            0, 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        soldTextView.text = soldText
    }

    private fun setDistanceText(tv: AppCompatTextView, item: GoodTechBean) {
        // A positive distance shows kilometres plus a travel time derived from diffTime. A
        // distance of zero or less falls back to the district name.
        if (item.distance > 0) {
            tv.text = "${ValueUtil.distance_m_to_km2(item.distance)}km " +
                    "约${TimeUtils2.secondDiffToTime(item.diffTime)}"
        } else {
            tv.text = item.districtName
        }
    }

    private fun setPriceText(tv: AppCompatTextView, price: Int) {
        // Builds the text from three parts: the currency label, the converted price, and a
        // one-character suffix.
        val priceText = context.getString(
            R.string.money_unit_label
        ) + ValueUtil.money_points_transition(
            price,
        ) + "起"
        val spannableString = SpannableString(priceText)
        // Only the last character, the suffix, gets the smaller sp_12 size. For a 6-character
        // string, the span runs from 5 to 6.
        spannableString.setSpan(
            AbsoluteSizeSpan(
                context.resources.getDimension(R.dimen.sp_12).toInt()
            ),
            priceText.length - 1, priceText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        tv.text = spannableString
    }

    @SuppressLint("InflateParams")
    private fun getFlowTagView(tag: String): View {
        // Inflating with a null root ignores the root's layout attributes. addView then gives the
        // view the FlowLayout's default layout params.
        val textView = LayoutInflater.from(context).inflate(
            R.layout.tv_list_item_good_tech_child_tag, null, false,
        ) as AppCompatTextView
        textView.text = tag
        return textView
    }
}
