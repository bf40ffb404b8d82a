/*
 * Binds each SKU line of a confirm-order list into one row: a rounded photo, the service name, an
 * optional service-type line, the quantity, a unit price and a line subtotal. convert fills the
 * plain fields and hands the two money strings to setPriceText and setTotalMoney. Those helpers
 * share resources that are resolved lazily from the adapter's context on first use.
 */
package com.torlemex.shoes.ui.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean

class ShoesConfirmOrderAdapter : BaseQuickAdapter<ShoesConfirmOrderBean.SkuResponse, BaseViewHolder>(
    R.layout.list_item_shoes_confirm_order_project
) {

    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }
    private val sp12 by lazy { context.resources.getDimension(R.dimen.sp_12) }
    private val sp18 by lazy { context.resources.getDimension(R.dimen.sp_18) }
    private val textColor666666 by lazy { ContextCompat.getColor(context, R.color.color_text_666666) }
    private val textColorF14849 by lazy { ContextCompat.getColor(context, R.color.color_text_F14849) }

    override fun convert(holder: BaseViewHolder, item: ShoesConfirmOrderBean.SkuResponse) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_shoes_confirm_order_project_photo)?.let {
            it.glideRoundLoader(view = holder.itemView, url = item.photoPath, radius = photoRadius.toInt())
        }

        // A null or empty sku gives an empty string, which also hides the description view below.
        val sku = if (!item.sku.isNullOrEmpty()) "服务类型：${item.sku}" else ""
        val quantity = "x${item.quantity}"
        holder.setText(R.id.tv_list_item_shoes_confirm_order_project_name, item.serviceName)
            .setText(R.id.tv_list_item_shoes_confirm_order_project_des, sku)
            .setVisible(R.id.tv_list_item_shoes_confirm_order_project_des, sku.isNotEmpty())
            .setText(R.id.tv_list_item_shoes_confirm_order_project_number, quantity)
        // Both views are looked up nullable, so a layout without them is skipped through the tv?.
        // assignments.
        setPriceText(holder.getViewOrNull(R.id.tv_list_item_shoes_confirm_order_project_price), item.price)
        setTotalMoney(holder.getViewOrNull(R.id.tv_list_item_shoes_confirm_order_project_total_money), item.price, item.quantity)
    }

    private fun setPriceText(tv: AppCompatTextView?, price: Int) {
        // The currency unit leads the string, so a span from 0 to its length covers exactly the
        // unit.
        val content = moneyUnit + ValueUtil.money_points_transition(price)
        val sp = SpannableString(content)
        // Only the unit is shrunk to 12sp; the amount keeps the view's own text size.
        sp.setSpan(AbsoluteSizeSpan(sp12.toInt()), 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = sp
    }

    private fun setTotalMoney(tv: AppCompatTextView?, price: Int, number: Int) {
        // For number 2 this is "共2件，" (length 4), so the grey span from 4 to 7 covers exactly
        // "小计:".
        val earlySymbol = "共${number}件，"
        val money = moneyUnit + ValueUtil.money_points_transition((price * number))
        val content = "${earlySymbol}小计:${money}"

        val sp = SpannableString(content)
        sp.setSpan(ForegroundColorSpan(textColor666666), earlySymbol.length, earlySymbol.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span runs from content.length minus money.length to the end, so the unit and the
        // subtotal amount are both set to 18sp and red.
        sp.setSpan(AbsoluteSizeSpan(sp18.toInt()), content.length - money.length, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(textColorF14849), content.length - money.length, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = sp
    }
}
