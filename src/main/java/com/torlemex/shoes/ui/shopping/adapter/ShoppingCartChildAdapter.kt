/*
 * Binds one SKU row of a cart group: the check icon from the checked flag, a rounded photo, the
 * name, the type, a quantity stepper and the price. checkedItemPosition changes the Sku object
 * itself and notifies only its row, which is how the parent adapter later sees the new selection.
 * Stepper changes are written back to the Sku and forwarded, with its skuId, to the listener
 * supplied by the parent.
 */
package com.torlemex.shoes.ui.shopping.adapter

import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.NumberAddAndSubtractView
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoppingCartBean

internal class ShoppingCartChildAdapter(val numberListener: ShoppingCartAdapter.OnNumberAddAndSubtractListener?) :
    BaseQuickAdapter<ShoppingCartBean.Sku, BaseViewHolder>(R.layout.list_item_shopping_cart_child) {

    /**
     * Lazy, so the resources are read at first use while binding rather than when the adapter is
     * constructed.
     */
    private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    private val sp18: Float by lazy { context.resources.getDimension(R.dimen.sp_18) }

    /**
     * 选中/取消选中
     */
    fun checkedItemPosition(position: Int) {
        // Toggles the flag: 1 becomes 0 and any other value becomes 1.
        val checked = getItem(position).checked == 1
        checkedItemPosition(position, if (checked) 0 else 1)
    }

    /**
     * 选中/取消选中
     */
    fun checkedItemPosition(position: Int, checked: Int) {
        getItem(position).checked = checked
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: ShoppingCartBean.Sku) {
        val checked = if (item.checked == 1) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
        holder.setImageResource(R.id.check_list_item_shopping_cart_child, checked)

        //服务型号图片
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_shopping_cart_child_photo)?.apply {
            // getDimension gives pixels, and toInt drops the fraction for the corner radius.
            val round = resources.getDimension(R.dimen.dp_5).toInt()
            glideRoundLoader(null, null, null, holder.itemView, item.photoPath, round)
        }
        //服务型号
        holder.setText(R.id.tv_list_item_shopping_cart_child_name, item.projectName)
            .setText(R.id.tv_list_item_shopping_cart_child_des, "服务类型：${item.skuName}")
        //加减商品数量
        val naasViewOrNull = holder.getViewOrNull<NumberAddAndSubtractView>(R.id.naas_list_item_shopping_cart_child)
        setNumberAddAndSubtractValue(naasViewOrNull, item)
        //服务型号：价格
        val priceViewOrNull = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_shopping_cart_child_price)
        setPriceValue(priceViewOrNull, item.price)
    }

    private fun setPriceValue(tv: AppCompatTextView?, price: Int) {
        val mSv = moneyUnit + ValueUtil.money_points_transition(price)
        val s18 = SpannableString(mSv)
        // Sizes only the text after the unit, at sp18 pixels truncated to an int, while the unit
        // keeps the layout's size; with a one-character unit, for example, index 0 stays
        // unspanned.
        s18.setSpan(AbsoluteSizeSpan(sp18.toInt()), moneyUnit.length, mSv.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = s18
    }

    private fun setNumberAddAndSubtractValue(view: NumberAddAndSubtractView?, item: ShoppingCartBean.Sku) {
        view?.number = item.quantity
        view?.setOnNumberAddAndSubtractListener { number ->
            item.quantity = number
            numberListener?.onClickUpdateNumber(item.skuId, item.quantity)
        }
    }

}
