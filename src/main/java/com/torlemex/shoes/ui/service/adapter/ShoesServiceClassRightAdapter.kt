/*
 * Binds a sectioned list in which header rows show a second-level category name with its uppercase
 * pinyin, and normal rows show one project's image, name, sales, good rate and price. The isHeader
 * flag of each ShoesServiceClassRightBean picks the layout. Headers read headBean and normal rows
 * read childBean. The three private helpers build SpannableStrings that color or resize part of a
 * label, and they share one lazily read color and currency label.
 */
package com.torlemex.shoes.ui.service.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.utils.PinyinUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceClassBean
import java.util.Locale

/**
 * @function 衣物分类右侧 适配器
 **/
class ShoesServiceClassRightAdapter : BaseSectionQuickAdapter<ShoesServiceClassRightBean, BaseViewHolder>(
    R.layout.list_item_shoes_service_class_right_type_head,
    R.layout.list_item_shoes_service_class_right_type_normal,
    mutableListOf()
) {

    // 销量、好评字体颜色
    private val textColor by lazy {
        // Resolved on first use and then shared by the sales and good-rate spans of every row.
        ContextCompat.getColor(context, R.color.color_text_FF873A)
    }
    // 单位
    private val moneyUnit by lazy {
        // Currency label prefixed to every price; its length also marks where the 12sp size span
        // ends.
        context.resources.getString(R.string.money_unit_label)
    }

    /**
     * Every value here comes from childBean, so a null childBean passes null into each view setter
     * and helper.
     */
    override fun convert(holder: BaseViewHolder, item: ShoesServiceClassRightBean) {
        val childBean = item.childBean
        // 添加服务
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_shoes_service_class_right_type_normal_choose_service)?.loaderIcon(
            null, null, null, holder.itemView, R.string.iv_shoes_service_class_right_type_normal_choose_service
        )
        // 项目图片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_shoes_service_class_right_type_normal_photo)?.glideRoundLoader(
            null, null, null, holder.itemView, childBean?.photoPath, context.resources.getDimension(R.dimen.dp_4).toInt()
        )
        // 项目名称
        holder.setText(R.id.tv_list_item_shoes_service_class_right_type_normal_name, childBean?.name)
        // 销量
        setSalesValue(holder.getViewOrNull(R.id.tv_list_item_shoes_service_class_right_type_normal_sales), childBean?.sales)
        // 评分
        setScoreValue(holder.getViewOrNull(R.id.tv_list_item_shoes_service_class_right_type_normal_score), childBean?.goodRate)
        // 现价
        setNowPriceValue(holder.getViewOrNull(R.id.tv_list_item_shoes_service_class_right_type_normal_now_price), childBean?.price)
    }

    override fun convertHeader(helper: BaseViewHolder, item: ShoesServiceClassRightBean) {
        val headBean = item.headBean
        // A null headBean or name falls back to an empty string, so both the pinyin lookup and the
        // text view get a non-null value.
        val catalogSecondName = headBean?.catalogSecondName ?: ""
        // Uppercasing uses the device's default locale, so the header letters follow the current
        // system locale's case rules.
        val capitalLetter = PinyinUtils.getPingYin(catalogSecondName).toUpperCase(Locale.getDefault())
        // 衣物分类第二级目录
        helper.setText(R.id.tv_list_item_shoes_service_class_right_type_head_chinese, catalogSecondName)
            // 衣物分类第二级目录的拼音（大写）
            .setText(R.id.tv_list_item_shoes_service_class_right_type_head_english, capitalLetter)
    }

    /**
     * 设置销量
     */
    private fun setSalesValue(tv: AppCompatTextView?, sales: Int?) {
        val text = "销量$sales"
        val spannableString = SpannableString(text)
        // Index 2 skips the two-character label so only the number is colored; for sales 120 the
        // text is 销量120 and the span covers indexes 2 to 5.
        spannableString.setSpan(ForegroundColorSpan(textColor), 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = spannableString
    }

    /**
     * 设置好评
     */
    private fun setScoreValue(tv: AppCompatTextView?, score: Float?) {
        val text = "好评${ValueUtil.niceRatingBarScoreTransition(score)}%"
        val spannableString = SpannableString(text)
        // Same two-character offset as sales, but the span runs to the end, so the trailing
        // percent sign is colored too.
        spannableString.setSpan(ForegroundColorSpan(textColor), 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = spannableString
    }

    /**
     * 设置现价
     */
    private fun setNowPriceValue(tv: AppCompatTextView?, price: Int?) {
        // A null price is converted as 0 rather than leaving the view unchanged.
        val text = "$moneyUnit${ValueUtil.money_points_transition2(price ?: 0)}"
        val spannableString = SpannableString(text)
        // 设置单位为12sp
        spannableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_12).toInt()),
            0,
            moneyUnit.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only indexes 0 until moneyUnit.length shrink to 12sp; the converted amount keeps the
        // view's own text size, and a null view drops the result.
        tv?.text = spannableString
    }

}
