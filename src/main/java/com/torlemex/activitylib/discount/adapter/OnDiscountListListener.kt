/*
 * Callback for a tap on a nested item, giving the outer row's position and the inner item's
 * position.
 */
package com.torlemex.activitylib.discount.adapter

interface OnDiscountListListener {

    fun onChildClick(superPosition: Int, childPosition: Int)

}
