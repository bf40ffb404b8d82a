/*
 * Binds each ShoesSearchResultBean to one row of list_item_shoes_search_result: a rounded photo, a
 * service icon whose clicks are passed on as item-child clicks, the name, the description and
 * three styled text fields. Three private extension functions each build a SpannableString from a
 * fixed label plus a value and apply a span. Sales and rating colour the value, while the price
 * shrinks the currency unit. The lazy fields read resources from the adapter's context once, on
 * first use during binding, and are then reused for every row.
 */
package com.torlemex.shoes.ui.search.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesSearchResultBean

class ShoesSearchResultAdapter :
    BaseQuickAdapter<ShoesSearchResultBean, BaseViewHolder>(R.layout.list_item_shoes_search_result),
    LoadMoreModule {

    //图片圆角大小
    private val photoRadius: Float by lazy {
        // getDimension returns pixels as a Float, and the loader below truncates it with toInt.
        context.resources.getDimension(R.dimen.dp_5)
    }


    //销量、好评数值的颜色
    private val colorFf873a: Int by lazy {
        ContextCompat.getColor(context, R.color.color_text_FF873A)
    }

    private val moneyUnit: String by lazy {
        context.resources.getString(R.string.money_unit_label)
    }

    override fun convert(holder: BaseViewHolder, item: ShoesSearchResultBean) {
        //设置图片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_shoes_search_result_photo)?.apply {
            //圆角图片
            glideRoundLoader(
                view = holder.itemView,
                imageUrl = item.photoPath,
                roundSize = photoRadius.toInt()
            )
        }

        //设置调用服务按钮
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_shoes_search_result_choose_service)
            ?.apply {
                // Each bind sets the icon again and replaces the previous click listener. The
                // listener reads holder.layoutPosition when the click happens instead of capturing
                // it at bind time, so it reports the row's current position. If no item-child
                // listener is registered, the click does nothing.
                loaderIcon(
                    view = holder.itemView,
                    resId = R.string.iv_shoes_service_class_right_type_normal_choose_service
                )

                //点击事件监听器
                setOnClickListener { v: View ->
                    getOnItemChildClickListener()?.onItemChildClick(
                        this@ShoesSearchResultAdapter,
                        v,
                        holder.layoutPosition
                    )
                }
            }

        //店铺名称
        holder.setText(R.id.tv_list_item_shoes_search_result_name, item.name)

        //店铺描述
        holder.setText(R.id.tv_list_item_shoes_search_result_des, item.description)

        //销量数
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_shoes_search_result_sales)
            ?.setSalesValue(item.sales)

        //好评数
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_shoes_search_result_score)
            ?.setScoreValue(item.goodRate)

        //现价格
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_shoes_search_result_now_price)
            ?.setNowPriceValue(item.price)
    }


    /**
     * 用于处理销量文本
     */
    private fun AppCompatTextView.setSalesValue(sales: Int?) {
        // The label "销量" is two characters long, which is why the colour span starts at index 2.
        // For example, sales 120 gives "销量120" with the span over 2..5, so only the number is
        // coloured.
        buildString {
            append("销量")
            append(sales)
        }.let {
            SpannableString(it).apply {
                setSpan(
                    ForegroundColorSpan(colorFf873a),
                    2,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }.let { text = it }
    }


    /**
     * 用于处理好评文本
     */
    private fun AppCompatTextView.setScoreValue(goodRate: String?) {
        // Same layout as the sales text: "好评" is two characters long, so the span from 2 to the
        // end colours only the rating value.
        buildString {
            append("好评")
            append(goodRate)
        }.let {
            SpannableString(it).apply {
                setSpan(
                    ForegroundColorSpan(colorFf873a),
                    2,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }.let { text = it }
    }

    /**
     * 用于处理现价文本
     */
    private fun AppCompatTextView.setNowPriceValue(priceShoes: Int?) {
        // A null price is treated as 0 before ValueUtil converts it, so the price text is never
        // built from null.
        buildString {
            append(moneyUnit)
            append(ValueUtil.money_points_transition2(priceShoes ?: 0))
        }.let {
            // The size span covers 0..moneyUnit.length, so only the unit prefix is drawn at the
            // sp_12 dimension in pixels and the digits keep the view's own size. That dimension is
            // read on every bind rather than cached.
            SpannableString(it).apply {
                //前面符号使用小字体
                setSpan(
                    AbsoluteSizeSpan(this@ShoesSearchResultAdapter.context.resources.getDimension(R.dimen.sp_12).toInt()), //将 sp 转成 pix
                    0,
                    moneyUnit.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }.let { text = it }
    }
}
