/*
 * Shows a dialog listing the user's addresses while an order is confirmed, and reports the one the
 * user picks through addressDialogListener. The caller fills it with refreshData, which stores the
 * technician id, the preselected address id and the rows. The adapter is built lazily, so
 * refreshData can run before or after the view exists. Tapping an allowed row confirms and closes
 * the dialog, while a disallowed row only shows a toast. The edit button and the add button both
 * open the add-address route with the stored technician id.
 */
package com.torlemex.user.dialog

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.user.R
import com.torlemex.user.api.AddressManageListBean
import com.torlemex.user.decoration.ChooseConfirmOrderAddressDialogItemDecoration
import com.torlemex.user.dialog.listener.ChooseConfirmOrderAddressDialogListener

/**
 * 确认订单页
 * 选择地址 dialogFragment
 */
class ChooseConfirmOrderAddressDialogFragment : BaseDialogFragment() {

    /**
     * Receives the confirmed address and the dismiss event. It is cleared on dismiss, so a new
     * listener must be set each time the dialog is reused.
     */
    var addressDialogListener : ChooseConfirmOrderAddressDialogListener? = null

    /**
     * The same list instance is given to the item decoration, so refilling it here also changes
     * what the decoration reads.
     */
    private val dataList = mutableListOf<AddressManageListBean>()
    /**
     * Stays -1 until refreshData runs. Both navigation routes pass it on as the technician id.
     */
    private var _serviceTechId = -1
    private val mAdapter : RvAdapter by lazy { RvAdapter() }

    /**
     * 刷新数据
     * @serviceTechId 技师id
     * @selectAddressId 选中地址ID
     */
    fun refreshData(list: List<AddressManageListBean>, serviceTechId: Int, selectAddressId: Int) {
        _serviceTechId = serviceTechId
        dataList.run {
            clear()
            addAll(list)
        }
        // Set before setList so that convert already compares rows against the new selection when
        // it rebinds them.
        mAdapter.selectAddressId = selectAddressId
        mAdapter.setList(dataList)
    }

    override fun dismiss() {
        super.dismiss()
        // The listener is notified after the dialog is dismissed and then dropped. A second
        // dismiss therefore notifies nobody.
        addressDialogListener?.onDismiss()
        addressDialogListener = null
    }

    override fun settingHeight() = resources.getDimension(R.dimen.dp_468).toInt()

    override fun afterLayoutRes() = R.layout.dialog_choose_confirm_order_address

    override fun afterLayout(view: View) {
        initRecycler(view)
        initEvent()
    }

    private fun initRecycler(view: View) {
        view.context.run {
            // The decoration gets dataList by reference, so later refreshData calls change what it
            // reads without rebuilding it.
            val decoration = ChooseConfirmOrderAddressDialogItemDecoration(this, dataList)
            decoration.paddingLeft = resources.getDimension(R.dimen.dp_41_dot_5).toInt()
            decoration.titleBgColor = ContextCompat.getColor(this, android.R.color.white)
            decoration.titleHeight = resources.getDimension(R.dimen.dp_50).toInt()
            decoration.titleColor = ContextCompat.getColor(this, R.color.color_text_999999)
            decoration.titleSize = resources.getDimension(R.dimen.sp_12).toInt()
            // Falls back to 0 when the adapter has no header layout, which holds here because no
            // header is ever added.
            decoration.headItemCount = mAdapter.headerLayout?.childCount ?: 0

            view.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_address).run {
                addItemDecoration(decoration)
                adapter = mAdapter
                layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            }

            mAdapter.setEmptyView(R.layout.empty_choose_confirm_order_address)

            mAdapter.setOnItemClickListener { _, _, position ->
                val bean = mAdapter.getItem(position)
                // Only rows with isAllow equal to 1 can be chosen. onConfirmAddress must run
                // before dismiss, because dismiss sets the listener to null.
                if (bean.isAllow == 1) {
                    // 选择地址
                    addressDialogListener?.onConfirmAddress(bean)
                    dismiss()
                }else this@ChooseConfirmOrderAddressDialogFragment.showToast("该地址不在技师服务范围")
            }

            // Fires only from the edit button, which convert wires by hand for each row.
            mAdapter.setOnItemChildClickListener { _, _, position ->
                jumpEditAddress(mAdapter.getItem(position))
            }
        }
    }

    private fun initEvent() {
        // requireView works here because afterLayout runs only after the layout is inflated.
        requireView().run {
            findViewById<AppCompatImageView>(R.id.btn_choose_confirm_order_address_close).setOnClickListener {
                dismiss()
            }
            findViewById<AppCompatTextView>(R.id.btn_choose_confirm_order_address_add_address).setOnClickListener {
                jumpAddAddress()
            }
        }
    }

    /**
     * Adds a new address without an address bean. The technician id is -1 if refreshData was never
     * called.
     */
    private fun jumpAddAddress() {
        ARouter.getInstance()
            .build("/user/activity/add_address")
            .withInt("parameter_confirm_order_tech_id", _serviceTechId)
            .navigation(context)
    }

    /**
     * Uses the same route as adding, and the type flag plus the parcelled bean switch the target
     * screen into update mode.
     */
    private fun jumpEditAddress(bean: AddressManageListBean) {
        ARouter.getInstance().build("/user/activity/add_address")
            .withString("parameter_type", "parameter_type_update")
            .withInt("parameter_confirm_order_tech_id", _serviceTechId)
            .withParcelable("parameter_address_bean", bean)
            .navigation(context)
    }

    /**
     * Binds one address row, with each visual state taken from the item's fields.
     */
    class RvAdapter : BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_choose_confirm_order_address) {
        /**
         * With the default -1, no checkmark shows unless some addrId equals -1.
         */
        var selectAddressId = -1
        override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
            // For example, isAllow 0 gives grey text and hides the select background, while 1
            // gives dark text and shows it.
            val textColor = if (item.isAllow == 1) R.color.color_text_333333 else R.color.color_text_999999
            val users = item.realName.plus(" ").plus(item.phone)
            // The four address parts are joined with single spaces, so "A B C D" is shown for
            // province A, city B, district C and detail D.
            val address = item.provinceName.plus(" ").plus(item.cityName).plus(" ").plus(item.districtName).plus(" ").plus(item.addrDetail)
            holder.setText(R.id.tv_list_item_choose_confirm_order_address, address)
                .setTextColor(R.id.tv_list_item_choose_confirm_order_address, ContextCompat.getColor(context, textColor))
                .setText(R.id.tv_list_item_choose_confirm_order_address_des, users)
                .setVisible(R.id.btn_list_item_choose_confirm_order_address_select, item.addrId == selectAddressId)
                .setVisible(R.id.v_list_item_choose_confirm_order_address_select_bg, item.isAllow == 1)
                .getView<View>(R.id.btn_list_item_choose_confirm_order_address_edit).setOnClickListener { setOnItemChildClick(it, holder.layoutPosition) }
        }
    }
}
