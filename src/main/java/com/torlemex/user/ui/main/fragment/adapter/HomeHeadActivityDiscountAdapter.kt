/*
 * Binds discount projects for the home header: each row gets a rounded image, the project name and
 * a price line built by setNowPrice. When the activity price differs from the sku price, the sku
 * price follows after a space, smaller, in the normal typeface and struck through. After layout, a
 * posted check shortens the text if it wraps. The three lazy resource values are shared by every
 * bind and are looked up only when first read during binding.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil.money_points_transition
import com.torlemex.common.utils.ValueUtil.money_points_transition3
import com.torlemex.user.R

/**
 * 首页headView-折扣活动
 */
class HomeHeadActivityDiscountAdapter : BaseQuickAdapter<ActivityListBean.DiscountProject, BaseViewHolder>(R.layout.list_item_user_home_header_discount) {


    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    private val sp9 by lazy { context.resources.getDimension(R.dimen.sp_9).toInt() }
    private val typefaceNormal by lazy { context.resources.getString(R.string.font_typeface_normal) }

    override fun convert(holder: BaseViewHolder, item: ActivityListBean.DiscountProject) {
        //商品图片
        holder.getView<AppCompatImageView>(R.id.iv_list_item_user_home_header_discount).glideRoundLoader(null, null, null, holder.itemView, item.photoPath, context.resources.getDimension(R.dimen.dp_5).toInt())
        //商品名称
        holder.setText(R.id.tv_list_item_user_home_header_discount_name, item.projectName)
        //现价
        setNowPrice(holder.getViewOrNull(R.id.tv_list_item_user_home_header_discount_now_price), item.activityPrice, item.skuPrice, isDecimalPoint = true)
    }


    /**
     * 递归判断龙头折扣是否存在两行现价
     * @param isDecimalPoint Boolean 是否保留小数点  true 保留 false 不保留
     */
    private fun setNowPrice(tv: AppCompatTextView?, activityPrice: Int, skuPrice: Int, isDecimalPoint: Boolean) {
        // Equal prices leave nothing to compare, so one plain price is shown and no wrap check is
        // posted.
        if (activityPrice == skuPrice) {
            //活动价等于商品售价
            val priceText = moneyUnit + money_points_transition(activityPrice)
            tv?.text = priceText
        } else {
            //活动价不等商品售价
            val activityPriceText = moneyUnit + if (isDecimalPoint) money_points_transition(activityPrice) else money_points_transition3(activityPrice)
            val finalPriceDesc = "$activityPriceText ${moneyUnit + if (isDecimalPoint) money_points_transition(skuPrice) else money_points_transition3(skuPrice)}"
            val spanPrice = SpannableString(finalPriceDesc)
            // The range starts one past the activity text to skip the separating space. For
            // example, a 5-character activity text puts the space at index 5, so styling runs from
            // index 6 to the end and covers only the sku price.
            spanPrice.setSpan(AbsoluteSizeSpan(sp9), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanPrice.setSpan(TypefaceSpan(typefaceNormal), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanPrice.setSpan(StrikethroughSpan(), activityPriceText.length + 1, finalPriceDesc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv?.text = spanPrice
            // lineCount is only meaningful after layout, so the check runs in a posted task. There
            // is at most one retry: the retry passes false, and the false branch replaces the text
            // with the activity price alone instead of recursing again.
            tv?.post {
                val lineCount = tv.lineCount
                // 超过一行时先去掉小数，仍超过则只显示现价
                if (lineCount > 1) {
                    if (isDecimalPoint) setNowPrice(tv, activityPrice, skuPrice, false)
                    else tv.text = moneyUnit + money_points_transition(activityPrice)
                }
            }
        }
    }
}
