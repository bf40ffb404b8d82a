/*
 * Binds each CouponListBean to a list_item_coupon row in a BaseQuickAdapter list with load-more
 * support. convert fills the name, usage hint, validity range and use button, then hands the
 * amount area to setMoneyValue and the restriction text to setLimitValue. The restriction row
 * measures its wrapped text after layout; when it spans more than one line, it collapses to one
 * line, and each tap toggles it through setLimitTextExtendShrink. Button taps go, with the row's
 * current layout position, to the one listener set through setOnViewClickListener.
 */
package com.torlemex.user.ui.coupon.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.CouponListBean

class CouponAdapter : BaseQuickAdapter<CouponListBean, BaseViewHolder>(R.layout.list_item_coupon),
    LoadMoreModule {

    interface OnViewClickListener {
        fun onChoose(position: Int, bean: CouponListBean)
    }

    /**
     * Stays null until setOnViewClickListener runs, so earlier button taps do nothing.
     */
    private var mOnViewClickListener: OnViewClickListener? = null

    /**
     * Wraps the lambda in an OnViewClickListener. Each call replaces the previous listener.
     */
    fun setOnViewClickListener(listener: (position: Int, bean: CouponListBean) -> Unit) {
        this.mOnViewClickListener = object : OnViewClickListener {
            override fun onChoose(position: Int, bean: CouponListBean) {
                listener.invoke(position, bean)
            }
        }
    }

    private val dateFormat = "yyyy.MM.dd"

    /**
     * The button label, text colour and background all follow item.isSelect, so after the caller
     * flips isSelect the row must be rebound to show the new state.
     */
    override fun convert(holder: BaseViewHolder, item: CouponListBean) {
        val useStr = if (item.isSelect) "取消使用" else "立即使用"
        // Types 1 to 3 get a hint, and type 1 puts the converted limitFee into it. Any other type,
        // including 4, gets an empty hint.
        val useStatus = when (item.couponType) {
            1 -> "满" + ValueUtil.money_points_transition(item.limitFee) + "元可用"
            2 -> "立减券"
            3 -> "折扣券"
            else -> ""
        }
        // Both timestamps are multiplied by 1000 before formatting, so a validStartTime of 2
        // reaches TimeUtils as 2000.
        val time =
            TimeUtils.getDateTimerToString(item.validStartTime * 1000, dateFormat) + "-" +
                    TimeUtils.getDateTimerToString(item.validEndTime * 1000, dateFormat)

        val useBtn = holder.getView<AppCompatTextView>(R.id.btn_list_item_coupon_use)
        holder.setText(R.id.tv_list_item_coupon_name, item.name)
            .setText(R.id.tv_list_item_coupon_use_hint, useStatus)
            .setText(R.id.tv_list_item_coupon_time, time)

        setMoneyValue(holder, item)
        setLimitValue(holder, item)

        @ColorRes val btnTextColor: Int
        @DrawableRes val btnBackground: Int
        if (item.isSelect) {
            btnTextColor = R.color.color_text_F14849
            btnBackground = R.drawable.bg_round_3dp_stroke_1dp_f14849
        } else {
            btnTextColor = android.R.color.white
            btnBackground = R.drawable.bg_list_item_coupon_use_btn
        }
        useBtn.fastSetTextColor(btnTextColor)
        useBtn.setBackgroundResource(btnBackground)
        useBtn.text = useStr
        useBtn.setOnClickListener {
            // Reads layoutPosition at click time rather than at bind time, so the reported index
            // stays current if rows move after binding.
            mOnViewClickListener?.onChoose(holder.layoutPosition, item)
        }
    }

    private fun setMoneyValue(holder: BaseViewHolder, item: CouponListBean) {
        val llMoney = holder.getViewOrNull<View>(R.id.ll_list_item_coupon_money)
        // Type 4 swaps the amount block for the free view. INVISIBLE rather than GONE keeps the
        // space of the hidden view, so the row layout does not shift between types.
        llMoney?.visibility = if (item.couponType == 4) View.INVISIBLE else View.VISIBLE

        val tvFree = holder.getViewOrNull<View>(R.id.tv_list_item_coupon_free)
        tvFree?.visibility = if (item.couponType == 4) View.VISIBLE else View.INVISIBLE

        val tvMoney = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_coupon_money)
        val moneyText = tvMoney?.let {
            val unit = context.resources.getString(R.string.money_unit_label)
            when (item.couponType) {
                1, 2 -> {
                    val price = ValueUtil.money_points_transition(item.couponFee)
                    val str = "$unit$price"
                    // Only the unit prefix is resized. With a one-character unit, the span covers
                    // index 0 to 1 and the price digits keep the view's own text size.
                    SpannableString(str).apply {
                        val unitSize =
                            context.resources.getDimension(R.dimen.sp_14)
                                .toInt()
                        // getDimension returns pixels, and AbsoluteSizeSpan with one argument
                        // takes pixels, so the sp_14 dimension maps straight onto the span.
                        setSpan(
                            AbsoluteSizeSpan(unitSize),
                            0,
                            unit.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                3 -> ValueUtil.discount_rate_transition(item.rate)
                4 -> "免单"
                else -> ""
            }
        }
        tvMoney?.text = moneyText
    }

    private fun setLimitValue(holder: BaseViewHolder, item: CouponListBean) {
        val cl_limit = holder.getViewOrNull<View>(R.id.cl_list_item_coupon_limit)
        val tvLimit = holder.getViewOrNull<AppCompatTextView>(
            R.id.tv_list_item_coupon_limit_content
        )
        val ivArrow =
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_coupon_limit_arrow)

        // A recycled holder may still have maxLines = 1 from a collapsed row. Resetting it first
        // lets the posted lineCount measure the full text.
        tvLimit?.maxLines = Int.MAX_VALUE
        tvLimit?.text = getLimitValueStr(item)
        // Line count is only known after layout; single-line text needs no expand/collapse toggle
        tvLimit?.post {
            val lineCount = tvLimit.lineCount
            // A single line is passed as expanded, so maxLines stays unlimited and the arrow is
            // hidden. Longer text is collapsed to one line with a down arrow.
            setLimitTextExtendShrink(tvLimit, ivArrow, lineCount == 1)
            ivArrow?.visibility = if (tvLimit.lineCount == 1) View.GONE else View.VISIBLE
            if (tvLimit.lineCount == 1) {
                cl_limit?.setOnClickListener(null)
            } else {
                // Each tap flips the state: a row showing one line expands, and an expanded row
                // collapses.
                cl_limit?.setOnClickListener {
                    setLimitTextExtendShrink(
                        tvLimit,
                        ivArrow,
                        tvLimit.maxLines == 1
                    )
                }
            }
        }
    }

    private fun getLimitValueStr(item: CouponListBean): String {
        val catalogFirstName = item.catalogFirstName ?: ""
        val catalogSecondName = item.catalogSecondName ?: ""
        val projectList = item.projectList ?: arrayListOf()
        val builder = StringBuilder()
        // Project restrictions take precedence over catalog names. With projects A and B, the text
        // quotes the first project's techNickName, then lists both names joined by the separator.
        if (projectList.isNotEmpty()) {
            builder.append("限：指定").append("\"")
                .append(projectList.firstOrNull()?.techNickName ?: "").append("\"")
                .append("-")
            for (i in projectList.indices) {
                val project = projectList[i]
                if (i != 0) {
                    builder.append("、")
                }
                builder.append("服务项目").append(project.projectName)
            }
            builder.append("使用")
        } else {
            // Each combination of empty and non-empty catalog names picks its own text. A null
            // name counts as empty, because of the defaults above.
            val str = when {
                catalogFirstName.isEmpty() && catalogSecondName.isEmpty() -> "全场通用"
                catalogFirstName.isNotEmpty() && catalogSecondName.isEmpty() -> "限：${catalogFirstName}使用"
                catalogFirstName.isEmpty() && catalogSecondName.isNotEmpty() -> "限：${catalogSecondName}使用"
                catalogFirstName.isNotEmpty() && catalogSecondName.isNotEmpty() -> "限：${catalogFirstName}-${catalogSecondName}使用"
                else -> ""
            }
            builder.append(str)
        }
        return builder.toString()
    }

    private fun setLimitTextExtendShrink(
        tv: AppCompatTextView?,
        iv: AppCompatImageView?,
        isExtend: Boolean
    ) {
        if (isExtend) {
            iv?.setImageResource(R.mipmap.iv_arrow_up_c7c7cc)
        } else {
            iv?.setImageResource(R.mipmap.iv_arrow_down_c7c7cc)
        }
        // Expanded means no line limit, and collapsed shows exactly one line.
        val line = if (isExtend) Int.MAX_VALUE else 1
        tv?.maxLines = line
    }

}
