/*
 * Binds the top list of money-off goods, where each row fills either a left or a right slot
 * depending on whether its layout position is even or odd. The threshold and reduction in the
 * discount badge come from adapter-wide fields set through the setters, not from the item. convert
 * sets the shared texts and both prices first. It then calls both slot helpers, so a recycled row
 * always ends up with one slot shown and the other gone.
 */
package com.torlemex.activitylib.full.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.MoneyOffInfoBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.utils.ValueUtil

class FullReductionTopAdapter : BaseQuickAdapter<MoneyOffInfoBean.GoodProject, BaseViewHolder>(
    R.layout.list_item_full_reduction_top_activity, null
) {

    /**
     * Read by getRateStr for every row. Setting it does not refresh rows that are already bound.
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

    override fun convert(holder: BaseViewHolder, item: MoneyOffInfoBean.GoodProject) {
        holder.getView<ImageView>(R.id.iv_list_item_full_reduction_top_activity_bg).loaderIcon(
            wrapperImg = holder.itemView,
            imgId = R.string.iv_activity_discount_top_list_item_content_bg
        )

        // Read once per bind and passed to both price helpers so they use the same unit.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        //服务时长
        val serviceTime = "服务时长${item.times}分钟"
        //项目名称
        holder.setText(R.id.tv_list_item_full_reduction_top_activity_project_name, item.projectName)
            //服务时长
            .setText(R.id.tv_list_item_full_reduction_top_activity_service_time, serviceTime)

        //原始价格字体中间显示横线
        val oldPriceTextView = holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_old_price)
        setOldPriceText(oldPriceTextView, item.price, moneyUnit)
        //活动价
        val activityPriceTextView = holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_price)
        setActivityPriceText(activityPriceTextView, item.activityPrice, moneyUnit)

        //偶数位置显示左边卡槽，奇数位置显示右边卡槽
        setLeftView(holder, item)
        setRightView(holder, item)
    }

    private fun setOldPriceText(
        tv: AppCompatTextView,
        price: Int,
        moneyUnit: String
    ) {
        //原始价格字体中间显示横线
        val oldPriceStr = moneyUnit + ValueUtil.money_points_transition(price)
        val ssb = SpannableString(oldPriceStr)
        // The strike starts at index 3, leaving the first three characters unstruck. The string
        // must be at least three characters long, or setSpan throws.
        ssb.setSpan(
            StrikethroughSpan(),
            3,
            oldPriceStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = ssb
    }

    private fun setActivityPriceText(
        tv: AppCompatTextView,
        price: Int,
        moneyUnit: String
    ) {
        //活动价
        val activityPriceStr = moneyUnit + ValueUtil.money_points_transition(price)
        val mSsb2 = SpannableString(activityPriceStr)

        // This span uses moneyUnit.length, so it covers a unit of any length.
        mSsb2.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            0,
            moneyUnit.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //需要改变字号的字符串
        mSsb2.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            activityPriceStr.length - 3,
            activityPriceStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = mSsb2
    }

    private fun setLeftView(
        holder: BaseViewHolder,
        item: MoneyOffInfoBean.GoodProject
    ) {
        val cl = holder.getView<View>(R.id.cl_list_item_full_reduction_top_activity_left)
        // Even positions show the left slot. Position 0 loads its image and badge, while position
        // 1 hides it and returns before loading anything.
        if (holder.layoutPosition % 2 != 0) {
            cl.visibility = View.GONE
            return
        }
        cl.visibility = View.VISIBLE

        val iv =
            holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_top_activity_left)
        iv.glideRoundLoader(
            wrapperImg = holder.itemView,
            url = item.photoPath,
            roundRadius = context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
        )

        //折扣
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_left_discount).text = getRateStr()
    }

    private fun setRightView(
        holder: BaseViewHolder,
        item: MoneyOffInfoBean.GoodProject
    ) {
        val cl = holder.getView<View>(R.id.cl_list_item_full_reduction_top_activity_right)
        // Mirrors setLeftView: odd positions show the right slot. Because the two tests are exact
        // opposites, exactly one slot is visible per row.
        if (holder.layoutPosition % 2 == 0) {
            cl.visibility = View.GONE
            return
        }
        cl.visibility = View.VISIBLE

        val iv =
            holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_top_activity_right)
        iv.glideRoundLoader(
            wrapperImg = holder.itemView,
            url = item.photoPath,
            roundRadius = context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
        )

        //折扣
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_top_activity_right_discount).text = getRateStr()
    }

    /**
     * With fullAmount 10000 and cutAmount 2000, the badge reads the leading dot, 满, the transition
     * of 10000, 减, the transition of 2000, then the trailing dot.
     */
    private fun getRateStr(): String {
        return "·  " + "满" + ValueUtil.money_points_transition(fullAmount) +
                "减" + ValueUtil.money_points_transition(cutAmount) +
                "  ·"
    }

}
