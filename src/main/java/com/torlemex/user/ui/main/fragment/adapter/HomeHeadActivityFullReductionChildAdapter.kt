/*
 * Binds the cut projects inside one full-reduction card: a rounded image, a 1-based sequence
 * number and a price line. The parent adapter creates a new instance for every card it binds and
 * passes in that card's cutProjects. The price logic follows the discount adapter's setNowPrice,
 * but the struck-through sku price is 11sp and also takes color_text_999999. The lazy resource
 * values are looked up on first use during binding and then reused for every row.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil.money_points_transition
import com.torlemex.common.utils.ValueUtil.money_points_transition3
import com.torlemex.user.R

/**
 * 首页某领域下的满减套餐--商品图表
 */
class HomeHeadActivityFullReductionChildAdapter : BaseQuickAdapter<ActivityListBean.CutProject, BaseViewHolder>(R.layout.list_item_user_home_header_full_reduction_child) {


    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    private val sp11 by lazy { context.resources.getDimension(R.dimen.sp_11).toInt() }
    private val typefaceNormal by lazy { context.resources.getString(R.string.font_typeface_normal) }
    private val strikeThroughTextColor by lazy { ContextCompat.getColor(context, R.color.color_text_999999) }
    override fun convert(holder: BaseViewHolder, item: ActivityListBean.CutProject) {
        val roundRadius = context.resources.getDimension(R.dimen.dp_10)
        //商品图片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_user_home_header_full_reduction_child_photo)?.glideRoundLoader(null, null, null, holder.itemView, item.photoPath, roundRadius.toInt())
        //序号
        val number = (holder.layoutPosition + 1).toString()
        //现价
        setNowPrice(holder.getViewOrNull(R.id.tv_list_item_user_home_header_full_reduction_child_now_price), item.activityPrice, item.skuPrice, isDecimalPoint = true)
        //序号
        holder.setText(R.id.tv_list_item_user_home_header_full_reduction_child_number, number)
    }

    /**
     * 递归判断是否存在两行现价
     * @param isDecimalPoint Boolean 是否保留小数点  true 保留 false 不保留
     */
    private fun setNowPrice(tv: AppCompatTextView?, activityPrice: Int, skuPrice: Int, isDecimalPoint: Boolean) {
        // With equal prices only the activity price is shown, always using the decimal formatter,
        // and no wrap check is posted.
        if (activityPrice == skuPrice) {
            //活动价等于商品售价
            val priceText = moneyUnit + money_points_transition(activityPrice)
            tv?.text = priceText
        } else {
            //活动价不等商品售价
            val activityPriceText = moneyUnit + if (isDecimalPoint) money_points_transition(activityPrice) else money_points_transition3(activityPrice)
            // The text is the activity price, one space, then the sku price. isDecimalPoint
            // selects which formatter both prices use; the doc comment says true keeps the decimal
            // point.
            val finalPriceDesc = "$activityPriceText ${moneyUnit + if (isDecimalPoint) money_points_transition(skuPrice) else money_points_transition3(skuPrice)}"
            val spanPrice = SpannableString(finalPriceDesc)
            // All four spans share one range, from just after the space to the end, so only the
            // sku price is resized, recoloured, set in the normal typeface and struck through.
            spanPrice.setSpan(AbsoluteSizeSpan(sp11), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanPrice.setSpan(ForegroundColorSpan(strikeThroughTextColor), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanPrice.setSpan(TypefaceSpan(typefaceNormal), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanPrice.setSpan(StrikethroughSpan(), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv?.text = spanPrice
            // The line count is read after layout. If it wraps, the first retry reformats with
            // false. If it still wraps, the text is replaced by the activity price alone, so
            // recursion stops after one retry.
            tv?.post {
                val lineCount = tv.lineCount
                // 超过一行时再判断一次，仍超过则只显示现价
                if (lineCount > 1) {
                    if (isDecimalPoint) setNowPrice(tv, activityPrice, skuPrice, false)
                    else tv.text = moneyUnit + money_points_transition(activityPrice)
                }
            }
        }
    }
}
