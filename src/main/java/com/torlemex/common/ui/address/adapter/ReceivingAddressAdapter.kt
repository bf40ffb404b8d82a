/*
 * Shows the user's saved addresses and marks the row whose defaultAddr is 1 as the default, with a
 * checked icon, a visible default label and darker text. Button taps on each row go to an
 * OnViewClickListener. setDefaultAddress moves the default flag inside the adapter's own items and
 * rebinds only the two affected rows, and convert reads that flag again on each bind. A DiffUtil
 * callback matches rows by addrId and compares a fixed set of fields, so diff-based list updates
 * rebind only changed rows.
 */
package com.torlemex.common.ui.address.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.common.R

class ReceivingAddressAdapter :
    BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_address_manage) {

    /**
     * Two beans are the same row when addrId matches. Their contents count as equal when name,
     * phone, default flag, detail and the three region ids all match.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<AddressManageListBean>() {
        override fun areItemsTheSame(oldItem: AddressManageListBean, newItem: AddressManageListBean): Boolean {
            return oldItem.addrId == newItem.addrId
        }

        override fun areContentsTheSame(oldItem: AddressManageListBean, newItem: AddressManageListBean): Boolean {
            return oldItem.realName == newItem.realName &&
                    oldItem.phone == newItem.phone &&
                    oldItem.defaultAddr == newItem.defaultAddr &&
                    oldItem.addrDetail == newItem.addrDetail &&
                    oldItem.cityId == newItem.cityId &&
                    oldItem.districtId == newItem.districtId &&
                    oldItem.provinceId == newItem.provinceId
        }
    }

    init {
        // Registered at construction, so every diff-based data update uses this callback.
        setDiffCallback(mDiffCallback)
    }

    /**
     * Stays null until set, and then the row button taps bound in convert do nothing.
     */
    private var mViewClickListener: OnViewClickListener? = null

    fun setOnViewClickListener(listener: OnViewClickListener) {
        mViewClickListener = listener
    }

    // 获取默认选中地址 position
    private fun getDefaultPosition(): Int {
        // Scans in list order and returns the first index whose flag is 1, or -1 when no row has
        // it. For example, flags [0, 1, 1] give 1.
        for (i in 0 until data.size) {
            if (getItem(i).defaultAddr == 1) {
                return i
            }
        }
        return -1
    }

    // 设置默认地址
    fun setDefaultAddress(position: Int) {
        val defaultPosition: Int = getDefaultPosition()
        // Returning here skips rebinding when the tapped row is already the default.
        if (defaultPosition == position) {
            return
        }
        // When no default exists (-1), only the new row changes. Otherwise the old row's flag is
        // cleared and rebound, so its icon and label switch off.
        if (defaultPosition != -1) {
            getItem(defaultPosition).defaultAddr = 0
            notifyItemChanged(defaultPosition)
        }
        // Mutates the item in place, so position must be a valid index into data.
        getItem(position).defaultAddr = 1
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
        // Default rows use the select icon and 333333 text. Other rows use the normal icon and
        // 999999 text, and their label is hidden.
        val isDefaultAddress: Boolean = item.defaultAddr == 1
        val settingDefaultImage: Int =
            if (isDefaultAddress) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal
        val textColorRes: Int =
            if (isDefaultAddress) R.color.color_text_333333 else R.color.color_text_999999
        // Joins the parts in province, city, district, detail order, with one space between each.
        val addressDetail: String =
            item.provinceName + " " + item.cityName + " " + item.districtName + " " + item.addrDetail
        val defaultLabelView: View = holder.getView(R.id.tv_list_item_address_manage_default)
        val addressView: AppCompatTextView = holder.getView(R.id.tv_list_item_address_manage_address)
        val settingDefaultLabelView: AppCompatTextView =
            holder.getView(R.id.tv_list_item_address_manage_setting_default_label)

        holder.setText(R.id.tv_list_item_address_manage_name, item.realName)
            .setText(R.id.tv_list_item_address_manage_phone, item.phone)
            .setImageResource(R.id.iv_list_item_address_manage_setting_default, settingDefaultImage)
        defaultLabelView.visibility = if (isDefaultAddress) View.VISIBLE else View.GONE
        addressView.text = addressDetail
        addressView.fastSetTextColor(textColorRes)
        settingDefaultLabelView.fastSetTextColor(textColorRes)
        // Listeners are reassigned on each bind. Each reads holder.layoutPosition at tap time, so
        // the position reflects where the row is now, while item is the bean captured at bind.
        holder.getView<View>(R.id.btn_list_item_address_manage_setting_default).setOnClickListener {
            mViewClickListener?.onSettingDefault(holder.layoutPosition, item)
        }
        holder.getView<View>(R.id.btn_list_item_address_manage_delete).setOnClickListener {
            mViewClickListener?.onDelete(holder.layoutPosition, item)
        }
        holder.getView<View>(R.id.btn_list_item_address_manage_edit).setOnClickListener {
            mViewClickListener?.onEdit(holder.layoutPosition, item)
        }
    }

    /**
     * Each callback receives the row's layout position and its bean.
     */
    interface OnViewClickListener {

        fun onSettingDefault(position: Int, beanManage: AddressManageListBean)

        fun onDelete(position: Int, beanManage: AddressManageListBean)

        fun onEdit(position: Int, beanManage: AddressManageListBean)
    }
}
