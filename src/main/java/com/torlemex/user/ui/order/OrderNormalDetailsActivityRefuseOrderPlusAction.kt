/*
 * Invoking it asks the activity's presenter, if present, to refuse the order.
 */
package com.torlemex.user.ui.order

/**
 * 拒单
 *
 */
class OrderNormalDetailsActivityRefuseOrderPlusAction(private val activity: OrderNormalDetailsActivity) : () -> Unit {

    override fun invoke() {
        activity.mOrderNormalOperationPresenter?.httpRefusePlusOrder()
    }

}
