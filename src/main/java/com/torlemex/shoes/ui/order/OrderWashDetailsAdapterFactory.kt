/*
 * Supplies a new OrderWashDetailsAdapter on every invocation, through a function type.
 */
package com.torlemex.shoes.ui.order

import com.torlemex.shoes.ui.order.adapter.OrderWashDetailsAdapter

internal object OrderWashDetailsAdapterFactory : () -> OrderWashDetailsAdapter {

    override fun invoke(): OrderWashDetailsAdapter {
        return OrderWashDetailsAdapter()
    }

}
