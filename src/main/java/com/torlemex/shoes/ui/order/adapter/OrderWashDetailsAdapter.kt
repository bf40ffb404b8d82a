/*
 * Builds an order's wash-details list by registering one provider per row type and routing each
 * bean to the provider whose itemViewType equals its item_type. Hosts set listeners here, and each
 * bind copies them onto the address and save-image providers; save-image calls reach the type 9
 * provider directly.
 */
package com.torlemex.shoes.ui.order.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.ui.order.OrderWashDetailsBean

class OrderWashDetailsAdapter : BaseProviderMultiAdapter<OrderWashDetailsBean>() {

    init {
        addItemProvider(SplitProvider())
        addItemProvider(FactoryExceptionProvider())
        addItemProvider(AddressInfoProvider())
        addItemProvider(SkuInfoProvider())
        addItemProvider(MoneyProvider())
        addItemProvider(BusinessInfoProvider())

        addItemProvider(OrderInfoTitleProvider())
        addItemProvider(OrderInfoCopyProvider())
        addItemProvider(OrderInfoLabelProvider())

        addItemProvider(SaveImageProvider())
        addItemProvider(QcImageProvider())
        addItemProvider(InServiceImageProvider())
        addItemProvider(DeliveryImageProvider())
    }

    private var changeAddressListener: ((boolean: Boolean) -> Unit)? = null
    private var insertImageListener: (() -> Unit)? = null

    /**
     * item_type must match a registered provider's itemViewType, such as 4 for money or 11 for
     * in-service images.
     */
    override fun getItemType(data: List<OrderWashDetailsBean>, position: Int): Int {
        return data[position].item_type
    }

    fun setSaveImageListener(listener: () -> Unit) {
        this.insertImageListener = listener
    }

    /**
     * Requires the provider registered for type 9 to be a SaveImageProvider.
     */
    fun saveImageInsert(imagePath: String) {
        (getItemProvider(9) as SaveImageProvider).saveImageInsert(imagePath)
    }

    fun getSaveImageDataList(): List<String> {
        return (getItemProvider(9) as SaveImageProvider).getChildAdapterDataList()
    }


    fun setChangeAddressListener(listener: (boolean: Boolean) -> Unit) {
        this.changeAddressListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: OrderWashDetailsBean) {
        super.convert(holder, item)
        // Listeners are pushed on every bind of types 2 and 9, so a listener set later reaches its
        // provider only at the next bind.
        when (holder.itemViewType) {
            2 -> {
                (getItemProvider(holder.itemViewType) as AddressInfoProvider).changeAddressListener = changeAddressListener
            }
            9 -> {
                (getItemProvider(holder.itemViewType) as SaveImageProvider).insertImageListener = insertImageListener
            }
        }
    }
}
