/*
 * Shows a list of receiving addresses, binding name, phone, the address joined from province,
 * city, district and detail, and a marker for the default one. A DiffUtil callback keyed on addrId
 * lets the list be replaced with row-level updates, while setDefaultAddress moves the default flag
 * between rows in place. Row buttons forward set-default, delete and edit taps to one optional
 * OnViewClickListener, which the host must register for the taps to have any effect.
 */
package com.torlemex.user.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.user.R
import com.torlemex.user.api.AddressManageListBean

/**
 * 收获地址管理Adapter
 */
class ReceivingAddressAdapter : BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_address_manage) {

    /**
     * Two beans are the same row when addrId matches; their contents match when name, phone,
     * default flag, detail and the region ids agree, so the province, city and district names that
     * convert shows are not compared.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<AddressManageListBean>() {
        override fun areItemsTheSame(oldItem: AddressManageListBean, newItem: AddressManageListBean): Boolean {
            return oldItem.addrId == newItem.addrId
        }

        override fun areContentsTheSame(oldItem: AddressManageListBean, newItem: AddressManageListBean): Boolean {
            return oldItem.realName == newItem.realName
                    && oldItem.phone == newItem.phone
                    && oldItem.defaultAddr == newItem.defaultAddr
                    && oldItem.addrDetail == newItem.addrDetail
                    && oldItem.cityId == newItem.cityId
                    && oldItem.districtId == newItem.districtId
                    && oldItem.provinceId == newItem.provinceId
        }
    }

    init {
        setDiffCallback(mDiffCallback)
    }

    interface OnViewClickListener {
        fun onSettingDefault(position: Int, beanManage: AddressManageListBean)
        fun onDelete(position: Int, beanManage: AddressManageListBean)
        fun onEdit(position: Int, beanManage: AddressManageListBean)
    }

    /**
     * Null until setOnViewClickListener is called; while null, the row buttons do nothing.
     */
    private var mViewClickListener: OnViewClickListener? = null

    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.mViewClickListener = listener
    }

    /**
     * Linear scan returning the index of the first item whose defaultAddr is 1, or -1 when none
     * is; with several flagged, only the first is found.
     */
    private fun getDefaultPosition(): Int {
        val size = data.size
        for (i in 0 until size) {
            val item = getItem(i)
            if (item.defaultAddr == 1) {
                return i
            }
        }
        return -1
    }

    /**
     * Clears the flag on the current default and sets it on position, redrawing both rows; e.g.
     * default at 2 and a tap on 4 sets item 2 to 0 and item 4 to 1, then notifies 2 and 4.
     * position must be a valid index into data.
     */
    fun setDefaultAddress(position: Int) {
        val defPosition = getDefaultPosition()
        // Already the default: nothing to change or redraw.
        if (defPosition == position) return
        if (defPosition != -1) {
            getItem(defPosition).defaultAddr = 0
            notifyItemChanged(defPosition)
        }
        getItem(position).defaultAddr = 1
        notifyItemChanged(position)
    }

    /**
     * Default rows get the selected icon, the darker text colour and a visible default tag; others
     * get the normal icon, the lighter colour and a hidden tag. Both branches set every one of
     * these views because rows are recycled.
     */
    override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
        val isDefault = item.defaultAddr == 1
        val resId = if (isDefault) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        val textColorId = if (isDefault) {
            R.color.color_text_333333
        } else {
            R.color.color_text_999999
        }
        val address = "${item.provinceName} ${item.cityName} ${item.districtName} ${item.addrDetail}"
        val tvDefault = holder.getView<View>(R.id.tv_list_item_address_manage_default)
        val tvAddress = holder.getView<AppCompatTextView>(R.id.tv_list_item_address_manage_address)
        val tvSettingDefaultLabel = holder.getView<AppCompatTextView>(R.id.tv_list_item_address_manage_setting_default_label)
        holder.setText(R.id.tv_list_item_address_manage_name, item.realName)
                .setText(R.id.tv_list_item_address_manage_phone, item.phone)
                .setImageResource(R.id.iv_list_item_address_manage_setting_default, resId)
        tvDefault.visibility = if (isDefault) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvAddress.text = address
        fastSetTextColor(tvAddress, textColorId)
        fastSetTextColor(tvSettingDefaultLabel, textColorId)

        // The listeners read holder.layoutPosition at tap time, not bind time, so the reported
        // position follows later inserts and removals without a rebind.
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
}
