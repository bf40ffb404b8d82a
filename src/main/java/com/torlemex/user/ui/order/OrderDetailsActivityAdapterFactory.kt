/*
 * Each invoke returns a new OrderDetailsAdapter backed by an empty ArrayList.
 */
package com.torlemex.user.ui.order

import com.torlemex.user.adapter.OrderDetailsAdapter

private object OrderDetailsActivityAdapterFactory : () -> OrderDetailsAdapter {
    override fun invoke() = OrderDetailsAdapter(ArrayList())
}
