/*
 * Supplies, as a no-argument function object, a new OrderNormalDetailsAdapter backed by a fresh
 * empty list on each call.
 */
package com.torlemex.user.ui.order

import com.torlemex.common.ui.order.OrderNormalDetailsBean
import com.torlemex.user.adapter.OrderNormalDetailsAdapter

internal object OrderNormalDetailsActivityAdapterFactory : (() -> OrderNormalDetailsAdapter) {
    override fun invoke(): OrderNormalDetailsAdapter {
        return OrderNormalDetailsAdapter(ArrayList<OrderNormalDetailsBean>())
    }
}
