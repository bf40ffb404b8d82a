/*
 * Binds one row of a multi-type order list for a shoe-wash service order: status text, a merchant
 * label, a nested list of wash items, a styled price summary and a bar of action buttons chosen by
 * the order's state. For each bound OrderListBean, convert calls initChildRecyclerView,
 * setOrderMoneyValue and setBottomOperatingView in turn. Button taps go to nullable callback
 * fields that the host assigns, and those fields are read only when a button is tapped. Tapping
 * the row or any nested item opens the order details route through jumpOrderWashDetails, which
 * drops taps that FastClickUtil reports as too fast.
 */
package com.torlemex.common.ui.order

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.R
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.utils.ValueUtil

/**
 * 〈列表样式数据模型_鞋靴洗护服务订单〉
 */

internal class OrderListTypeWashProvider : BaseItemProvider<OrderListBean>() {

    /**
     * Resource-backed values are lazy, so they are read from the provider's context on first use
     * rather than at construction; moneyUnit is also handed to every ChildAdapter.
     */
    private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * dp12 is the gap between nested items and dp15 the left and right edge spacing; both are
     * truncated to Int where used.
     */
    private val dp12 by lazy { context.resources.getDimension(R.dimen.dp_12) }
    private val dp15 by lazy { context.resources.getDimension(R.dimen.dp_15) }

    /**
     * Nested adapter that shows one row per wash item of an order; it takes the currency unit from
     * the outer provider instead of reading it itself.
     */
    private class ChildAdapter(val moneyUnit: String) :
        BaseQuickAdapter<OrderListBean.MemberOrderWashGood, BaseViewHolder>(
            R.layout.list_item_order_list_type_wash_child_sku, null
        ) {

        /**
         * Corner radius for the item photo, truncated to whole pixels when passed to the loader.
         */
        private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(holder: BaseViewHolder, item: OrderListBean.MemberOrderWashGood) {
            // If the photo view is absent from the layout, the image step is skipped and the text
            // fields are still set.
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_type_wash_child_sku_photo)
                ?.let { view ->
                    view.glideRoundLoader(
                        view = holder.itemView,
                        path = item.photoPath,
                        radius = photoRadius.toInt()
                    )

                }
            holder.setText(R.id.tv_list_item_order_list_type_wash_child_sku_name, item.projectName)
                .setText(R.id.tv_list_item_order_list_type_wash_child_sku_material, item.skuName)
                .setText(R.id.tv_list_item_order_list_type_wash_child_sku_des, item.description)

            setServicePriceValue(
                holder.getViewOrNull(
                    R.id.tv_list_item_order_list_type_wash_child_sku_price
                ), item.skuPrice
            )
        }

