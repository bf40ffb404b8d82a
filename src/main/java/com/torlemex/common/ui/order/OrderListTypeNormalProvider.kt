/*
 * Renders one normal-order row in a multi-type order list. convert takes the first goods entry for
 * the title, status and goods text, then calls helpers for the traffic fee, the price summary
 * spans, a nested list of add-on sub-orders and the operation buttons. Separate when-tables keyed
 * on the order state and lastSubOrderState decide each button's visibility, label and click
 * action, so a state change must be made in all of them together. Button taps go to an optional
 * listener. Row and sub-order taps open the detail page through ARouter. Amounts are integers
 * formatted by ValueUtil.money_points_transition.
 */
package com.torlemex.common.ui.order

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.R
import com.torlemex.common.utils.ValueUtil

/**
 * desc   : 普通订单
 */
internal class OrderListTypeNormalProvider : BaseItemProvider<OrderListBean>() {

    /**
     * Fetched once on first use inside a bind, when the provider already has its context. It
     * prefixes the traffic fee and the summary amounts but not the unit price, which uses "¥".
     */
    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    /**
     * Optional. Every callback is invoked with ?., so button taps do nothing until
     * setOperationViewClickListener supplies a listener.
     */
    private var mNormalOperationViewClickListener: OrderListAdapter.OnNormalOperationViewClickListener? = null

    /**
     * The multi-type adapter sends items whose type resolves to 209 to this provider.
     */
    override val itemViewType: Int get() = 209

    override val layoutId: Int get() = R.layout.list_item_order_list_normal

    fun setOperationViewClickListener(listenerNormal: OrderListAdapter.OnNormalOperationViewClickListener?) {
        mNormalOperationViewClickListener = listenerNormal
    }

