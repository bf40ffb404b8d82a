/*
 * Renders the money row of an order's detail list: the order fee, the amount due or paid, and a
 * refund total. For state 0 the pay amount is computed as traffic fee plus order fee minus coupon
 * fee; otherwise the stored payFee is shown, and setRefundPrice sums the reverse totals of
 * selected states across every wash good.
 */
package com.torlemex.shoes.ui.order.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R

internal class MoneyProvider : BaseItemProvider<OrderWashDetailsBean>() {

    private val moneyUnit: String by lazy {
        context.resources.getString(R.string.money_unit_label)
    }

    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_money

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val baseTraffic: Int = item.detailsBean?.trafficFee ?: 0
        val couponFee: Int = item.detailsBean?.couponFee ?: 0
        val orderFee: Int = item.detailsBean?.orderFee ?: 0
        // Missing fees count as 0; for example traffic 500, order 3000 and coupon 1000 give 500 +
        // 3000 - 1000 = 2500.
        val payFee: Int = if (item.detailsBean?.state == 0) {
            baseTraffic + orderFee - couponFee
        } else {
            item.detailsBean?.payFee ?: 0
        }

        val stringOrderFee = moneyUnit + ValueUtil.money_points_transition(money = orderFee)
        val stringPayFee = moneyUnit + ValueUtil.money_points_transition(money = payFee)
        // The label uses the same state test as payFee, so the figure and its label always agree.
        val payLabel = if (item.detailsBean?.state == 0) {
            "应付款"
        } else {
            "实付款"
        }
        helper
            .setText(R.id.tv_list_item_order_wash_details_item_type_money_total, stringOrderFee)
            .setText(R.id.tv_list_item_order_wash_details_item_type_money_pay_fee_label, payLabel)
            .setText(R.id.tv_list_item_order_wash_details_item_type_money_pay_fee, stringPayFee)

        setRefundPrice(
            helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_wash_details_item_type_money_refund_price),
            bean = item.detailsBean
        )
    }

    private fun setRefundPrice(
        tv: AppCompatTextView?,
        bean: OrderDetailsBean?
    ) {
        var refundFee = 0
        // Walks every reverse record of every wash good; a null list at either level is skipped.
        bean?.memberOrderWashGoods?.forEach {
            it.orderReverseResponse?.forEach { two ->
                // only these reverse states count toward the refunded amount
                when (two.state) {
                    102,
                    209,
                    307 -> {
                        refundFee += two.reverseTotalFee
                    }
                }
            }
        }
        val content = "退款金额：$moneyUnit${ValueUtil.money_points_transition(money = refundFee)}"
        // A total of zero or less hides the refund line, for example when no reverse record has
        // state 102, 209 or 307.
        tv?.isGone = refundFee <= 0
        tv?.text = content

    }
}
