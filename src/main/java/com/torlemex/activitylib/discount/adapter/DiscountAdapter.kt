/*
 * Binds each discounted project row: two icons, a rounded photo, name, recent date, score,
 * duration, discount label, distance, sold count and two prices. convert fills the plain texts
 * through the holder's chained setters. It then calls three private helpers that build
 * SpannableStrings for the sold count and the prices. The rate field is shared by every row and is
 * read only at bind time, so a change shows only on rows bound afterwards. LoadMoreModule lets the
 * list page in further items.
 */
package com.torlemex.activitylib.discount.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.MoneyOffInfoProjectBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil

class DiscountAdapter :
    BaseQuickAdapter<MoneyOffInfoProjectBean.ProjectBean, BaseViewHolder>(R.layout.list_item_discount), LoadMoreModule {

    /**
     * Discount rate in tenths, shared by every row; for example, 85 renders as "8.5折".
     */
    var rate: Int = 0

    override fun convert(holder: BaseViewHolder, item: MoneyOffInfoProjectBean.ProjectBean) {
        holder.getView<ImageView>(R.id.iv_list_item_discount_service_time).loaderIcon(
            null,
            null,
            null,
            holder.itemView,
            R.string.iv_activity_service_time_4b2e2e
        )
        holder.getView<ImageView>(R.id.iv_list_item_discount_lightning).loaderIcon(
            null,
            null,
            null,
            holder.itemView,
            R.string.iv_activity_lightning
        )
        // 主图
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount_photo).glideRoundLoader(
            null,
            null,
            null,
            holder.itemView,
            item.photoPath,
            context.resources.getDimension(R.dimen.dp_5).toInt()
        )

        val serviceTime = "${item.times}分钟"
        // With rate 85, 85.0 / 10 gives 8.5 and the text "8.5折". Dividing a Double keeps the
        // decimal, which integer division would drop.
        val discount = "${rate.toDouble() / 10}折"
        // A positive distance shows the converted km value plus the travel time built from
        // diffTime. A distance of zero or below falls back to the district name.
        val distance = if (item.distance > 0) {
            "${ValueUtil.distance_m_to_km(item.distance)}km 约${
                TimeUtils2.secondDiffToTime(
                    item.diffTime
                )
            }"
        } else {
            item.districtName
        }

        // The cover view is shown for every value of isAllow except 1.
        holder.setText(R.id.tv_list_item_discount_name, item.projectName)
            .setText(R.id.tv_list_item_discount_recently_date, item.recentlyTime)
            .setText(
                R.id.tv_list_item_discount_score,
                ValueUtil.niceRatingBarScoreTransition(item.score)
            )
            .setText(R.id.tv_list_item_discount_service_time, serviceTime)
            .setText(R.id.tv_list_item_discount, discount)
            .setText(R.id.tv_list_item_discount_distance, distance)
            .setVisible(R.id.v_list_item_discount_cover, item.isAllow != 1)
        setSoldNumberText(holder, item)
        setOldPriceText(holder, item)
        setActivityPriceText(holder, item)
    }

    private fun setSoldNumberText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        // INVISIBLE rather than GONE keeps the row's layout space when nothing has been sold.
        holder.getView<View>(R.id.ll_list_item_discount_sold_number).visibility =
            if (item.orderNum > 0) View.VISIBLE else View.INVISIBLE
        val text = "已售${item.orderNum}"
        val spannableString = SpannableString(text)
        // Only the "已售" prefix gets the grey color, and the count after it keeps the TextView's
        // own color; in "已售12", indices 0 and 1 are colored.
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_666666)),
            0,
            "已售".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_sold_number).text =
            spannableString
    }

    private fun setOldPriceText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val oldPriceText =
            moneyUnit + ValueUtil.money_points_transition(item.price)
        // The whole old price is struck through, unit label included.
        val spanableString = SpannableString(oldPriceText)
        spanableString.setSpan(
            StrikethroughSpan(),
            0,
            oldPriceText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_old_price).text =
            spanableString
    }

    private fun setActivityPriceText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val oldPriceText =
            moneyUnit + ValueUtil.money_points_transition(item.activityPrice)
        val spanableString = SpannableString(oldPriceText)
        // Only index 0 is resized, which covers the unit label only when that label is one
        // character long.
        spanableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_11).toInt()),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_price).text =
            spanableString
    }

}
