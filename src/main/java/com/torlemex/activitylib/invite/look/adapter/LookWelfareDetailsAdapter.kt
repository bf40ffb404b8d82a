/*
 * Shows welfare rebate details as a grouped load-more list. Date header rows carry a DataBean
 * summary, and list rows carry a ChildListBean rebate record. Both kinds are wrapped in the nested
 * Bean, whose itemType decides which of the two registered layouts is used and which Bean field
 * convert reads. Header rows show the day along with the count, total consumption and rebate
 * totals. Item rows show the state with its color, the rebate level, category, remark and order
 * time, plus an amount styled by setMoneyValue.
 */
package com.torlemex.activitylib.invite.look.adapter

import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.LookWelfareDetailsBean.ChildListBean
import com.torlemex.activitylib.api.LookWelfareDetailsBean.DataBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.ValueUtil

/**
 * @description 查看福利明细适配器
 */
class LookWelfareDetailsAdapter : BaseMultiItemQuickAdapter<LookWelfareDetailsAdapter.Bean, BaseViewHolder>(),
    LoadMoreModule {

    /**
     * In this adapter the date header uses 162 and list rows use 161, which differs from the other
     * look-details adapters, so Bean itemType values must come from these constants.
     */
    companion object {
        private const val date_format = "yyyy-MM-dd HH:mm"
        private const val date_format_monty_day = "MM月dd日"
        const val item_type_date = 162
        const val item_type_list_item = 161
    }

    init {
        addItemType(item_type_date, R.layout.list_item_look_welfare_details_type_date)
        addItemType(item_type_list_item, R.layout.list_item_look_welfare_details_type_list)
    }

    /**
     * Only the field that matches the type is passed on, so a list-item Bean with a null
     * listItemBean still binds, with each field falling back to empty text, zero or the grey
     * color.
     */
    override fun convert(holder: BaseViewHolder, item: Bean) {
        when (item.itemType) {
            item_type_list_item -> setItem(holder, item.listItemBean)
            item_type_date -> setDate(holder, item.groupBean)
        }
    }

    /**
     * When the group bean or its fields are null, the fees default to 0 and createTime defaults to
     * 0L. Fees are converted with ValueUtil.money_points_transition before they are joined into
     * one summary line, and the day is formatted with the MM月dd日 pattern.
     */
    private fun setDate(holder: BaseViewHolder, item: DataBean?) {
        val content = "笔数:${item?.quantity}笔  总消费:${
            ValueUtil.money_points_transition(item?.friendConsumeFee ?: 0)
        }  返利金额:${
            ValueUtil.money_points_transition(item?.accumulativeRebateFee ?: 0)
        }"
        holder
            .setText(
                R.id.tv_list_item_look_welfare_details_type_date, TimeUtils.getDateTimerToString(
                    (item?.createTime ?: 0L) * 1000,
                    date_format_monty_day,
                )
            )
            .setText(R.id.tv_list_item_look_welfare_details_type_des, content)
    }

    private fun setItem(holder: BaseViewHolder, item: ChildListBean?) {
        // type 返利类型 1-一级返利 2-二级返利
        // state 1-已返利,2-冻结中,3-返利失败
        val state = when (item?.state) {
            1 -> "已返利"
            2 -> "冻结中"
            3 -> "返利失败"
            else -> ""
        }

        // States 1 and 2 each get their own color; 3, null and any other value share
        // color_text_999999.
        val stateColor = when (item?.state) {
            1 -> R.color.color_text_F14849
            2 -> R.color.color_text_26D343
            else -> R.color.color_text_999999
        }

        val type = when (item?.type) {
            1 -> "一级返利"
            2 -> "二级返利"
            else -> ""
        }

        // Any exception thrown while formatting the order time is caught, and the date text is
        // left empty so the row still binds.
        val date = try {
            val createTime = item?.createTime ?: 0L
            val date =
                "下单时间：${TimeUtils.getDateTimerToString(createTime * 1000, "yyyy-MM-dd HH:mm")}"
            date
        } catch (e: Exception) {
            ""
        }

        // getViewOrNull returns null when the layout lacks this view, and in that case both the
        // status text and its color are skipped.
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_look_welfare_details_type_list_status)?.let {
            it.text = state
            it.fastSetTextColor(stateColor)
        }

        holder
            .setText(R.id.tv_list_item_look_welfare_details_type_list_title, "返利金额")
            .setText(
                R.id.tv_list_item_look_welfare_details_type_list_category,
                PhoneUtil.phoneHideString(item?.catalogFirstName ?: "")
            )
            .setText(R.id.tv_list_item_look_welfare_details_type_list_type, type)
            .setText(
                R.id.tv_list_item_look_welfare_details_type_list_description,
                item?.remark ?: ""
            )
            .setText(
                R.id.tv_list_item_look_welfare_details_type_list_date,
                date,
            )
        // The amount defaults to 0 when the child bean or its amount is null, so the money view
        // still gets a value.
        setMoneyValue(
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_look_welfare_details_type_list_money),
            item?.amount ?: 0
        )
    }

    /**
     * The text is built as a plus sign, the converted amount, then the unit character. Both spans
     * end at money.length - 1, so the medium typeface and the sp_21 size apply to the sign and the
     * number but not the final character. For example, if the conversion returns 12.50, the text
     * +12.50元 has length 7 and the spans cover indices 0 through 5.
     */
    private fun setMoneyValue(tv: AppCompatTextView?, amount: Int) {
        val money = "+${ValueUtil.money_points_transition(amount)}".plus("元")
        val spannable = SpannableString(money)
        spannable.setSpan(
            TypefaceSpan(context.resources.getString(R.string.font_typeface_medium)),
            0, money.length - 1,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_21).toInt()),
            0, money.length - 1,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // When tv is null the styled text is built but never shown.
        tv?.text = spannable
    }

    /**
     * convert reads groupBean for item_type_date and listItemBean for item_type_list_item, so only
     * the field that matches itemType matters; the other field may stay null.
     */
    data class Bean(
        val groupBean: DataBean? = null,
        val listItemBean: ChildListBean? = null,
        override var itemType: Int,
    ) : MultiItemEntity
}
