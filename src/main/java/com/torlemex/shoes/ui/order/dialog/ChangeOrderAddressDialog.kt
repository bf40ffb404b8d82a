/*
 * Shows a bottom dialog listing saved addresses so the user can change an order's address. The
 * host calls refreshData with the list, the current district and detail pair, a business id and an
 * order-type code. Tapping an allowed address that differs from the current one passes it to
 * addressDialogListener and closes the dialog. The add button opens an add-address route, and the
 * business id's extra key depends on the order type.
 */
package com.torlemex.shoes.ui.order.dialog

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.torlemex.shoes.R

class ChangeOrderAddressDialog : BaseDialogFragment() {

    var addressDialogListener: ChooseConfirmOrderAddressDialogListener? = null
    /**
     * Lazy, so refreshData can fill the list before afterLayout attaches this same instance to the
     * RecyclerView.
     */
    private val mAdapter by lazy { RvAdapter() }
    /**
     * Stays -1 until refreshData is called.
     */
    private var _businessId = -1
    private var _bizCode = ""
    private var _selectDistrictName: String? = ""
    private var _selectAddressDetail: String? = ""

    /**
     * Stores the current selection twice: the dialog uses it to block re-picking, and the adapter
     * uses it to draw the check icon. Both copies must get the same values.
     */
    fun refreshData(
        list: MutableList<AddressManageListBean>,
        businessId: Int,
        selectDistrictName: String?,
        selectAddressDetail: String?,
        orderCreateBizCode: String
    ) {
        _businessId = businessId
        _bizCode = orderCreateBizCode
        _selectDistrictName = selectDistrictName
        _selectAddressDetail = selectAddressDetail
        mAdapter.selectDistrictName = selectDistrictName
        mAdapter.selectAddressDetail = selectAddressDetail
        mAdapter.setList(list)
    }

    override fun settingHeight(): Int {
        val metrics = resources.displayMetrics
        // Divides before multiplying, so the remainder is dropped first: 2000 px gives 1500, and
        // 1001 px gives 250 * 3 = 750.
        return metrics.heightPixels / 4 * 3
    }

    override fun settingAnimation(): Int = R.style.dialog_bottom_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_change_order_address

    override fun settingGravity(): Int = Gravity.BOTTOM

    /**
     * Notifies the listener, then clears it, so a later dismiss does not call it again unless a
     * new listener is set.
     */
    override fun dismiss() {
        addressDialogListener?.onDismiss()
        addressDialogListener = null
        super.dismiss()
    }

    override fun afterLayout(view: View) {
        initRecyclerView()
        initEvent()
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rv_dialog_change_order_address)?.apply {
            adapter = mAdapter
        }
        // Checks run in order: an address outside the service range is rejected first, then the
        // address already in use. Only after both does the pick go to the listener.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            val isAllowOrder = item.isAllow() == 1
            if (!isAllowOrder) {
                showToast("该地址不在服务范围内")
                return@setOnItemClickListener
            }
            // Kotlin == is null-safe, so a null current field matches only an item whose field is
            // also null.
            if (_selectDistrictName == item.districtName
                &&
                _selectAddressDetail == item.addrDetail) {
                showToast("请重新选择一个地址")
                return@setOnItemClickListener
            }
            addressDialogListener?.onConfirmAddress(item)
            // Calls the overridden dismiss, so onDismiss runs right after onConfirmAddress.
            dismiss()
        }

    }

    private fun initEvent() {
        view?.findViewById<FrameLayout>(R.id.btn_dialog_change_order_address_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_change_order_address_confirm)
            ?.setOnClickListener {
                jumpAddAddress()
            }
    }

    private fun jumpAddAddress() {
        // Drops a tap if FastClickUtil reports it as too fast, so repeated taps do not open
        // several add-address screens.
        if (FastClickUtil.isFastClick()) return
        val postcard =
            ARouter.getInstance().build("/common/activity/add_address")
        // The business id is passed under a key that depends on the order type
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

    class RvAdapter :
        BaseQuickAdapter<AddressManageListBean, BaseViewHolder>(R.layout.list_item_dialog_change_order_address) {
        /**
         * Colors are resolved on first bind through the adapter's context and cached for later
         * rows.
         */
        private val forbidTextColor by lazy { ContextCompat.getColor(context, R.color.color_text_BBBBBB) }
        private val textColor333333 by lazy { ContextCompat.getColor(context, R.color.color_text_333333) }
        private val textColor666666 by lazy { ContextCompat.getColor(context, R.color.color_text_666666) }
        /**
         * Set by refreshData; the defaults match no item unless that item's fields are also empty
         * strings.
         */
        var selectDistrictName: String? = ""
        var selectAddressDetail: String? = ""

        override fun convert(holder: BaseViewHolder, item: AddressManageListBean) {
            val isAllowOrder = item.isAllow() == 1
            val tvContentTextColor = if (isAllowOrder) textColor333333 else forbidTextColor
            val tvPhoneTextColor = if (isAllowOrder) textColor666666 else forbidTextColor
            val tvInfoTextColor = if (isAllowOrder) textColor666666 else forbidTextColor
            // The forbid overlay is shown only on addresses that cannot take the order, and the
            // text is greyed to match.
            val selfCheckVisible = !isAllowOrder
            // Uses the same district and detail comparison as the dialog's click check, so the
            // checked row is the one that a tap would reject as unchanged.
            val iconRes =
                if (selectDistrictName == item.districtName
                    &&
                    selectAddressDetail == item.addrDetail
                ) {
                    R.mipmap.iv_check_circle_60_select
                } else {
                    R.mipmap.iv_check_circle_60_normal
                }
            // Joins the parts with single spaces; a null part appears as the text null through the
            // string template.
            val address = "${item.provinceName} ${item.cityName} ${item.districtName} " +
                    "${item.streetName} ${item.addrDetail}"

            holder.setVisible(R.id.v_list_item_dialog_change_order_address_check_forbid, selfCheckVisible)
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_change_order_address_name)
                ?.apply {
                    text = item.realName
                    setTextColor(tvContentTextColor)
                }
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_change_order_address_phone)
                ?.apply {
                    text = item.phone
                    setTextColor(tvPhoneTextColor)
                }
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_dialog_change_order_address_info)
                ?.apply {
                    text = address
                    setTextColor(tvInfoTextColor)
                }
            holder.setImageResource(R.id.iv_list_item_dialog_change_order_address_check, iconRes)
        }

    }
}
