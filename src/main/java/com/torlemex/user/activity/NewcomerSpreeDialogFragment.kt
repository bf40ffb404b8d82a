/*
 * Shows a centered dialog listing the newcomer coupons held by NewcomerSpreeSingle, or closes at
 * once when there are none. Its height is the sum of fixed section heights plus a list height
 * computed from the coupon count. Once shown, it marks the singleton so the dialog counts as
 * displayed. Both action buttons route to the coupon page when logged in, or to phone login
 * otherwise, and then dismiss. The inner adapter turns each coupon's type, amounts, category names
 * and validity window into display text.
 */
package com.torlemex.user.activity

import android.text.SpannableString
import android.text.Spanned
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
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.activity.NewcomerSpreeSingle
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R

class NewcomerSpreeDialogFragment : BaseDialogFragment() {

    private val mAdapter by lazy { RvAdapter() }

    private val mDataList by lazy {
        // Falls back to an empty list when the singleton or its coupons are null; afterLayout
        // treats that as nothing to show.
        NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons ?: arrayListOf()
    }

    companion object {
        fun show(fm: FragmentManager) {
            NewcomerSpreeDialogFragment().run {
                show(fm, this::class.java.name)
            }
        }
    }

    /**
     * The height must track the layout's sections: the fixed dimens plus getRecyclerViewHeight, so
     * it grows with the coupon count up to the cap.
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

    /**
     * Full screen width minus a dp_28 margin on each side.
     */
    override fun settingWidth(): Int =
        resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_28).toInt() * 2

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun settingGravity(): Int = Gravity.CENTER

    override fun afterLayoutRes(): Int = R.layout.dialog_newcomer_spree

    override fun afterLayout(view: View) {
        // With no coupons the dialog closes before the shown flag is set.
        if (mDataList.isEmpty()) {
            dismiss()
            return
        }
        // Marks the dialog as already shown only after it is known to have content.
        NewcomerSpreeSingle.createNewcomerSpreeSingle()?.run { isAlreadyShowDialog = true }
        initRecyclerView(view)
        initEvent(view)
        setBtnLookCouponText(view)
        // Data is set last, after the RecyclerView has its adapter and fixed height.
        mAdapter.setList(mDataList)
    }

    private fun initRecyclerView(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_dialog_newcomer_spree).run {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
            // Forces the list height to the computed value, so three or more coupons scroll inside
            // it instead of stretching the dialog.
            layoutParams = layoutParams.apply { height = getRecyclerViewHeight() }
        }
    }

    private fun initEvent(view: View) {
        view.findViewById<View>(R.id.btn_dialog_newcomer_spree_look_coupon)
            .setOnClickListener { jumpCoupon() }
        view.findViewById<View>(R.id.btn_dialog_newcomer_spree_close)
            .setOnClickListener { dismiss() }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_newcomer_spree_use).run {
            setOnClickListener { jumpCoupon() }
            // The same jump is wired to both the look-coupon text and this button.
            text = "去使用"
        }
    }

    private fun setBtnLookCouponText(view: View) {
        val msg = "优惠券已放入您的账户中，点击“优惠券”即可查看"
        //加入特殊符号，优惠券字样样式改变
        val tvClick = view.findViewById<AppCompatTextView>(R.id.btn_dialog_newcomer_spree_look_coupon)
        // The span covers characters 15 to 17, because the end index is exclusive: the word 优惠券
        // inside the quotation marks, after the opening mark at index 14. Editing msg means moving
        // these indices too.
        val sStart = 15
        val sEnd = 18
        val style = SpannableString(msg)
        //部分文字添加下划线
        style.setSpan(UnderlineSpan(), sStart, sEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvClick.text = style
    }

    /**
     * 高度 优惠券列表商品高度 + 间距
     */
    private fun getRecyclerViewHeight(): Int {
        val itemHeight = resources.getDimension(R.dimen.dp_90).toInt()
        val itemSpace = resources.getDimension(R.dimen.dp_10).toInt()
        val count = mDataList.size
        // Below three items the list shows each item plus its spacing, for example 2 × (90 + 10) =
        // 200 when item = 90 and space = 10. From three items on, the height is capped at two full
        // items plus half of the next, 45 + 180 + 20 = 245, which hints that the list scrolls.
        return if (count < 3) (itemHeight * count) + (itemSpace * count)
        else itemHeight / 2 + ((itemHeight * 2) + (itemSpace * 2))
    }

    private fun isLogin(): Boolean = LoginResultHelp.isUserLogin()

    /**
     * 跳转优惠券界面
     */
    private fun jumpCoupon() {
        // Taps that FastClickUtil reports as too quick are ignored, so repeated taps do not open
        // the page twice.
        if (FastClickUtil.isFastClick()) {
            return
        }
        // When not logged in, the user is sent to phone login instead of the coupon page.
        val path = if (isLogin()) {
            "/user/activity/coupon"
        } else {
            "/app/activity/loginInputPhone"
        }
        ARouter.getInstance().build(path).navigation(context)
        // Dismissed after navigation starts, on either route.
        dismiss()
    }

    internal class RvAdapter :
        BaseQuickAdapter<LoginResultBean.CouponChildBean, BaseViewHolder>(
            R.layout.list_item_newcomer_spree, null
        ) {

        private val dateFormat = "yyyy.MM.dd"

        override fun convert(holder: BaseViewHolder, item: LoginResultBean.CouponChildBean) {
            // Coupon fees are in cents and are formatted by ValueUtil. Missing numeric fields
            // default to 0, and the times are second timestamps scaled by 1000 below.
            val moneyLabel = context.resources.getString(R.string.money_unit_label)
            /**
             * 优惠券门槛价格 分
             */
            val limitFee = item.limitFee ?: 0
            /**
             * 优惠券减免金额 分
             */
            val couponFee = item.couponFee ?: 0
            /**
             * 折扣卷折扣
             * 折扣率 0.95= 95折 百分比
             */
            val rate = item.rate ?: 0f
            /**
             * 开始时间 秒级别时间戳
             */
            val startTime = item.validStartTime ?: 0L
            /**
             * 结束时间
             */
            val endTime = item.validEndTime ?: 0L
            // Type 1 is a threshold coupon, 2 is an instant reduction, and 3 is a discount; any
            // other value gets empty threshold and money text.
            val type = item.couponType
            //优惠券使用门槛描述
            val describeThreshold = when (type) {
                1 -> {
                    "满" + ValueUtil.money_points_transition(limitFee) + "元可用"
                }
                2 -> {
                    "立减券"
                }
                3 -> {
                    "折扣券"
                }
                else -> ""
            }
            //优惠券价格描述
            val describeMoney = when (type) {
                1, 2 -> {
                    moneyLabel + ValueUtil.money_points_transition(couponFee)
                }
                3 -> {
                    ValueUtil.discount_rate_transition(rate)
                }
                else -> ""
            }
            val firstName = item.catalogFirstName ?: ""
            val childName = item.catalogSecondName ?: ""
            // Builds the category scope from the two names, for example first "A" with an empty
            // second gives "限:A使用", and both present gives "限:A-B使用".
            val label = when {
                firstName.isEmpty() && childName.isEmpty() -> {
                    "全场通用"
                }
                firstName.isNotEmpty() && childName.isEmpty() -> {
                    "限:${firstName}使用"
                }
                firstName.isEmpty() && childName.isNotEmpty() -> {
                    "限:${childName}使用"
                }
                else -> {
                    "限:${firstName}-${childName}使用"
                }
            }
            // 优惠券时间段描述
            val timeRangeDescribe =
                "有效期:${TimeUtils.getDateTimerToString(startTime * 1000, dateFormat)}-${
                    TimeUtils.getDateTimerToString(endTime * 1000, dateFormat)
                }"
            // The span range depends on describeMoney's layout, so it must be edited together with
            // the when blocks above.
            val priceSpannableString = SpannableString(describeMoney).also {
                val sContext = context
                when (item.couponType) {
                    1, 2 -> {
                        val styleSized =
                            AbsoluteSizeSpan(sContext.resources.getDimension(R.dimen.sp_16).toInt())
                        //放大货币单位部分的字体
                        it.setSpan(styleSized, 0, moneyLabel.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    3 -> {
                        val styleSized =
                            AbsoluteSizeSpan(sContext.resources.getDimension(R.dimen.sp_16).toInt())
                        // For discounts the whole text except its last character is sized;
                        // coerceAtLeast(0) keeps the end valid when the text is empty.
                        it.setSpan(styleSized, 0, (describeMoney.length - 1).coerceAtLeast(0), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                }
            }
            holder.setText(
                R.id.tv_list_item_newcomer_spree_title,
                item.name ?: ""
            )
                .setText(R.id.tv_list_item_newcomer_spree_threshold, describeThreshold)
                .setText(R.id.tv_list_item_newcomer_spree_limit, label)
                .setText(R.id.tv_list_item_newcomer_spree_time_range, timeRangeDescribe)
                .setText(R.id.tv_list_item_newcomer_spree_money, priceSpannableString)


        }
    }
}
