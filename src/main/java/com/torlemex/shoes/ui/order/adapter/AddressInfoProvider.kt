/*
 * Binds the address row of an order's wash details list, showing the contact name, the phone
 * passed through PhoneUtil.phoneHideString and the address parts joined by spaces. It also decides
 * whether the change-address arrow is visible. isChangeAddress sets the arrow during convert, and
 * onClick repeats the same test to report through changeAddressListener, so the two rules must be
 * edited together.
 */
package com.torlemex.shoes.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.shoes.R

internal class AddressInfoProvider : BaseItemProvider<OrderWashDetailsBean>() {

    /**
     * Set by the owner to receive the click result. With state 0 it gets addressChangeNum < 1; in
     * the exception case it is called only with true; in every other case it is not called.
     */
    var changeAddressListener :((Boolean) -> Unit)? = null

    override val layoutId: Int get() = R.layout.list_item_order_wash_details_item_type_address_info

    /**
     * Type key the multi-type adapter uses to route rows to this provider; it must differ from the
     * other providers' keys (5, 12 and 13 here).
     */
    override val itemViewType: Int get() = 2

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {

        val bean = item.detailsBean

        (helper.getViewOrNull(R.id.iv_list_item_order_wash_details_item_type_address_info) as? AppCompatImageView)?.apply {
            loaderIcon(null, null, null, helper.itemView, R.string.iv_order_details_address_info)
        }

        // Missing parts become empty strings but their separators stay, so a bean with only
        // province and city yields those two parts followed by three trailing spaces.
        val address = StringBuilder().apply {
            append(bean?.provinceName ?: "")
            append(" ")
            append(bean?.cityName ?: "")
            append(" ")
            append(bean?.districtName ?: "")
            append(" ")
            append(bean?.streetName ?: "")
            append(" ")
            append(bean?.addrDetail ?: "")
        }

        helper.setText(R.id.tv_list_item_order_wash_details_item_type_address_info_name, bean?.memberName ?: "")
                .setText(R.id.tv_list_item_order_wash_details_item_type_address_info_phone,
                        PhoneUtil.phoneHideString(bean?.phone ?: ""))
                .setText(R.id.tv_list_item_order_wash_details_item_type_address_info_address, address)
                .setVisible(R.id.iv_iv_list_item_order_wash_details_item_type_address_info_arrow,isChangeAddress(item))
    }

    /**
     * Returns whether the address may still be changed. For example, state 0 with addressChangeNum
     * 0 gives true, and with 1 gives false. State 4 needs an express exception of type 3 whose own
     * state is 0. A missing detailsBean gives state -1 and exception id -1, so false.
     */
    private fun isChangeAddress(item: OrderWashDetailsBean) : Boolean{
        val addressChangeNum = item.detailsBean?.addressChangeNum ?: 0
        val state = item.detailsBean?.state ?: -1

        if (state == 0){
            return addressChangeNum < 1
        }else{
            val orderExpressExceptionBean = item.detailsBean?.orderExpressExceptionBean
            val orderExpressExceptionId = orderExpressExceptionBean?.state ?: -1

            // Without an exception bean, or without a state in it, the change is never allowed
            // outside state 0.
            if(orderExpressExceptionId == -1){
                return false
            }

            val exceptionType = orderExpressExceptionBean?.exceptionType ?: -1

            // only these order states allow the change, and only for an express exception of type 3 in state 0
            return (
                    (
                            (state == 1 || state == 2) ||
                                    (state == 3 || state == 4) ||
                                    (state == 7 || state == 8) ||
                                    state == 9)
                            && exceptionType == 3
                            && orderExpressExceptionId == 0
                        )
        }
    }

    /**
     * Repeats the isChangeAddress test instead of calling it. The one difference is that state 0
     * always notifies, passing false once the address has been changed at least once.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: OrderWashDetailsBean, position: Int) {
        super.onClick(helper, view, data, position)
        val addressChangeNum = data.detailsBean?.addressChangeNum ?: 0
        val state = data.detailsBean?.state ?: -1

        if (state == 0){
            changeAddressListener?.invoke(addressChangeNum < 1)
        }else{
            val orderExpressExceptionBean = data.detailsBean?.orderExpressExceptionBean
            val orderExpressExceptionId = orderExpressExceptionBean?.state ?: -1

            if(orderExpressExceptionId == -1)return
            val exceptionType = orderExpressExceptionBean?.exceptionType ?: -1

            if (
                    (
                            (
                                    (state == 1 || state == 2) ||
                                            (state == 3 || state == 4) ||
                                            (state == 7 || state == 8) ||
                                            state == 9)
                                    && exceptionType == 3
                                    && orderExpressExceptionId == 0)) {
                        changeAddressListener?.invoke(true)

            }
        }

    }
}
