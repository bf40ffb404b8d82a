/*
 * Fills the service project details screen's tag row, price range text and review header. Each
 * public method finds its view on the activity by id and skips the view work through safe calls if
 * it is absent, so the methods can run in any order and again to refresh. Tag texts come from
 * getFlowItemList and each is inflated into its own view. The price and review texts are
 * spannables that shrink the currency unit or the count suffix.
 */
package com.torlemex.user.ui.service

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.NoSpaceTextView
import com.torlemex.user.R
import com.torlemex.user.api.ServiceProjectDetailsBean
import com.nex3z.flowlayout.FlowLayout

class ServiceProjectUiHelp(private val activity: ServiceProjectDetailsAct) {
    /**
     * The length of this unit decides where the price size spans start and end.
     */
    private val moneyUnit by lazy { activity.resources.getString(R.string.money_unit_label) }

    /**
     * 创建标签信息
     */
    fun updateActivityFlowItem(bean: ServiceProjectDetailsBean?) {
        val flowLayout = activity.findViewById<FlowLayout>(R.id.flow_view_service_project_details_content_project_info)
        // Clearing first keeps repeated calls from stacking old tags next to new ones.
        flowLayout?.removeAllViews()
        val list = getFlowItemList(bean)
        flowLayout?.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
        list.forEach { flowLayout?.addView(createActivityFlowItem(it)) }
    }

    /**
     * 显示第一个到最后一个SKU的价格区间
     */
    fun updateServiceSectionPrice(projectSkuList: List<ServiceProjectDetailsBean.ProjectSku>?) {
        val priceView = activity.findViewById<NoSpaceTextView>(R.id.tv_view_service_project_details_content_project_info_section_price)
        val sp14 = activity.resources.getDimension(R.dimen.sp_14).toInt()

        // A range is shown only with two or more SKUs. A null or empty list shows price 0, and
        // both ends are read from the first and last entries without sorting.
        val hasSection = (projectSkuList?.size ?: 0) > 1
        val minPrice = projectSkuList?.firstOrNull()?.skuPrice ?: 0
        val maxPrice = projectSkuList?.lastOrNull()?.skuPrice ?: 0
        val minPriceStr = "$moneyUnit${ValueUtil.money_points_transition(minPrice)}"
        val section = if (hasSection) "-${moneyUnit}${ValueUtil.money_points_transition(maxPrice)}" else ""
        val allPriceStr = "$minPriceStr$section"
        val spannableString = SpannableString(allPriceStr)
        // Only the unit characters get the 14sp size. With a one-character unit and a minPriceStr
        // of length 3, the dash sits at index 3, so the second span covers index 4 up to 5.
        spannableString.setSpan(AbsoluteSizeSpan(sp14), 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (section.isNotEmpty())
            spannableString.setSpan(AbsoluteSizeSpan(sp14), minPriceStr.length + 1, minPriceStr.length + 1 + moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        priceView?.text = spannableString
    }

    /**
     * 设置用户评价和评价个数
     */
    fun updateEvaluateListTotalNumber(total: Int) {
        val evaluateNumberView = activity.findViewById<AppCompatTextView>(R.id.tv_view_service_project_content_evaluate_number)
        val evaluateLabel = "用户评价".let {
            if (total > 0)
                "$it（$total）"
            else
                it
        }
        val spannable = SpannableString(evaluateLabel)
        if (total > 0) {
            // Index 4 is the length of the label text, so the size and grey colour cover only the
            // full-width bracketed count. For a total of 12 that is the last 4 characters.
            spannable.setSpan(AbsoluteSizeSpan(activity.resources.getDimension(R.dimen.sp_14).toInt()), 4, evaluateLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_text_999999)), 4, evaluateLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        evaluateNumberView?.text = spannable
    }

    /**
     * 创建可以显示的条目
     */
    private fun getFlowItemList(bean: ServiceProjectDetailsBean?): MutableList<String> {
        val list = mutableListOf<String>()
        // A missing bean or an upDay of -1 adds no freshness tag. Values 0 and 1 get fixed
        // wordings, and any other value, such as 5, becomes a day-count tag.
        val upDay = bean?.upDay ?: -1
        if (upDay != -1) {
            when (upDay) {
                0 -> "今日上新"
                1 -> "昨日上新"
                else -> "上新${upDay}天"
            }.also { if (it.isNotEmpty()) list.add(it) }
        }

        val cutAmount = bean?.cutAmount ?: -1
        val fullAmount = bean?.fullAmount ?: -1
        val rate = bean?.rate ?: -1
        // At most one promotion tag is added. A cut or full amount above zero takes precedence
        // over a positive rate.
        if (cutAmount > 0 || fullAmount > 0) list.add("有满减")
        else if (rate > 0) list.add("有折扣")

        return list
    }

    /**
     * 创建活动标签
     */
    @SuppressLint("InflateParams")
    private fun createActivityFlowItem(str: String): View {
        // The view is inflated with no parent. Its root must be an AppCompatTextView, or the cast
        // throws.
        return LayoutInflater.from(activity).inflate(R.layout.flow_item_service_project_details_activity, null, false).apply {
            this as AppCompatTextView
            text = str
        }
    }
}
