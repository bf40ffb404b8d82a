/*
 * Binds one order row per OrderChildListBean in a paged list: convert fills the title, status text
 * and color, project details, traffic fee, price totals, a nested list of sub-orders and up to
 * three action buttons. Whether each button shows, its label and its click target come from
 * separate when-tables keyed on item.state and, for state 3, lastSubOrderState, so these tables
 * must be edited together. Button taps go to the single OnOperationViewClickListener, and nothing
 * fires if none is set. Taps inside the nested sub-order list are re-routed to this adapter's own
 * item click listener.
 */
package com.torlemex.user.adapter

import android.text.Spannable
import android.text.SpannableString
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.OrderChildListBean
import com.torlemex.user.utils.OrderStateUtil

/**
 * Implementing LoadMoreModule is how BaseQuickAdapter turns on its load-more support for this
 * list; each row inflates list_item_order_child.
 */
class OrderChildAdapter :
    BaseQuickAdapter<OrderChildListBean, BaseViewHolder>(R.layout.list_item_order_child),
    LoadMoreModule {

    /**
     * Replaces any earlier listener; the button lambdas read the field only when tapped, so a
     * listener set after binding still receives taps.
     */
    fun setOperationViewClickListener(listener: OnOperationViewClickListener) {
        this.mOperationViewClickListener = listener
    }

    /**
     * Null until set; every dispatch goes through ?., so taps are silently dropped while it is
     * null.
     */
    private var mOperationViewClickListener: OnOperationViewClickListener? = null

    /**
     * Each callback gets the row's layoutPosition at tap time and the bound bean;
     * getCenterBtnClickListener, getRightBtnClickListener and the police button decide which
     * callback fires.
     */
    interface OnOperationViewClickListener {
        fun onCancelOrder(position: Int, data: OrderChildListBean)//取消预约
        fun onPay(position: Int, data: OrderChildListBean)//立即支付
        fun onCallThePolice(position: Int, data: OrderChildListBean)
        fun onEvaluate(position: Int, data: OrderChildListBean)//评价
        fun onCancelRefund(position: Int, data: OrderChildListBean)//取消退款
        fun onFulfillOrder(position: Int, data: OrderChildListBean)//完成订单
        fun onRefusePlusOrder(position: Int, data: OrderChildListBean)//拒绝加钟加价
        fun onPlusOrder(position: Int, data: OrderChildListBean)//确定加钟加价
    }

    override fun convert(holder: BaseViewHolder, item: OrderChildListBean) {
        // Quantity label, e.g. num 2 gives "x2".
        val num = "x${item.num}"
        val description = "服务时长：${item.times}分钟 ${item.description}"
        // The corner radius comes from a dimension resource truncated to whole pixels.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_order_child).glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            radius = context.resources.getDimension(R.dimen.dp_5).toInt()
        )
        // A null or empty nickName falls back to businessName for the title; a null
        // lastSubOrderState is passed as -1 to the status text.
        holder.setText(
            R.id.tv_list_item_order_child_title,
            if (item.nickName.isNullOrEmpty()) item.businessName else item.nickName
        )
            .setText(
                R.id.tv_list_item_order_child_status, OrderStateUtil.order_child_state(
                    item.state, item.lastSubOrderState ?: -1
                )
            )
            .setTextColor(
                R.id.tv_list_item_order_child_status,
                ContextCompat.getColor(context, getStatusColor(item.state))
            )
            .setText(R.id.tv_list_item_order_child_name, item.projectName)
            .setText(R.id.tv_list_item_order_child_sku, item.catalogSecondName)
            .setText(R.id.tv_list_item_order_child_count, num)
            .setText(R.id.tv_list_item_order_child_des, description)
        // Each of the following steps either sets or hides every view it owns, which matters
        // because holders are recycled between rows.
        setTrafficFeeTextView(holder, item.trafficFee)
        setMoneyRelatedTextViews(holder, item)
        initRecyclerView(holder, item)
        setOperationView(holder, item)
    }

    /**
     * 设置套餐车费
     */
    private fun setTrafficFeeTextView(
        holder: BaseViewHolder,
        trafficFee: Int
    ) {
        val tvLabel = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_child_traffic_fee_label)
        val tvDes = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_child_traffic_fee_des)
        val tvPrice = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_child_traffic_fee)
        // Only a positive fee shows the three traffic-fee views; zero or a negative fee hides all
        // of them.
        if (trafficFee > 0) {
            tvLabel.visibility = View.VISIBLE
            tvDes.visibility = View.VISIBLE
            tvPrice.visibility = View.VISIBLE
            val unit = context.resources.getString(R.string.money_unit_label)
            val price = unit + ValueUtil.money_points_transition(trafficFee)
            val ssb = SpannableString(price)
            // Enlarges the text from just after the currency unit up to three characters before
            // the end, so the last three characters keep the view's default size; if the formatted
            // amount were 12.50, only 12 would be enlarged.
            ssb.setSpan(
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
                unit.length,
                price.length - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvPrice.text = ssb
        } else {
            tvLabel.visibility = View.GONE
            tvDes.visibility = View.GONE
            tvPrice.visibility = View.GONE
        }
    }

    /**
     * 设置与金额相关的TextViews
     */
    private fun setMoneyRelatedTextViews(
        holder: BaseViewHolder,
        item: OrderChildListBean
    ) {
        // The package price counts the traffic fee once plus price per unit times num: trafficFee
        // 500, num 2 and price 3000 give 6500.
        val packagePrice = item.trafficFee + item.num * item.price
        val coupon = item.couponFee ?: 0
        // Only state 0 works out the amount due locally, as the package price minus the coupon;
        // every other state shows the server's payFee, with null treated as 0.
        val paidFee = when (item.state) {
            0 -> packagePrice - coupon
            else -> item.payFee ?: 0
        }
        val realPaidFee = when (item.state) {
            // A coupon larger than the package would give a negative amount: 6500 minus a coupon
            // of 7000 is -500, which is shown as 1 instead.
            0 -> if (paidFee < 0) 1 else paidFee
            else -> paidFee
        }
        val realPaidFeeStr = ValueUtil.money_points_transition(realPaidFee)
        // The label depends on whether state is 0; the leading two spaces separate it from the
        // totals before it, and the string ends with realPaidFeeStr, which the spans below rely
        // on.
        val paidFeeStr =
            "  ${if (item.state == 0) "应付款" else "实付款"}\u00a5${realPaidFeeStr}"
        val totalFeeStr = StringBuilder()
        totalFeeStr.append("总价\u00a5").append(
            ValueUtil.money_points_transition(packagePrice)
        )
        // The coupon part is added only when the coupon is positive.
        if (coupon > 0) {
            totalFeeStr.append("，优惠\u00a5").append(
                ValueUtil.money_points_transition(coupon)
            )
        }
        totalFeeStr.append(paidFeeStr)
        //设置套餐价格
        setPriceText(holder, R.id.tv_list_item_order_child_price, item.price)

        // Color and typeface cover the whole paid-fee suffix, found by subtracting its length from
        // the total length.
        val ssbFeeFee = SpannableString(totalFeeStr)
        ssbFeeFee.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_333333)),
            totalFeeStr.length - paidFeeStr.length,
            totalFeeStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssbFeeFee.setSpan(
            TypefaceSpan(context.resources.getString(R.string.font_typeface_medium)),
            totalFeeStr.length - paidFeeStr.length,
            totalFeeStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Because the text ends with realPaidFeeStr, this range starts at the first character of
        // that amount and stops three characters before the end, so only the leading part of the
        // paid figure is enlarged.
        ssbFeeFee.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_20).toInt()),
            totalFeeStr.length - realPaidFeeStr.length,
            totalFeeStr.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.setText(
            R.id.tv_list_item_order_child_total,
            ssbFeeFee
        )
    }

    private fun initRecyclerView(
        holder: BaseViewHolder,
        item: OrderChildListBean
    ) {
        // A new nested adapter is created on every bind; it receives this adapter so its rows can
        // reuse setPriceText.
        val mAdapter = PlusOrderAdapter(this)
        val recyclerView = holder.getView<RecyclerView>(
            R.id.rv_list_item_order_child_plus_order
        )
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.isNestedScrollingEnabled = true
        // An empty sub-order list hides the nested list, but setList still runs so the adapter
        // holds the current list.
        recyclerView.visibility = if (item.orderSubList.isEmpty()) View.GONE else View.VISIBLE
        // A tap on any sub-order row is reported as a tap on the enclosing order row, using the
        // outer holder's current layoutPosition.
        mAdapter.setOnItemClickListener { _, _, _ ->
            this@OrderChildAdapter.getOnItemClickListener()?.onItemClick(
                this@OrderChildAdapter, holder.itemView, holder.layoutPosition
            )
        }
        mAdapter.setList(item.orderSubList)
    }

    private fun setOperationView(holder: BaseViewHolder, item: OrderChildListBean) {
        //设置操作区域view显示状态
        val operationVisibility = getOperationVisibility(item.state)
        val llOperationView = holder.getView<View>(R.id.ll_list_item_order_child_operation)
        // The operation area shows only for states 0, 3, 4, 5 and 9.
        llOperationView.visibility = if (operationVisibility) View.VISIBLE else View.GONE
        val policeVisibility = getCallPoliceBtnVisibility(item.state)
        val callPoliceBtn =
            holder.getView<AppCompatTextView>(R.id.btn_list_item_order_child_operation_call_police)
        callPoliceBtn.visibility = if (policeVisibility) View.VISIBLE else View.GONE
        // Clearing the listener in the else branch stops a recycled holder from firing a callback
        // for the row it showed before.
        if (policeVisibility) {
            callPoliceBtn.setOnClickListener {
                mOperationViewClickListener?.onCallThePolice(holder.layoutPosition, item)
            }
        } else {
            callPoliceBtn.setOnClickListener(null)
        }
        //获取中间按钮和右侧按钮view
        val centerBtn = holder.getView<AppCompatTextView>(R.id.btn_list_item_order_child_operation_center)
        val rightBtn = holder.getView<AppCompatTextView>(R.id.btn_list_item_order_child_operation_right)
        //只有在显示操作view的情况下，才设置中间按钮和右侧按钮显示状态和内容
        if (operationVisibility) {
            // The center and right buttons are configured only inside a visible operation area;
            // when the area is hidden, only their listeners are cleared.
            val isShowCenterBtn =
                getCenterBtnVisibility(item.state, item.lastSubOrderState ?: -1)
            val isShowRightBtn = getRightBtnVisibility(item.state)
            //中间按钮
            centerBtn.visibility = if (isShowCenterBtn) View.VISIBLE else View.GONE
            rightBtn.visibility = if (isShowRightBtn) View.VISIBLE else View.GONE
            if (isShowCenterBtn) {
                // The label and the click target come from separate tables keyed on the same state
                // pair.
                centerBtn.text = getCenterBtnString(item.state, item.lastSubOrderState ?: -1)
                // Like the police button, the position is read from layoutPosition when the button
                // is tapped.
                centerBtn.setOnClickListener {
                    // The listener is looked up at tap time, and a null result makes the tap do
                    // nothing.
                    getCenterBtnClickListener(holder.layoutPosition, item)?.onClick(it)
                }
            } else {
                centerBtn.setOnClickListener(null)
            }
            if (isShowRightBtn) {
                // The label for state 3 depends on lastSubOrderState, while the click target for 0
                // and 1 is the same.
                rightBtn.text = getRightBtnString(item.state, item.lastSubOrderState ?: -1)
                rightBtn.setOnClickListener {
                    getRightBtnClickListener(holder.layoutPosition, item)?.onClick(it)
                }
            } else {
                rightBtn.setOnClickListener(null)
            }
        } else {
            centerBtn.setOnClickListener(null)
            rightBtn.setOnClickListener(null)
        }
    }

    /**
     * Returns a color resource id that the caller resolves with ContextCompat: 10 has its own
     * color, 5 to 9 and 11 share the 999999 one, and every other state, unknown ones included,
     * gets F14849.
     */
    private fun getStatusColor(status: Int): Int {
        return when (status) {
            10 -> R.color.color_text_1EC871
            5, 6, 7, 8, 9, 11 -> R.color.color_text_999999
            else -> R.color.color_text_F14849
        }
    }

    private fun getCenterBtnClickListener(
        position: Int,
        bean: OrderChildListBean
    ): View.OnClickListener? {
        // State 0 cancels the order, state 9 cancels the refund, and state 3 refuses the add-on
        // only when lastSubOrderState is 0 or 1; every other case returns null.
        return when (bean.state) {
            0 ->
                View.OnClickListener {
                    mOperationViewClickListener?.onCancelOrder(position, bean)
                }
            1 ->
                null
            2 ->
                null
            3 -> {
                when (bean.lastSubOrderState ?: -1) {
                    0, 1 -> {
                        View.OnClickListener {
                            mOperationViewClickListener?.onRefusePlusOrder(position, bean)
                        }
                    }
                    else -> null
                }
            }
            4 ->
                null
            5 ->
                null
            9 ->
                View.OnClickListener {
                    mOperationViewClickListener?.onCancelRefund(position, bean)
                }
            /**以下状态暂无操作功能*/
            10 ->
                null
            6, 7, 8, 11 ->
                null
            else ->
                null
        }
    }

    private fun getRightBtnClickListener(
        position: Int,
        bean: OrderChildListBean
    ): View.OnClickListener? {
        // State 3 goes to onPlusOrder when lastSubOrderState is 0 or 1 and to onFulfillOrder
        // otherwise, including the -1 used for null; state 4 fulfills the order and state 5
        // evaluates it.
        return when (bean.state) {
            0 ->
                View.OnClickListener {
                    mOperationViewClickListener?.onPay(position, bean)
                }
            1 ->
                null
            2 ->
                null
            3 -> {
                when (bean.lastSubOrderState ?: -1) {
                    0, 1 -> {
                        View.OnClickListener {
                            mOperationViewClickListener?.onPlusOrder(position, bean)
                        }
                    }
                    else -> {
                        View.OnClickListener {
                            mOperationViewClickListener?.onFulfillOrder(position, bean)
                        }
                    }
                }
            }
            4 ->
                View.OnClickListener {
                    mOperationViewClickListener?.onFulfillOrder(position, bean)
                }
            5 ->
                View.OnClickListener {
                    mOperationViewClickListener?.onEvaluate(position, bean)
                }
            /**以下状态暂无操作功能*/
            10 ->
                null
            9 ->
                null
            6, 7, 8, 11 ->
                null
            else ->
                null
        }
    }

    /**
     * 设置套餐价格
     */
    private fun setPriceText(holder: BaseViewHolder, @IdRes viewId: Int, price: Int) {
        // Prefixes the yen sign and enlarges from the first character of the amount up to three
        // characters before the end, the same split used for the traffic fee; PlusOrderAdapter
        // also calls it for sub-order fees.
        val priceStr = ValueUtil.money_points_transition(price)
        val priceTxt = "\u00a5${priceStr}"
        val ssb = SpannableString(priceTxt)
        ssb.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),
            priceTxt.length - priceStr.length,
            priceTxt.length - 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.setText(viewId, ssb)
    }

    /**
     * 获取呼叫警察按钮显示状态
     */
    private fun getCallPoliceBtnVisibility(status: Int): Boolean {
        // The police button depends only on state and shows for 3 and 4.
        return status == 3 || status == 4
    }

    /**
     * 获取中间按钮文字
     */
    private fun getCenterBtnString(status: Int, lastSubOrderState: Int): String {
        // The labels follow the same split by state and lastSubOrderState as
        // getCenterBtnClickListener.
        return when (status) {
            0 -> "取消订单"
            3 ->
                when (lastSubOrderState) {
                    0, 1 -> "拒绝加价"
                    else -> ""
                }
            9 -> "取消退款"
            else -> ""
        }
    }


    /**
     * 获取中间按钮显示状态
     */
    private fun getCenterBtnVisibility(status: Int, lastSubOrderState: Int): Boolean {
        return when (status) {
            0, 1 -> true
            3 ->
                when (lastSubOrderState) {
                    0, 1 -> true
                    else -> false
                }
            9 ->
                true
            else -> false
        }
    }

    /**
     * 获取操作区域View显示状态
     */
    private fun getOperationVisibility(status: Int): Boolean {
        return status == 0
                || status == 9
                || status == 3
                || status == 4
                || status == 5
    }

    /**
     * 获取右侧按钮文字
     */
    private fun getRightBtnString(status: Int, lastSubOrderState: Int): String {
        // lastSubOrderState 0 and 1 get different labels here but share the onPlusOrder handler in
        // getRightBtnClickListener.
        return when (status) {
            0 -> "立即付款"
            3 ->
                when (lastSubOrderState) {
                    0 -> "确认加价"
                    1 -> "确定支付"
                    else -> "确认完成"
                }
            4 -> "确认完成"
            5 -> "评价"
            else -> ""
        }
    }

    /**
     * 获取右侧按钮显示状态
     */
    private fun getRightBtnVisibility(status: Int): Boolean {
        // These are the states for which getRightBtnClickListener returns a listener.
        return status == 0
                || status == 3
                || status == 4
                || status == 5
    }

    /**
     * 加钟加价 适配器
     * */
    private class PlusOrderAdapter(private val superAdapter: OrderChildAdapter) :
        BaseQuickAdapter<OrderChildListBean.OrderSubBean, BaseViewHolder>(R.layout.list_item_order_child_plus_order) {
        /**
         * Each sub-order row shows a fixed label, its name, and its orderFee formatted through the
         * outer adapter's setPriceText.
         */
        override fun convert(holder: BaseViewHolder, item: OrderChildListBean.OrderSubBean) {
            superAdapter.setPriceText(holder, R.id.tv_list_item_order_child_plus_order_price, item.orderFee)
            holder.setText(R.id.tv_list_item_order_child_plus_order_label, "加钟加价")
                .setText(R.id.tv_list_item_order_child_plus_order_des, item.name)
        }

    }
}
