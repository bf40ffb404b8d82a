/*
 * Binds each highlighted project on the money-off page: a background icon, name, duration, the
 * original price and the activity price with a smaller unit and tail. Each row holds a left and a
 * right photo panel, and the row's position picks which one is shown. Even positions show the left
 * panel and odd positions the right, so consecutive rows alternate. Both panels show the same
 * vertical discount label, built from the shared rate field that the caller sets before binding.
 */
package com.torlemex.activitylib.discount.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.MoneyOffInfoBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.utils.ValueUtil

class DiscountTopAdapter :
    BaseQuickAdapter<MoneyOffInfoBean.GoodProject, BaseViewHolder>(R.layout.list_item_discount_top_activity) {

    /**
     * Discount rate in tenths, read by getRateStr on every bind.
     */
    var rate: Int = 0

    override fun convert(holder: BaseViewHolder, item: MoneyOffInfoBean.GoodProject) {
        holder.getView<ImageView>(R.id.iv_list_item_discount_top_activity_bg).loaderIcon(
            null,
            null,
            null,
            holder.itemView,
            R.string.iv_activity_discount_top_list_item_content_bg
        )

        // Fetched once per row and passed to both price helpers.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val serviceTime = "服务时长${item.times}分钟"
        holder.setText(R.id.tv_list_item_discount_top_activity_project_name, item.projectName)
            .setText(R.id.tv_list_item_discount_top_activity_service_time, serviceTime)
        setOldPriceText(holder.getView(R.id.tv_list_item_discount_top_activity_old_price), item.price, moneyUnit)
        setActivityPriceText(holder.getView(R.id.tv_list_item_discount_top_activity_price), item.activityPrice, moneyUnit)
        setLeftView(holder, item)
        setRightView(holder, item)
    }

    private fun setOldPriceText(
        tv: AppCompatTextView,
        price: Int,
        moneyUnit: String
    ) {
        val oldPriceText =
            moneyUnit + ValueUtil.money_points_transition(price)
        val spanableString = SpannableString(oldPriceText)
        spanableString.setSpan(
            StrikethroughSpan(),
            3,
            oldPriceText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spanableString
    }

    private fun setActivityPriceText(
        tv: AppCompatTextView,
        price: Int,
        moneyUnit: String
    ) {
        val priceText =
            moneyUnit + ValueUtil.money_points_transition(price)
        val spanableString = SpannableString(priceText)
        // This span is sized by moneyUnit.length, so a unit label of several characters is shrunk
        // in full.
        spanableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            0,
            moneyUnit.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 末尾三个字符同样使用小号字体
        spanableString.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            priceText.length - 3,
            priceText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text =spanableString
    }

    private fun setLeftView(
        holder: BaseViewHolder,
        item: MoneyOffInfoBean.GoodProject
    ) {
        val constraintLayout = holder.getView<View>(R.id.cl_list_item_discount_top_activity_left)
        // Position parity picks the panel: position 4 gives 0 and shows the left panel, and
        // position 5 gives 1 and hides it.
        val tempNumber = holder.layoutPosition % 2
        LogUtils.d("tempNumber=$tempNumber")
        if (tempNumber != 0) {
            constraintLayout.visibility = View.GONE
            // Returning early leaves the hidden panel's image and label unbound.
            return
        } else {
            constraintLayout.visibility = View.VISIBLE
        }
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount_top_activity_left).glideRoundLoader(
            null,
            null,
            null,
            holder.itemView,
            item.photoPath,
            context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
        )

        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_top_activity_left_discount).text =
            getRateStr()
    }

    private fun setRightView(
        holder: BaseViewHolder,
        item: MoneyOffInfoBean.GoodProject
    ) {
        val constraintLayout = holder.getView<View>(R.id.cl_list_item_discount_top_activity_right)
        // Mirrors setLeftView: even positions hide the right panel, so exactly one of the two
        // panels is visible in each row.
        if (holder.layoutPosition % 2 == 0) {
            constraintLayout.visibility = View.GONE
            return
        } else {
            constraintLayout.visibility = View.VISIBLE
        }
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount_top_activity_right).glideRoundLoader(
            null,
            null,
            null,
            holder.itemView,
            item.photoPath,
            context.resources.getDimension(R.dimen.dp_7_dot_5).toInt()
        )
        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_top_activity_right_discount).text =
            getRateStr()
    }

    private fun getRateStr(): String {
        // Puts one token per line to form a vertical label; rate 85 gives "·\n享\n8.5\n折\n·".
        val discount = "享\n${rate.toDouble() / 10}"
        return "·\n${discount}\n折\n·"
    }

}
