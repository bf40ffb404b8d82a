/*
 * Shows a centered dialog listing newcomer coupons from a list of parcelable beans, with a tap
 * that routes to the phone-login screen. The companion show method drops null entries and passes
 * the rest through the fragment arguments, and the overridden setArguments copies them into
 * mDataList. The same list drives both the dialog height and the RecyclerView height, so the two
 * sizing methods have to agree. RvAdapter turns each bean into threshold, amount, category and
 * validity texts.
 */
package com.torlemex.user.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.NotLoginNewcomerSpreeBean

class NotLoginNewcomerSpreeDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_data_list = "parameter_data_list"

        /**
         * A null list is not caught by the size check and goes on as an empty list, as does a list
         * holding only nulls; afterLayout then dismisses the dialog.
         */
        fun show(fm: FragmentManager, list: List<NotLoginNewcomerSpreeBean?>?) {
            if (list?.size == 0) return
            val tempList = ArrayList<NotLoginNewcomerSpreeBean?>()
            list?.forEach {
                if (it != null) tempList.add(it)
            }
            val bundle = Bundle().also {
                it.putParcelableArrayList(parameter_data_list, tempList)
            }
            NotLoginNewcomerSpreeDialogFragment().also {
                it.arguments = bundle
                it.show(fm, it.javaClass.name)
            }
        }
    }

    private val mAdapter by lazy { RvAdapter() }
    private val mDataList = ArrayList<NotLoginNewcomerSpreeBean>()

    /**
     * Full screen width minus a dp_28 inset on each side.
     */
    override fun settingWidth(): Int {
        return resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_28).toInt() * 2
    }

    /**
     * Sums fixed dimensions around the list height from getRecyclerViewHeight, so the dialog grows
     * with the item count up to the cap applied there.
     */
    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_120).toInt() +
                resources.getDimension(R.dimen.dp_8).toInt() +
                getRecyclerViewHeight() +
                resources.getDimension(R.dimen.dp_45).toInt() +
                resources.getDimension(R.dimen.dp_45).toInt() +
                resources.getDimension(R.dimen.dp_25).toInt() +
                resources.getDimension(R.dimen.dp_20).toInt() +
                resources.getDimension(R.dimen.dp_30).toInt() +
                resources.getDimension(R.dimen.dp_1).toInt()
    }

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_newcomer_spree

    /**
     * Filling mDataList here means the list is ready before afterLayout and the sizing methods
     * read it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        mDataList.clear()
        args?.getParcelableArrayList<NotLoginNewcomerSpreeBean>(parameter_data_list)?.let {
            it.forEach {
                mDataList.add(it)
            }
        }
    }

    /**
     * The views are set up before setList hands the data to the adapter.
     */
    override fun afterLayout(view: View) {
        if (mDataList.isEmpty()) {
            dismiss()
            return
        }
        initRecyclerView(view)
        initEvent(view)
        setBtnLookCouponText(view)
        mAdapter.setList(mDataList)
    }

    private fun initRecyclerView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_dialog_newcomer_spree).also {
            it.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
            val params = it.layoutParams
            // Forces the list to the same height that settingHeight counted, so the list fits
            // inside the dialog.
            params.height = getRecyclerViewHeight()
            it.layoutParams = params
        }
    }

    private fun initEvent(view: View) {
        view.findViewById<View>(R.id.btn_dialog_newcomer_spree_look_coupon)
            .setOnClickListener { jumpCoupon() }
        view.findViewById<View>(R.id.btn_dialog_newcomer_spree_close)
            .setOnClickListener { dismiss() }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_newcomer_spree_use).also {
            it.setOnClickListener { jumpCoupon() }
            // The label is set in code, so it overrides any text the layout gives this view.
            it.text = "去使用"
        }
    }

    private fun setBtnLookCouponText(view: View) {
        val text = "优惠券已放入您的账户中，点击“优惠券”即可查看"
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_newcomer_spree_look_coupon).also {
            SpannableString(text).also { string ->
                // Underline the quoted "优惠券"
                string.setSpan(UnderlineSpan(), 15, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                it.text = string
            }
        }
    }

    /**
     * Up to two items, it gives their full heights plus bottom margins. From three on, the height
     * is fixed at two and a half items, and the rest scroll. If dp_90 resolves to 270 px and dp_10
     * to 30 px, two items give 600 and four give 540 + 60 + 135 = 735.
     */
    private fun getRecyclerViewHeight(): Int {
        val itemHeight = resources.getDimension(R.dimen.dp_90).toInt()
        val itemMarginBottom = resources.getDimension(R.dimen.dp_10).toInt()
        return mDataList.size.let {
            if (it < 3)
                it * itemHeight + it * itemMarginBottom
            else
                itemHeight * 2 + itemMarginBottom * 2 + itemHeight / 2
        }
    }

    private class RvAdapter : BaseQuickAdapter<NotLoginNewcomerSpreeBean, BaseViewHolder>(R.layout.list_item_newcomer_spree) {

        private val dateFormat = "yyyy.MM.dd"

        override fun convert(holder: BaseViewHolder, item: NotLoginNewcomerSpreeBean) {
            // Null fees default to 0 and a null rate to 0.0, so a partial bean still renders.
            val moneyUnit = context.resources.getString(R.string.money_unit_label)
            val limitFee = item.limitFee ?: 0
            val couponFee = item.couponFee ?: 0
            val rate = item.rate ?: 0.0f
            // Type 1 shows the minimum-spend threshold built from limitFee. Types 2 and 3 show
            // fixed labels, and any other type leaves the text empty.
            val couponThreshold = when (item.couponType) {
                1 -> "满${ValueUtil.money_points_transition(limitFee)}元可用"
                2 -> "立减券"
                3 -> "折扣券"
                else -> ""
            }
            val couponMoney = when (item.couponType) {
                1, 2 -> "$moneyUnit${ValueUtil.money_points_transition(couponFee)}"
                3 -> ValueUtil.discount_rate_transition(rate)
                else -> ""
            }
            val catalogFirstName = item.catalogFirstName ?: ""
            val catalogSecondName = item.catalogSecondName ?: ""
            // Uses the category names that are present: neither gives the store-wide label, one
            // gives that name alone, and both are joined with a dash.
            val couponLimit = when {
                catalogFirstName.isEmpty() && catalogSecondName.isEmpty() -> "全场通用"
                catalogFirstName.isNotEmpty() && catalogSecondName.isEmpty() -> "限:${catalogFirstName}使用"
                catalogFirstName.isEmpty() && catalogSecondName.isNotEmpty() -> "限:${catalogSecondName}使用"
                catalogFirstName.isNotEmpty() && catalogSecondName.isNotEmpty() -> "限:${catalogFirstName}-${catalogSecondName}使用"
                else -> ""
            }
            val timeRange = when (item.validType) {
                // A null validDays would be printed as the text null.
                1 -> "领取后${item.validDays}天失效"
                // Times are multiplied by 1000 before formatting with dateFormat, so they are
                // treated as seconds. A missing start or end becomes 0.
                2 -> "有效期:${TimeUtils.getDateTimerToString(
                    (item.startTime ?: 0L) * 1000,
                    dateFormat
                )}" +
                        "-" + TimeUtils.getDateTimerToString(
                    (item.endTime ?: 0L) * 1000,
                    dateFormat
                )
                else -> ""
            }
            SpannableString(couponMoney).also { string ->
                when (item.couponType) {
                    // For amount types, the sp_16 size covers only the leading currency unit,
                    // whose length sets the span end.
                    1, 2 -> string.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_16).toInt()),
                        0,
                        moneyUnit.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // For discounts, every char except the last is enlarged. A one-char rate
                    // string makes an empty span, and an empty string would give an end of -1.
                    3 -> string.setSpan(
                        AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_16).toInt()),
                        0,
                        couponMoney.length - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                holder.setText(R.id.tv_list_item_newcomer_spree_title, item.name ?: "")
                    .setText(R.id.tv_list_item_newcomer_spree_threshold, couponThreshold)
                    .setText(R.id.tv_list_item_newcomer_spree_limit, couponLimit)
                    .setText(R.id.tv_list_item_newcomer_spree_time_range, timeRange)
                    .setText(R.id.tv_list_item_newcomer_spree_money, string)
            }
        }
    }

    /**
     * FastClickUtil drops repeated taps. The dialog closes only after the navigation call.
     */
    private fun jumpCoupon() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .navigation(context)
        dismiss()
    }
}