        /**
         * Builds unit plus price and resizes only the price up to its last three characters to
         * sp_14. For example, with a one-character unit and a five-character priceStr, money has
         * length 6 and the span covers indices 1 to 3, the first two price characters. priceStr
         * needs at least three characters, or start passes end and setSpan throws.
         */
        private fun setServicePriceValue(tv: AppCompatTextView?, price: Int) {
            val priceStr = ValueUtil.money_points_transition(price)
            val money = moneyUnit + priceStr
            SpannableString(money).apply {
                this.setSpan(
                    AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14)
                        .toInt()), money.length - priceStr.length, money.length - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.also { tv?.text = it }
        }
    }

    /**
     * Action callbacks set by the host. Each receives the bound order, and a null callback makes
     * its button do nothing when tapped. They are read at tap time, so they can be assigned after
     * rows are bound.
     */
    var mOperationClickCallPhoneListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickSaveImageListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderEvaluateListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderPayListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderCancelListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderLookExceptionListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderConfirmExceptionListener: ((bean: OrderListBean) -> Unit)? = null
    var mOperationClickOrderConfirmReceiveListener: ((bean: OrderListBean) -> Unit)? = null


    /**
     * The multi-type adapter routes rows whose item type is 210 to this provider and inflates
     * layoutId for them.
     */
    override val itemViewType: Int get() = 210
    override val layoutId: Int get() = R.layout.list_item_order_list_type_wash


    /**
     * Row-level click: runs the base handling, then opens the details for the tapped order.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: OrderListBean, position: Int) {
        super.onClick(helper, view, data, position)
        jumpOrderWashDetails(data)
    }

    /**
     * Runs on every bind, including when a recycled view is reused for another order, so each view
     * it touches is reset for the new item.
     */
    override fun convert(helper: BaseViewHolder, item: OrderListBean) {
        val serviceBusinessNameStr = "服务商家：${item.businessName}"
        helper.setText(
            R.id.tv_list_item_order_list_wash_state,
            OrderStateUtil.getOrderWashStateStr(item.state))
            .setText(
                R.id.tv_list_item_order_list_wash_service_business_name,
                serviceBusinessNameStr
            )
        // 子布局内容
        initChildRecyclerView(helper.getViewOrNull(R.id.rv_list_item_order_list_wash), item)

        //总付款
        setOrderMoneyValue(
            helper.getViewOrNull(
                R.id.tv_list_item_order_list_wash_total_money
            ), item
        )

        //设置底部按钮
        setBottomOperatingView(helper, item)
    }


    private fun initChildRecyclerView(rv: RecyclerView?, item: OrderListBean) {
        // The decoration is added only when the RecyclerView has none yet, because convert runs
        // again on recycled views and adding one per bind would stack the spacing.
        if ((rv?.itemDecorationCount ?: 0) < 1) {
            rv?.addItemDecoration(
                CMMainLinearItemDecoration(dp12.toInt())
                    .apply {
                        this.setLeftEdgeSpacing(dp15.toInt())
                        this.setRightEdgeSpacing(dp15.toInt())
                    }
            )
        }

        // A fresh adapter is created for each bind, so the nested list shows only the current
        // order's wash items, and its item clicks open the same details as the row. If rv is null
        // the adapter is never attached, but the list and listener are still set on it.
        val adapter = ChildAdapter(moneyUnit)
        rv?.adapter = adapter
        adapter.setList(item.memberOrderWashGoods)

        //设置Adapter的点击监听
        adapter.setOnItemClickListener { _, _, _ ->
            jumpOrderWashDetails(item)
        }
    }


    //总付款
    private fun setOrderMoneyValue(tv: AppCompatTextView?, item: OrderListBean) {
        // Total before discount, in the same integer units as the fields: the traffic fee plus
        // quantity times unit price for each wash item. For example, trafficFee 500 with items
        // 2×1000 and 1×1500 gives 4000.
        var m100shoeCleaningCount = 0

        m100shoeCleaningCount += item.trafficFee

        item.memberOrderWashGoods?.forEach {
            m100shoeCleaningCount += it.quantity * it.skuPrice
        }


        // A missing coupon counts as zero, both for the subtraction and for whether the discount
        // text appears.
        val couponFee = item.couponFee ?: 0


        // Only state 0, the state that shows Pay and Cancel, computes the amount as total minus
        // coupon; every other state shows the order's payFee.
        val hasPayFee = when (item.state) {
            0 -> m100shoeCleaningCount - couponFee

            else -> item.payFee
        }

        // In state 0 a negative result becomes 1 and zero stays zero, so total 4000 with coupon
        // 5000 gives -1000 and shows 1. Other states keep payFee unchanged.
        val realMoneyCount = when (item.state) {
            0 -> if (hasPayFee < 0) {
                1
            } else {
                hasPayFee
            }//需付款
            else -> hasPayFee
        }

        val formatNumberStr = ValueUtil.money_points_transition(realMoneyCount)
        // The discount segment is included only when couponFee > 0.
        val allowance = "，优惠$moneyUnit${ValueUtil.money_points_transition(couponFee)}"

        // The trailing segment is two spaces, a due label for state 0 or a paid label otherwise,
        // then the unit and amount. Its length locates the spans below.
        val actualPayment = "  ${
            if (item.state == 0) {
                "需付款"
            } else {
                "实付款"
            }
        }$moneyUnit$formatNumberStr"

        // The full line is total, then optional discount, then the payment segment; the 4000/1000
        // example in state 0 lists total 4000, discount 1000 and due 3000, each formatted.
        val money =
            "总价" + moneyUnit +
                    ValueUtil.money_points_transition(m100shoeCleaningCount) +
                    (if (couponFee > 0) allowance else "") +
                            actualPayment


        // dp1 holds a font family name from resources, used by the TypefaceSpan.
        val dp1 = context.resources.getString(R.string.font_typeface_medium)

        // Colour and typeface cover the whole payment segment, counted back from the end because
        // it is always last. The larger size covers only the formatted amount minus its last three
        // characters, so formatNumberStr needs at least three characters.
        val withFormatStr = SpannableString(money).apply {
            this.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
                money.length - actualPayment.length,
                money.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            this.setSpan(
                TypefaceSpan(dp1),
                money.length - actualPayment.length,
                money.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //实付款/需付款-钱的数值
            this.setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
                money.length - formatNumberStr.length,
                money.length - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        tv?.text = withFormatStr
    }


    //设置底部按钮
    private fun setBottomOperatingView(helper: BaseViewHolder, item: OrderListBean) {
        // Whether the whole action bar shows depends on the state and, for some states, on whether
        // express exception or express query data is present.
        val isShow = getBottomOperatingVisibility(
            item.state,
            item.orderExpressExceptionBean,
            item.orderExpressQueryResponse
        )


        helper.getViewOrNull<View>(R.id.include_list_item_order_list_wash_operating_btn)
            ?.let {
                it.visibility = if (isShow) View.VISIBLE else View.GONE
            }


        // Inner buttons are updated only when the bar is visible; while it is hidden they keep
        // settings from an earlier bind but cannot be seen.
        if (isShow) {
            // Each button gets its visibility from its state rule and a listener that forwards the
            // current item, so a recycled row never calls back with a previous order.
            val orderCancel = getBtnOrderCancelVisibility(item.state)

            helper.getViewOrNull<View>(R.id.btn_list_item_order_list_wash_operating_order_cancel)
                ?.let {
                    it.visibility = if (orderCancel) View.VISIBLE else View.GONE
                    it.setOnClickListener {
                        mOperationClickOrderCancelListener?.invoke(item)
                    }
                }

            val callPhone = getBtnCallPhoneVisibility(item.state)
            helper.getViewOrNull<View>(R.id.btn_list_item_order_list_wash_operating_call_phone)
                ?.let {
                    it.visibility = if (callPhone) View.VISIBLE else View.GONE
                    it.setOnClickListener {
                        mOperationClickCallPhoneListener?.invoke(item)
                    }
                }

            // The save-image button is hidden whatever the state, although its listener is still
            // attached.
            helper.getViewOrNull<View>(R.id.btn_list_item_order_list_wash_operating_save_image)
                ?.let {
                    it.visibility = View.GONE
                    it.setOnClickListener {
                        mOperationClickSaveImageListener?.invoke(item)
                    }
                }


            // Look exception appears for states 2–4 and 7–9 when an exception record exists.
            val lookException = getBtnLookExceptionVisibility(
                item.state,
                item.orderExpressExceptionBean
            )
            helper.getViewOrNull<View>(
                R.id.btn_list_item_order_list_wash_operating_look_exception
            )?.let {
                it.visibility = if (lookException) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    mOperationClickOrderLookExceptionListener?.invoke(item)
                }
            }


            val pay = getBtnPayVisibility(item.state)
            helper.getViewOrNull<View>(R.id.btn_list_item_order_list_wash_operating_pay)
                ?.let {
                    it.visibility = if (pay) View.VISIBLE else View.GONE
                    it.setOnClickListener {
                        mOperationClickOrderPayListener?.invoke(item)
                    }
                }


            val confirmException = getBtnConfirmExceptionVisibility(
                item.state,
                item.orderExpressExceptionBean
            )
            helper.getViewOrNull<View>(
                R.id.btn_list_item_order_list_wash_operating_confirm_exception
            )?.let {
                it.visibility = if (confirmException) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    mOperationClickOrderConfirmExceptionListener?.invoke(item)
                }
            }

            val confirmReceive = getBtnConfirmReceiveVisibility(item.state)
            helper.getViewOrNull<View>(
                R.id.btn_list_item_order_list_wash_operating_confirm_receive
            )?.let {
                it.visibility = if (confirmReceive) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    mOperationClickOrderConfirmReceiveListener?.invoke(item)
                }
            }

            val evaluate = getBtnEvaluateVisibility(item.state)
            helper.getViewOrNull<View>(
                R.id.btn_list_item_order_list_wash_operating_evaluate
            )?.let {
                it.visibility = if (evaluate) View.VISIBLE else View.GONE
                it.setOnClickListener {
                    mOperationClickOrderEvaluateListener?.invoke(item)
                }
            }
        }
    }


    /**
     * A null exception record maps to -1, which never equals 0, so the button stays hidden. For
     * example, state 8 with exception state 0 shows it; state 8 with no record hides it.
     */
    private fun getBtnConfirmExceptionVisibility(
        state: Int,
        orderExpressExceptionBean: OrderListBean.OrderExpressExceptionBean?,
    ): Boolean = when (state) {
        2,
        3,
        4,
        -> {
            val exceptionState = orderExpressExceptionBean?.state ?: -1
            exceptionState == 0
        }

        7,
        8,
        9,
        -> {
            val exceptionState = orderExpressExceptionBean?.state ?: -1
            exceptionState == 0
        }

        else -> false
    }

    /**
     * Evaluate shows for state 10 only.
     */
    private fun getBtnEvaluateVisibility(state: Int): Boolean = when (state) {
        10,
        -> true

        else -> false
    }

    /**
     * Confirm receive shows for state 9 only.
     */
    private fun getBtnConfirmReceiveVisibility(state: Int): Boolean = when (state) {
        9,
        -> true

        else -> false
    }

    private fun getBtnLookExceptionVisibility(
        state: Int,
        orderExpressExceptionBean: OrderListBean.OrderExpressExceptionBean?,
    ): Boolean = when (state) {
        2,
        3,
        4,
        -> {
            orderExpressExceptionBean != null
        }

        7,
        8,
        9,
        -> {
            orderExpressExceptionBean != null
        }

        else -> false
    }


    /**
     * Cancel and pay both show only for state 0.
     */
    private fun getBtnOrderCancelVisibility(state: Int): Boolean = when (state) {
        0,
        -> true

        else -> false
    }

    /**
     * Call phone shows for states 1–4 and 7–9; states 0 and 10 and any other value hide it.
     */
    private fun getBtnCallPhoneVisibility(state: Int): Boolean = when (state) {

        1,
        2,
        3,
        4,
        7,
        8,
        9,
        -> true

        else -> false
    }

    /**
     * Returns true only for state 1.
     */
    private fun getBtnSaveImageVisibility(state: Int): Boolean = when (state) {
        1,
        -> true

        else -> false
    }

    private fun getBtnPayVisibility(state: Int): Boolean = when (state) {
        0,
        -> true

        else -> false
    }


    //底部操作按钮是否可见
    private fun getBottomOperatingVisibility(
        state: Int,
        orderExpressExceptionBean: OrderListBean.OrderExpressExceptionBean?,
        orderExpressQueryResponse: OrderListBean.OrderExpressQueryResponse?,
    ): Boolean = when (state) {

        // States 0, 1, 2 and 10 always show the bar, states 3 and 4 need an exception record,
        // states 7–9 need an express query response, and anything else hides it. For example,
        // state 3 without an exception record hides the bar even though the call-phone rule allows
        // state 3.
        0,
        1,
        2,
        10,
        -> true


        3,
        4,
        -> {
            orderExpressExceptionBean != null
        }


        7,
        8,
        9,
        -> {
            orderExpressQueryResponse != null
        }


        else -> {
            false
        }

    }

    /**
     * 跳转订单详情
     */
    private fun jumpOrderWashDetails(bean: OrderListBean?) {
        // Repeated taps in quick succession are ignored, so the details screen opens once.
        if (FastClickUtil.isFastClick()) return
        // Opens the details screen by route path and passes the order number under the key
        // "parameter_order_no"; a null bean sends a null number.
        ARouter.getInstance()
            .build("/shoes/activity/shoesOrderDetails")
            .withString("parameter_order_no", bean?.orderNo)
            .navigation()
    }
}
