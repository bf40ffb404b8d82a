/*
 * Fills each technician service project row with its photo, name, duration and description, sold
 * count, charged price, a struck-through original price and one promotion label. convert computes
 * the charged price and then passes the row's optional views to setUselessPrice and
 * setActivityInfo. Those two helpers read activityPrice again and set their own visibility. All
 * three use the same currency prefix and treat a null activityPrice as -1, so the charged price
 * and the struck-through price always agree.
 */
package com.torlemex.user.ui.technician.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.TechServiceProjectBean

class TechServiceProjectAdapter : BaseQuickAdapter<TechServiceProjectBean, BaseViewHolder>(R.layout.list_item_tech_details_content_service_child) {

    /** 货币标识 */
    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    override fun convert(holder: BaseViewHolder, item: TechServiceProjectBean) {
        item.run {
            with(holder) {
                val imageView = getView<AppCompatImageView>(R.id.iv_list_item_tech_details_content_service_child_photo)
                val activityPrice = activityPrice ?: -1
                // A positive activity price wins, and null (mapped to -1) or 0 falls back to
                // price; for example, activityPrice 800 with price 1000 shows 800.
                val realPrice = if (activityPrice <= 0) price else activityPrice
                val priceStr = "$moneyUnit${ValueUtil.money_points_transition(realPrice)}"
                val orderNumStr = "已售：${orderNum}"
                val desStr = "服务时长：${times}分钟 $description"

                imageView.glideRoundLoader(view = holder.itemView, url = photoPath)
                setText(R.id.tv_list_item_tech_details_content_service_child_name, projectName)
                        .setText(R.id.tv_list_item_tech_details_content_service_child_des, desStr)
                        .setText(R.id.tv_list_item_tech_details_content_service_child_price, priceStr)
                        .setText(R.id.tv_list_item_tech_details_content_service_child_order_number, orderNumStr)

                // The divider is hidden on the first row only.
                setVisible(R.id.v_list_item_tech_details_content_service_child_split, layoutPosition != 0)

                // Lookups may return null, and both helpers then skip the view.
                setUselessPrice(getViewOrNull(R.id.tv_list_item_tech_details_content_service_child_useless_price), item)
                setActivityInfo(getViewOrNull(R.id.tv_list_item_tech_details_content_service_child_activity_info), item)
            }
        }
    }

    /** 设置无效的价格（有活动价时显示划线原价） */
    private fun setUselessPrice(tv: AppCompatTextView?, item: TechServiceProjectBean) {
        val activityPrice = item.activityPrice ?: -1
        // This mirrors convert's choice: with a positive activity price the regular price is
        // struck through; otherwise the value is at most 0, and the view is hidden below although
        // its text is still set.
        val uselessPrice = if (activityPrice > 0) item.price else activityPrice
        val priceStr = "$moneyUnit${ValueUtil.money_points_transition(uselessPrice)}"
        tv?.apply {
            visibility = if (uselessPrice > 0) View.VISIBLE else View.GONE
            text = SpannableString(priceStr).apply {
                setSpan(StrikethroughSpan(), 0, priceStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** 设置活动信息 */
    private fun setActivityInfo(tv: AppCompatTextView?, item: TechServiceProjectBean) {
        val upDay = item.upDay ?: -1 // 上新
        // The first match wins: a reduction needs both amounts positive, then a positive rate,
        // then any upDay other than -1; for example, rate 85 with no reduction gives 8.5折.
        val discountStr = when {
            item.fullAmount > 0 && item.cutAmount > 0 -> "满${ValueUtil.money_points_transition(item.fullAmount)}减${ValueUtil.money_points_transition(item.cutAmount)}"
            item.rate > 0 -> "${item.rate / 10.0}折"
            upDay != -1 -> when (upDay) {
                0 -> "今日上新"
                1 -> "昨日上新"
                else -> "上新${item.upDay}天"
            }
            else -> ""
        }

        // An empty label hides the view.
        tv?.visibility = if (discountStr.isNotEmpty()) View.VISIBLE else View.GONE
        tv?.text = discountStr
    }

}
