/*
 * Groups an item type with optional order details, a wash good, a label pair and divider
 * resources, with the divider defaulting to transparent.
 */
package com.torlemex.common.ui.order

import com.torlemex.baselib.api.OrderDetailsBean

data class OrderWashDetailsBean(
   val item_type:Int = 0,
   val detailsBean: OrderDetailsBean? = null,
   val memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood? = null,
   val orderInfoLabelBean: OrderInfoLabel? = null,

   val splitHeightDimenRes: Int? = 0,
   val splitColor: Int? = android.R.color.transparent,
) {

   /**
    * Neither field has a default, so callers must pass both, even as null.
    */
   data class OrderInfoLabel(
      val label:String?,
      val value:String?,
   )
}
