/*
 * Binds each business group of the cart and nests a ShoppingCartChildAdapter that lists its SKUs.
 * Selection lives in each shared Sku object's checked flag, where 1 means selected. Tapping a SKU
 * toggles it, and tapping the header selects every SKU of that business, or clears them when all
 * are already selected. Each change tells the select listener three things: the business that held
 * a checked SKU before the change, the tapped business, and the SKU ids with their new flags. Both
 * listeners must be set before rows bind, since convert hands numberListener to each child
 * adapter.
 */
package com.torlemex.shoes.ui.shopping.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoppingCartBean

class ShoppingCartAdapter : BaseQuickAdapter<ShoppingCartBean, BaseViewHolder>(R.layout.list_item_shopping_cart),
    LoadMoreModule {

    /** 加减商品数量监听 */
    private var numberListener: OnNumberAddAndSubtractListener? = null

    /** 选中/取消选中监听 */
    private var updateItemSelectListener: OnUpdateItemSelectListener? = null

    /**
     * 获取选中的SKU
     */
    fun getSelectSkuList(): MutableList<ShoppingCartBean.Sku> {
        // Walks every group in data order. A group with a null skuList adds nothing, so the result
        // is empty when nothing is checked.
        val mutableListOf = ArrayList<ShoppingCartBean.Sku>()
        for (index in data.indices) {
            val skus = getItem(index).skuList
            skus?.forEach { sku ->
                if (sku.checked == 1) mutableListOf.add(sku)
            }
        }
        return mutableListOf
    }

    /**
     * 加减商品数量监听
     */
    fun setOnNumberAddAndSubtractListener(listener: (skuId: Int, quantity: Int) -> Unit) {
        this.numberListener = object : OnNumberAddAndSubtractListener {
            override fun onClickUpdateNumber(skuId: Int, quantity: Int) {
                listener.invoke(skuId, quantity)
            }
        }
    }

    /**
     * 选中/取消选中监听
     */
    fun setOnUpdateItemSelectListener(listener: (oldBusinessId:Int,businessId: Int,skuIds:List<Int>, skuChecked: List<Int>) -> Unit) {
        updateItemSelectListener = object : OnUpdateItemSelectListener {
            override fun onUpdateItemSelect(oldBusinessId: Int, businessId: Int, skuIds: List<Int>, skuChecked: List<Int>) {
                listener.invoke(oldBusinessId, businessId, skuIds, skuChecked)
            }
        }
    }

    /**
     * 刷新视图
     */
    override fun convert(holder: BaseViewHolder, item: ShoppingCartBean) {
        //选中/全选
        updateAllCheckedImageView(holder, item)
        //商家名称
        holder.setText(R.id.tv_list_item_shopping_cart_factory_name, "服务商家：${item.businessName}")
        //服务型号
        val shoppingCartChildAdapter = ShoppingCartChildAdapter(numberListener).apply { setList(item.skuList) }
        val rvViewOrNull = holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_shopping_cart)
        rvViewOrNull?.apply {
            (this.itemAnimator as SimpleItemAnimator).apply {
                // Turns off change animations so that notifyItemChanged from a toggle redraws the
                // row in place.
                this.supportsChangeAnimations = false
            }
            this.adapter = shoppingCartChildAdapter
            this.isNestedScrollingEnabled = false
        }
        //服务型号：点击选中事件
        shoppingCartChildAdapter.setOnItemClickListener { _, _, position ->
            val oldBusinessId = getOldSelectCheckedBusiness()
            shoppingCartChildAdapter.checkedItemPosition(position)

            val checked = shoppingCartChildAdapter.getItem(position)
            // Sends the SKU's flag after the toggle, e.g. 1 when it was 0.
            updateItemSelectListener?.onUpdateItemSelect(oldBusinessId, item.businessId, listOf(checked.skuId), listOf(checked.checked))
            //选中/全选
            updateAllCheckedImageView(holder, item)
        }
        //选中/全选：点击事件
        holder.getViewOrNull<View>(R.id.ll_list_item_shopping_cart_factory)?.setOnClickListener {
            updateAllCheckedChild(shoppingCartChildAdapter, item)
            // The group row itself is not rebound, so its header icon is refreshed here by hand
            // after the children change.
            updateAllCheckedImageView(holder, item)
        }
    }

    /**
     * 全选子类
     */
    private fun updateAllCheckedChild(childAdapter: ShoppingCartChildAdapter, item: ShoppingCartBean) {
        val oldBusinessId = getOldSelectCheckedBusiness()
        // Inverts the group's state: with flags [1, 0] not all are checked, so every SKU becomes
        // 1, while with [1, 1] every SKU becomes 0.
        val isAllChecked = !getIsAllChecked(item)
        val checked = isAllChecked.let { if (it) 1 else 0 }

        val skuIds = ArrayList<Int>()
        val skuChecked = ArrayList<Int>()
        for (index in 0 until childAdapter.data.size) {
            skuIds.add(childAdapter.getItem(index).skuId)
            skuChecked.add(checked)
            // Each call also notifies that child row, so the rows redraw one by one.
            childAdapter.checkedItemPosition(index, checked)
        }
        updateItemSelectListener?.onUpdateItemSelect(oldBusinessId, item.businessId, skuIds, skuChecked)
    }

    /**
     * 获取选中的商家ID
     */
    private fun getOldSelectCheckedBusiness(): Int {
        // Returns the first group in data order that holds any checked SKU, or -1 when none is
        // checked. Callers must read it before they change any flags.
        for (index in 0 until data.size) {
            val shoppingCartBean = getItem(index)
            val skuList = shoppingCartBean.skuList
            skuList?.forEach { sku ->
                if (sku.checked == 1) return shoppingCartBean.businessId
            }
        }
        return -1
    }

    /**
     * 选中/全选视图
     */
    private fun updateAllCheckedImageView(holder: BaseViewHolder, item: ShoppingCartBean) {
        val isAllChecked = getIsAllChecked(item)
        val checkedImageId = if (isAllChecked) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
        holder.setImageResource(R.id.check_list_item_shopping_cart, checkedImageId)
    }

    /**
     * 是否选中整个item
     */
    private fun getIsAllChecked(item: ShoppingCartBean): Boolean {
        val size = item.skuList?.size ?: 0
        for (index in 0 until size) {
            // Only a flag of 0 counts as unchecked. A null or empty skuList yields true, so such a
            // group shows the selected icon.
            if (item.skuList?.get(index)?.checked == 0) return false
        }
        return true
    }

    interface OnNumberAddAndSubtractListener {

        fun onClickUpdateNumber(skuId: Int, quantity: Int)
    }

    interface OnUpdateItemSelectListener {

        fun onUpdateItemSelect(oldBusinessId:Int,businessId:Int,skuIds:List<Int>, skuChecked:List<Int>)
    }

}
