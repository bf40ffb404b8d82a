/*
 * Binds each project row of a paged money-off list. Each row shows cover images, name, score,
 * service time, distance or district, sold count, and a struck-through original price beside the
 * activity price. The threshold and reduction text comes from two adapter-wide fields, not from
 * the item. Callers therefore set them through the setters before rows are bound. convert fills
 * the plain texts through chained holder.setText calls and hands the three styled texts to private
 * helpers, each of which builds its own SpannableString. LoadMoreModule adds the library's
 * load-more support to this adapter.
 */
package com.torlemex.activitylib.full.adapter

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

class FullReductionAdapter : BaseQuickAdapter<MoneyOffInfoProjectBean.ProjectBean, BaseViewHolder>(
    R.layout.list_item_full_reduction,
    null
),
    LoadMoreModule {

    /**
     * Shared by every row and passed through ValueUtil.money_points_transition when shown. The
     * setters do not notify the adapter, so rows already on screen keep the old text until they
     * are rebound.
     */
    private var fullAmount = 0//满减金额
    private var cutAmount = 0//减额

    fun setFullAmount(fullAmount: Int) {
        this.fullAmount = fullAmount
    }

    fun getFullAmount() = fullAmount

    fun setCutAmount(cutAmount: Int) {
        this.cutAmount = cutAmount
    }

    fun getCutAmount() = cutAmount

    override fun convert(holder: BaseViewHolder, item: MoneyOffInfoProjectBean.ProjectBean) {
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_service_time).loaderIcon(
            wrapperImg = holder.itemView,
            imgId = R.string.iv_activity_service_time_4b2e2e
        )
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_price_bg).loaderIcon(
            wrapperImg = holder.itemView,
            imgId = R.string.iv_list_item_full_reduction_price_bg
        )

        holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_photo).apply {
            // The radius is read on every bind from dp_5 and truncated to whole pixels by toInt.
            val round = this@FullReductionAdapter.context.resources.getDimension(R.dimen.dp_5).toInt()
            glideRoundLoader(
                wrapperImg = holder.itemView,
                url = item.photoPath,
                roundRadius = round
            )
        }
        val serviceTime = "${item.times}分钟"
        // Built only from the adapter-wide amounts, so every row shows the same text. For example,
        // fullAmount 10000 and cutAmount 2000 give 满, the transition of 10000, 减, then the
        // transition of 2000.
        val rateStr = "满" + ValueUtil.money_points_transition(fullAmount) +
                    "减" + ValueUtil.money_points_transition(cutAmount)
        // A positive distance gives the kilometre figure plus the time derived from diffTime. A
        // distance of 0 or below falls back to the district name, so distance 0 shows
        // item.districtName alone.
        val distanceStr = if (item.distance > 0) {
            //距离及预计时长
            val distanceKm = "${ValueUtil.distance_m_to_km(item.distance)}km"
            val diffTime= item.diffTime
            "$distanceKm 约${TimeUtils2.secondDiffToTime(diffTime)}"
        } else {
            item.districtName
        }

        holder.setText(R.id.tv_list_item_full_reduction_name, item.projectName)
            .setText(R.id.tv_list_item_full_reduction_recently_date, item.recentlyTime)
            .setText(R.id.tv_list_item_full_reduction_score,
                    ValueUtil.niceRatingBarScoreTransition(item.score))
            .setText(R.id.tv_list_item_full_reduction_service_time, serviceTime)
            .setText(R.id.tv_list_item_full_reduction_des, rateStr)
            .setText(R.id.tv_list_item_full_reduction_distance, distanceStr)
            .setVisible(R.id.v_list_item_full_reduction_cover, item.isAllow != 1)

        setSoldNumberText(holder, item)
        setOldPriceText(holder, item)
        setActivityPriceText(holder, item)
    }

    private fun setSoldNumberText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        val soldNumber = item.orderNum

        val soldNumberLinearLayout =
            holder.getView<View>(R.id.ll_list_item_full_reduction_sold_number)
        // INVISIBLE rather than GONE keeps the block's space, so rows with and without sales keep
        // the same layout. The text below is still set even while hidden.
        soldNumberLinearLayout.visibility = if (soldNumber > 0) View.VISIBLE else View.INVISIBLE

        val showStr = "已售${soldNumber}"

        val ssb = SpannableString(showStr)
        // The range 0..2 covers only the two-character 已售 prefix. For orderNum 12 the text 已售12
        // has its prefix in color_text_666666, and the digits keep the TextView's own color.
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_666666)),
            0,
            2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_sold_number).text =
            ssb
    }

    private fun setOldPriceText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        //原始价格字体中间显示横线
        val oldPriceTextView = holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_old_price)
        val oldPriceStr = moneyUnit + ValueUtil.money_points_transition(item.price)
        val ssb = SpannableString(oldPriceStr)
        // The strike runs from 0 to the full length, covering the unit as well as the amount.
        ssb.setSpan(
            StrikethroughSpan(),
            0,
            oldPriceStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        oldPriceTextView.text = ssb
    }

    private fun setActivityPriceText(
        holder: BaseViewHolder,
        item: MoneyOffInfoProjectBean.ProjectBean
    ) {
        //活动价
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val activityPriceStr = moneyUnit + ValueUtil.money_points_transition(item.activityPrice)
        val mSsb = SpannableString(activityPriceStr)
        // Only index 0..1 is resized to sp_11, which covers the whole unit only when
        // money_unit_label is a single character. The amount keeps the TextView's own size.
        mSsb.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_11).toInt()),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_price).text =
            mSsb
    }
}