    /**
     * A tap anywhere on the row opens the order detail page. The operation buttons have their own
     * listeners set in setOperationView.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: OrderListBean, position: Int) {
        super.onClick(helper, view, data, position)
        jumpOrderDetails(data)
    }

    override fun convert(helper: BaseViewHolder, item: OrderListBean) {
        // Only the first goods entry is shown. A null or empty list gives null, and the defaults
        // below apply: quantity 1 ("x1"), 0 minutes and an empty description.
        val goods = item.memberOrderWashGoods?.firstOrNull()
        val goodsExt = item.getGoodsExt(goods)
        val count = "x${goods?.quantity ?: 1}"
        val des = "服务时长：${goodsExt?.times ?: 0}分钟 ${goods?.description ?: ""}"
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_list_normal)?.let {
            it.glideRoundLoader(
                mView = helper.itemView,
                url = goods?.photoPath,
                radius = context.resources.getDimension(R.dimen.dp_5).toInt()
            )
        }
        // The title falls back to businessName when nickName is null or empty.
        helper.setText(
            R.id.tv_list_item_order_list_normal_title,
            item.nickName.isNullOrEmpty().let {
                if (it) item.businessName else item.nickName
            }
        ).setText(
            R.id.tv_list_item_order_list_normal_status,
            OrderStateUtil.getOrderNormalStateStr(item.state, item.lastSubOrderState ?: -1)
        ).setTextColor(
            R.id.tv_list_item_order_list_normal_status,
            ContextCompat.getColor(context, getStatusColor(item.state))
        ).setText(
            R.id.tv_list_item_order_list_normal_name, goods?.projectName
        ).setText(
            R.id.tv_list_item_order_list_normal_sku, goods?.catalogSecondName
        ).setText(
            R.id.tv_list_item_order_list_normal_count, count
        ).setText(
            R.id.tv_list_item_order_list_normal_des, des
        )
        // Each helper writes its own views. Every branch sets state explicitly because the holder
        // is recycled across items.
        setTrafficFeeTextView(helper, item.trafficFee)
        setMoneyRelatedTextViews(helper, item)
        initRecyclerView(helper, item)
        setOperationView(helper, item)
    }

    /**
     * 设置上门费
     */
    private fun setTrafficFeeTextView(holder: BaseViewHolder, trafficFee: Int) {
        val label = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_list_normal_traffic_fee_label)
        val des = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_list_normal_traffic_fee_des)
        val fee = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_list_normal_traffic_fee)
        // A zero or negative fee hides the label, the description and the amount together.
        if (trafficFee > 0) {
            label.visibility = View.VISIBLE
            des.visibility = View.VISIBLE
            fee.visibility = View.VISIBLE
            val money = ValueUtil.money_points_transition(trafficFee)
            val result = "$moneyUnit$money"
            // The enlarged range starts after the currency unit and ends three characters before
            // the end. This assumes the formatted amount ends in a three-character fractional
            // part, so only the integer part grows to sp_14.
            SpannableString(result).apply {
                // 金额的整数部分
                setSpan(
                    AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
                    moneyUnit.length,
                    length - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                fee.text = this
            }
        } else {
            label.visibility = View.GONE
            des.visibility = View.GONE
            fee.visibility = View.GONE
        }
    }

    /**
     * 设置金额相关控件
     */
    private fun setMoneyRelatedTextViews(holder: BaseViewHolder, item: OrderListBean) {
        val good = item.memberOrderWashGoods?.firstOrNull()
        val count = good?.quantity ?: 1
        val price = good?.skuPrice ?: 0
        // The total is recomputed from the first goods entry. For example, quantity 2 × skuPrice
        // 5000 + trafficFee 1000 = 11000.
        val total = count * price + item.trafficFee
        val coupon = item.couponFee ?: 0
        // 待支付状态需付款为总额减去优惠，其余状态为实付金额
        val payment = if (item.state == 0) total - coupon else item.payFee
        val actualPay = if (item.state == 0) {
            // A negative amount due in state 0 is replaced by 1. Zero stays 0.
            if (payment >= 0) payment else 1
        } else {
            payment
        }
        val totalResult = ValueUtil.money_points_transition(actualPay)
        // The suffix starts with two spaces. The colour and typeface spans below are measured from
        // the end of the text by this suffix's length, so the spaces are included in them.
        val totalDesSpan = "  ${if (item.state == 0) "需付款" else "实付款"}$moneyUnit$totalResult"
        val totalDesText = StringBuilder().apply {
            append("总价")
            append(moneyUnit)
            append(ValueUtil.money_points_transition(total))
            // The coupon segment is appended only when the coupon is positive. A null coupon was
            // already turned into 0.
            if (coupon > 0) { // 优惠金额大于0
                append("，")
                append("优惠")
                append(moneyUnit)
                append(ValueUtil.money_points_transition(coupon))
            }
            append(totalDesSpan)
        }
        // The unit price is shown separately and uses the "¥" prefix from setPriceText.
        setPriceText(holder, R.id.tv_list_item_order_list_normal_price, price)
        // Every span is anchored to the end of totalDesText, because totalDesSpan is always its
        // last part whether or not the coupon segment is present.
        SpannableString(totalDesText).apply {
            // 需付款或实付款颜色
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
                totalDesText.length - totalDesSpan.length,
                totalDesText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 需付款或实付款字体加粗
            setSpan(
                TypefaceSpan(context.resources.getString(R.string.font_typeface_medium)),
                totalDesText.length - totalDesSpan.length,
                totalDesText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 付款金额整数部分大小（变大）
            val allDesLength = totalResult.length
            // This range runs from the start of the formatted payable amount (its last
            // allDesLength characters) to three characters before the end, which enlarges the
            // integer part to sp_20.
            setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
                totalDesText.length - allDesLength,
                totalDesText.length - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(R.id.tv_list_item_order_list_normal_total, this)
        }
    }

    /**
     * 初始化 RecyclerView, 加钟加价单
     *
     * @param holder BaseViewHolder
     * @param item   OrderListBean
     */
    private fun initRecyclerView(holder: BaseViewHolder, item: OrderListBean) {
        // Each bind creates a fresh adapter and layout manager for the nested sub-order list.
        val childRvAdapter = PlusOrderAdapter(this@OrderListTypeNormalProvider)
        val childRv = holder.getView<RecyclerView>(R.id.rv_list_item_order_list_normal_plus_order)
        childRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        childRv.adapter = childRvAdapter
        // With nested scrolling off, the inner list does not scroll on its own inside the outer
        // list.
        childRv.isNestedScrollingEnabled = false
        // The list is hidden only when orderSubList is an empty list.
        childRv.visibility = if (item.orderSubList?.isEmpty() == true) View.GONE else View.VISIBLE
        childRvAdapter.setList(item.orderSubList)
        // Tapping any sub-order opens the parent order's detail page, not a sub-order page.
        childRvAdapter.setOnItemClickListener { _, _, _ ->
            jumpOrderDetails(item)
        }
    }

    /**
     * 设置操作区域相关控件
     */
    private fun setOperationView(holder: BaseViewHolder, item: OrderListBean) {
        val operationVisibility = getOperationVisibility(item.state)
        // The operation area is visible for states 0, 3, 4, 5 and 9.
        holder.getView<View>(R.id.ll_list_item_order_list_normal_operation)
            .visibility = if (operationVisibility) View.VISIBLE else View.GONE
        // The call-police button is decided separately from the operation area. States 3 and 4
        // fall inside the visible area.
        val callPoliceBtnVisibility = getCallPoliceBtnVisibility(item.state)
        holder.getView<AppCompatTextView>(R.id.btn_list_item_order_list_normal_operation_call_police)
            .apply {
                visibility = if (callPoliceBtnVisibility) View.VISIBLE else View.GONE
                if (callPoliceBtnVisibility) {
                    setOnClickListener {
                        // layoutPosition is read when the click happens, as in the center and
                        // right listeners.
                        mNormalOperationViewClickListener?.onCallThePolice(holder.layoutPosition, item)
                    }
                } else {
                    // Clearing the listener stops a recycled view from firing the previous item's
                    // callback.
                    setOnClickListener(null)
                }
            }
        val centerButton = holder.getView<AppCompatTextView>(R.id.btn_list_item_order_list_normal_operation_center)
        val rightButton = holder.getView<AppCompatTextView>(R.id.btn_list_item_order_list_normal_operation_right)
        // When the area is hidden, the two buttons keep their old visibility but lose their
        // listeners.
        if (operationVisibility) {
            // State 1 returns true here but never reaches this point, because the operation area
            // is hidden for state 1.
            val centerBtnVisibility = getCenterBtnVisibility(item.state, item.lastSubOrderState ?: -1)
            val rightBtnVisibility = getRightBtnVisibility(item.state)
            centerButton.visibility = if (centerBtnVisibility) View.VISIBLE else View.GONE
            rightButton.visibility = if (rightBtnVisibility) View.VISIBLE else View.GONE
            if (centerBtnVisibility) { // 中间按钮有显示
                centerButton.text = getCenterBtnString(item.state, item.lastSubOrderState ?: -1)
                // The listener is resolved at tap time with holder.layoutPosition, so it gets the
                // row's current position. A null result makes the tap do nothing.
                centerButton.setOnClickListener {
                    getCenterBtnClickListener(holder.layoutPosition, item)?.onClick(it)
                }
            } else { // 中间按钮没有显示
                centerButton.setOnClickListener(null)
            }
            if (rightBtnVisibility) { // 右侧按钮有显示
                rightButton.text = getRightBtnString(item.state, item.lastSubOrderState ?: -1)
                rightButton.setOnClickListener {
                    getRightBtnClickListener(holder.layoutPosition, item)?.onClick(it)
                }
            } else { // 右侧按钮没有显示
                rightButton.setOnClickListener(null)
            }
        } else { // 没有操作按钮相关控件显示
            centerButton.setOnClickListener(null)
            rightButton.setOnClickListener(null)
        }
    }

    /**
     * 获取订单状态对应的颜色
     */
    private fun getStatusColor(status: Int): Int {
        return when (status) {
            // States 5–9 and 11 are grey, state 10 is green, and every other state, including 0–4,
            // is red.
            5, 6, 7, 8, 9, 11 -> R.color.color_text_999999
            10 -> R.color.color_text_1EC871
            else -> R.color.color_text_F14849
        }
    }

    /**
     * 是否显示操作区域
     * @param status 订单状态
     * @return 是否显示操作区域
     */
    private fun getOperationVisibility(status: Int): Boolean {
        return when (status) {
            0, 9, 3, 4, 5 -> true
            else -> false
        }
    }

    /**
     * 是否显示中间按钮
     * @param status            订单状态
     * @param lastSubOrderState 子订单状态
     * @return 是否显示
     */
    private fun getCenterBtnVisibility(status: Int, lastSubOrderState: Int): Boolean {
        return when (status) {
            0, 1, 9 -> true
            // In state 3 the centre button shows only while the sub-order state is 0 or 1. This
            // matches getCenterBtnString and getCenterBtnClickListener.
            3 -> lastSubOrderState == 0 || lastSubOrderState == 1
            else -> false
        }
    }

    /**
     * 获取中间按钮状态对应的文字
     * @param status            订单状态
     * @param lastSubOrderState 子订单状态
     * @return 文字
     */
    private fun getCenterBtnString(status: Int, lastSubOrderState: Int): String {
        return when (status) {
            0 -> "取消订单" // 待支付
            9 -> "取消退款"
            3 -> {
                when (lastSubOrderState) { // 子订单
                    0, 1 -> {
                        "拒绝加价"
                    }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * 获取默认中间按钮的点击监听
     * @param position 下标
     * @param bean     数据
     * @return OnClickListener
     */
    private fun getCenterBtnClickListener(position: Int, bean: OrderListBean): View.OnClickListener? {
        // -1 stands for a missing sub-order state, so state 3 with no sub-order yields no
        // listener.
        val lastSubOrderState = bean.lastSubOrderState ?: -1 // 子订单
        return when (bean.state) { // 订单状态
            0 -> View.OnClickListener { // 待支付
                mNormalOperationViewClickListener?.onCancelOrder(position, bean) // 取消订单
            }
            9 -> { // 取消退款
                View.OnClickListener {
                    mNormalOperationViewClickListener?.onCancelRefund(position, bean)
                }
            }
            // Same condition as getCenterBtnVisibility, so a visible centre button in state 3
            // always has the refuse action.
            3 -> {
                if (lastSubOrderState == 0
                    || lastSubOrderState == 1
                ) {  // 拒绝加价
                    View.OnClickListener {
                        mNormalOperationViewClickListener?.onRefusePlusOrder(position, bean)
                    }
                } else null
            }
            else -> null
        }
    }

    /**
     * 获取默认右侧按钮的点击监听
     * @param position 下标
     * @param bean     数据
     * @return OnClickListener
     */
    private fun getRightBtnClickListener(position: Int, bean: OrderListBean): View.OnClickListener? {
        val lastSubOrderState = bean.lastSubOrderState ?: -1 // 子订单
        return when (bean.state) {
            0 -> View.OnClickListener { // 待支付
                mNormalOperationViewClickListener?.onPay(position, bean)
            }
            // In state 3, sub-states 0 and 1 route to onPlusOrder (labels "确认加价" and "确定支付"). Any
            // other sub-state, including -1, routes to onFulfillOrder, which matches the "确认完成"
            // label.
            3 -> {
                when (lastSubOrderState) {
                    0, 1 -> {
                        View.OnClickListener {
                            mNormalOperationViewClickListener?.onPlusOrder(position, bean)
                        }
                    }
                    else -> {
                        View.OnClickListener {
                            mNormalOperationViewClickListener?.onFulfillOrder(position, bean)
                        }
                    }
                }
            }
            // State 4 uses the same fulfil action and label as state 3 without a pending
            // sub-order.
            4 -> {
                View.OnClickListener {
                    mNormalOperationViewClickListener?.onFulfillOrder(position, bean)
                }
            }
            // State 5 offers only evaluation.
            5 -> {
                View.OnClickListener {
                    mNormalOperationViewClickListener?.onEvaluate(position, bean)
                }
            }
            else -> null
        }
    }

    /**
     * 获取右侧按钮状态对应的文字
     *
     * @param value             订单状态
     * @param lastSubOrderState 子订单状态
     *
     * @return 文字
     */
    private fun getRightBtnString(value: Int, lastSubOrderState: Int): String {
        // The labels must pair with the actions chosen in getRightBtnClickListener for the same
        // state and sub-state.
        return when (value) {
            0 -> "立即付款"
            3 -> {
                when (lastSubOrderState) {
                    0 -> "确认加价"
                    1 -> "确定支付"
                    else -> "确认完成"
                }
            }
            4 -> "确认完成"
            5 -> "评价"
            else -> ""
        }
    }

    /**
     * 是否显示右侧按钮
     * @param status 订单状态
     * @return 是否显示
     */
    private fun getRightBtnVisibility(status: Int): Boolean {
        return when (status) {
            // State 9 is absent, so a refund-cancel order shows only the centre button.
            0, 3, 4, 5 -> true
            else -> false
        }
    }

    /**
     * 是否显示报警按钮
     * @param status 订单状态
     * @return 是否显示
     */
    private fun getCallPoliceBtnVisibility(status: Int): Boolean {
        return when (status) {
            // The call-police button appears only in states 3 and 4.
            3, 4 -> true
            else -> false
        }
    }

    /**
     * 设置价格文字
     *
     * @param holder BaseViewHolder
     *
     * @param viewId 控件ID
     *
     * @param price  价格
     */
    private fun setPriceText(holder: BaseViewHolder, @IdRes viewId: Int, price: Int) {
        // Shared with PlusOrderAdapter. The span starts where priceStr begins after "¥" and ends
        // three characters before the end, which enlarges the integer part.
        val priceStr = ValueUtil.money_points_transition(price)
        val priceText = "¥$priceStr"
        SpannableString(priceText).apply {
            // 金额的整数部分
            setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
                priceText.length - priceStr.length,
                priceText.length - 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.setText(viewId, this)
        }
    }

    /**
     * 跳转普通订单详情
     * @param bean OrderListBean
     */
    private fun jumpOrderDetails(bean: OrderListBean?) {
        // Rapid repeat taps are dropped, so a double tap opens the detail page only once.
        if (FastClickUtil.isFastClick()) return
        // A null bean passes a null order number to the detail route.
        ARouter.getInstance()
            .build("/user/activity/orderNormalDetails")
            .withString("parameter_order_no", bean?.orderNo)
            .navigation(context)
    }

    /**
     * Holds the provider so each sub-order row can reuse setPriceText and the provider's context.
     */
    private class PlusOrderAdapter(private val superAdapter: OrderListTypeNormalProvider) : BaseQuickAdapter<OrderListBean.OrderSub, BaseViewHolder>(
        R.layout.list_item_order_list_normal_child_plus_order,
    ) {

        /**
         * Each sub-order row shows its orderFee through the shared price formatter, a fixed "加钟加价"
         * label and its name.
         */
        override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderSub) {
            superAdapter.setPriceText(
                holder,
                R.id.tv_list_item_order_list_normal_child_plus_order_price,
                item.orderFee,
            )
            holder.setText(
                R.id.tv_list_item_order_list_normal_child_plus_order_label,
                "加钟加价",
            ).setText(
                R.id.tv_list_item_order_list_normal_child_plus_order_des,
                item.name,
            )
        }
    }

}
