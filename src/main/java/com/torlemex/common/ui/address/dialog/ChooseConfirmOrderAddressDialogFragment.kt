/*
 * A fixed-height dialog lists addresses for confirming an order. refreshData supplies the list,
 * the selected address id, a business id and a biz code. The list object is shared with the item
 * decoration, and the adapter binds it. Tapping a row whose isAllow() is 1 reports that address to
 * the listener and closes the dialog; other rows only show a toast. The add and edit buttons open
 * the add-address route through ARouter and pass the business id under a key chosen by the biz
 * code. dismiss calls onDismiss before dropping the listener.
 */
package com.torlemex.common.ui.address.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.torlemex.common.decoration.ChooseConfirmOrderAddressDialogItemDecoration

class ChooseConfirmOrderAddressDialogFragment : BaseDialogFragment() {

    /**
     * Cleared in dismiss, so it must be assigned again before each showing to receive callbacks.
     */
    var addressDialogListener: ChooseConfirmOrderAddressDialogListener? = null

    /**
     * The decoration receives this same list object, and refreshData refills it in place rather
     * than assigning a new list.
     */
    private val dataList: MutableList<AddressManageListBean> = mutableListOf()
    /**
     * Lazy, so refreshData and initRecycler work on one adapter instance whichever runs first.
     */
    private val mAdapter: RvAdapter by lazy { RvAdapter() }
    /**
     * These keep -1 and "" until refreshData runs. With that empty code, the jump methods add no
     * id extra.
     */
    private var _businessId: Int = -1
    private var _bizCode: String = ""

    fun refreshData(
        list: List<AddressManageListBean>,
        businessId: Int,
        selectAddressId: Int,
        orderCreateBizCode: String
    ) {
        this._businessId = businessId
        this._bizCode = orderCreateBizCode
        dataList.clear()
        dataList.addAll(list)
        // Set before setList, so the rows bound by it compare against the new id.
        mAdapter.selectAddressId = selectAddressId
        mAdapter.setList(dataList)
    }

    /**
     * Confirming a row calls onConfirmAddress and then this method, so onDismiss follows the
     * confirmation. Later calls find the listener null.
     */
    override fun dismiss() {
        addressDialogListener?.onDismiss()
        this.addressDialogListener = null
        super.dismiss()
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_468).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_confirm_order_address
    }

    override fun afterLayout(view: View) {
        this.initRecycler(view)
        this.initEvent()
    }

    private fun initRecycler(view: View) {
        val context: Context = view.context
        val decoration = ChooseConfirmOrderAddressDialogItemDecoration(context, dataList)
        decoration.setPaddingLeft(resources.getDimension(R.dimen.dp_41_dot_5).toInt())
        decoration.setTitleBgColor(ContextCompat.getColor(context, android.R.color.white))
        decoration.setTitleHeight(resources.getDimension(R.dimen.dp_50).toInt())
        decoration.setTitleColor(ContextCompat.getColor(context, R.color.color_text_999999))
        decoration.setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
        // Read once at setup; with no header layout the count is 0.
        decoration.setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)
        val recyclerView: RecyclerView = view.findViewById(R.id.rv_choose_confirm_order_address)
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter.setEmptyView(R.layout.empty_choose_confirm_order_address)
        // Only rows with isAllow() equal to 1 can be confirmed. Other rows show the toast, and the
        // dialog stays open.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            adapter as RvAdapter
            val item: AddressManageListBean = adapter.getItem(position)
            if (item.isAllow() == 1) {
                addressDialogListener?.onConfirmAddress(item)
                dismiss()
            } else {
                showToast("该地址不在服务范围")
            }
        }
        // Child clicks come from the edit button in RvAdapter.convert and open the edit route for
        // that row's bean.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            jumpEditAddress(adapter.getItem(position) as AddressManageListBean)
        }
    }

    private fun initEvent() {
        // requireView throws if no view exists, which is why this runs from afterLayout, after the
        // layout is inflated.
        requireView().findViewById<AppCompatImageView>(R.id.btn_choose_confirm_order_address_close)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<AppCompatTextView>(R.id.btn_choose_confirm_order_address_add_address)
            .setOnClickListener {
                jumpAddAddress()
            }
    }

    private fun jumpAddAddress() {
        val postcard: Postcard = ARouter.getInstance()
            .build("/common/activity/add_address")
        // "NORMAL" sends the business id under the tech id key and "WASH" under the factoryId key.
        // Any other code sends no id.
        when (_bizCode) {
            "NORMAL" -> {
                postcard.withInt(
                    "parameter_confirm_order_tech_id",
                    _businessId
                )
            }
            "WASH" -> {
                postcard.withInt(
                    "parameter_confirm_order_factoryId_id",
                    _businessId
                )
            }
        }
        postcard.navigation(context)
    }

    private fun jumpEditAddress(item: AddressManageListBean) {
        val postcard: Postcard = ARouter.getInstance()
            .build("/common/activity/add_address")
        when (_bizCode) {
            "NORMAL" -> {
                postcard.withInt(
                    "parameter_confirm_order_tech_id",
                    _businessId
                )
            }
            "WASH" -> {
                postcard.withInt(
                    "parameter_confirm_order_factoryId_id",
                    _businessId
                )
            }
        }
        // Uses the same route and id extras as adding, plus the update type flag and the bean as a
        // Parcelable extra.
        postcard.withString("parameter_type", "parameter_type_update")
            .withParcelable("parameter_address_bean", item)
            .navigation(context)
    }

    private class RvAdapter :
        BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_choose_confirm_order_address) {

        /**
         * With -1, a row shows the select mark only if its addrId is also -1.
         */
        var selectAddressId: Int = -1

        /**
         * Allowed rows get 333333 text and a visible select background, while others get 999999
         * text. The select button shows only where addrId equals selectAddressId, so with 5, only
         * the row with addrId 5 shows it.
         */
        override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
            val textColorRes: Int =
                if (item.isAllow() == 1) R.color.color_text_333333 else R.color.color_text_999999
            val addresseeInfo = "${item.realName} ${item.phone}"
            val addressDetails =
                "${item.provinceName} ${item.cityName} ${item.districtName} ${item.addrDetail}"
            holder.setText(R.id.tv_list_item_choose_confirm_order_address, addressDetails)
                .setTextColor(
                    R.id.tv_list_item_choose_confirm_order_address,
                    ContextCompat.getColor(context, textColorRes)
                )
                .setText(R.id.tv_list_item_choose_confirm_order_address_des, addresseeInfo)
                .setVisible(
                    R.id.btn_list_item_choose_confirm_order_address_select,
                    item.addrId == selectAddressId
                )
                .setVisible(
                    R.id.v_list_item_choose_confirm_order_address_select_bg,
                    item.isAllow() == 1
                )
            // Raises an item child click with the row's current layout position, which the
            // fragment's child listener handles.
            holder.getView<View>(R.id.btn_list_item_choose_confirm_order_address_edit)
                .setOnClickListener {
                    setOnItemChildClick(it, holder.layoutPosition)
                }
        }
    }
}
