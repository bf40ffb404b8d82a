/*
 * Runs two presenters: the base class's ConfirmOrderPresenter and an AddressManagePresenter that
 * this activity creates, attaches in afterLayout and detaches in onDestroy. After setup, the
 * address list is requested. Its result picks an address, which the dialog can replace. A time
 * comes back from ChooseServiceTimeActivity through onActivityResult. Submitting lets
 * ConfirmOrderPresenter pull every order field through the getters below. On success, an event is
 * posted, the pay screen opens and this screen closes.
 */
package com.torlemex.user.ui.order

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract
import com.torlemex.common.api.mvp.presenter.ConfirmOrderPresenter
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.ui.address.comparator.ChooseConfirmOrderAddressComparator
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.presenter.AddressManagePresenter
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.ConfirmOrderBean
import org.greenrobot.eventbus.EventBus

/**
 * 确认订单（上门服务）
 *
 * Opened by technician and service project details with a [ConfirmOrderBean] under parameter_bean:
 * the member picks the address and the service time, the order is created (bizCode NORMAL) and the
 * pay screen opens with it, as the shoes confirm-order screen does for WASH.
 */
@Route(path = "/user/activity/confirm_order")
class ConfirmOrderActivity : BaseMvpActivity<ConfirmOrderContract.View, ConfirmOrderPresenter>(),
    ConfirmOrderContract.View, AddressManageContract.View {

    companion object {
        const val parameter_bean = "parameter_bean"
        /**
         * This is the request code for ChooseServiceTimeActivity; onActivityResult ignores results
         * under any other code.
         */
        private const val request_code_service_time = 1001
    }

    /**
     * Null when the caller passed no bean, and createLater then closes the screen; the getters
     * fall back to -1, 0 or empty lists.
     */
    private val mConfirmOrderBean: ConfirmOrderBean? by lazy { intent.extras?.getParcelable(parameter_bean) }

    private var mAddressManagePresenter: AddressManagePresenter? = null
    private var chooseAddressDialog: ChooseConfirmOrderAddressDialogFragment? = null
    /**
     * Holds the last loaded address list, sorted; it is shared with the choose dialog each time
     * that dialog is refreshed.
     */
    private val addressDataList: MutableList<AddressManageListBean> = mutableListOf()
    /**
     * The chosen address; null when the list is empty or no listed address is in range.
     */
    private var _address: AddressManageListBean? = null
    /**
     * Both stay empty until a time is picked, and are sent empty if the member submits before
     * picking one.
     */
    private var _serviceDate = ""
    private var _serviceTime = ""

    override fun afterLayoutRes(): Int = R.layout.activity_confirm_order

    override fun createPresenter(): ConfirmOrderPresenter {
        // afterLayout attaches this presenter to the activity, and onDestroy detaches it and drops
        // the reference.
        mAddressManagePresenter = AddressManagePresenter()
        return ConfirmOrderPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAddressManagePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
    }

    override fun createLater() {
        val bean = mConfirmOrderBean
        if (bean == null) {
            // Without a bean there is nothing to price or order, so the screen closes before any
            // view is filled.
            showError("未获取到订单信息")
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_confirm_order), "确认订单",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black
        )
        findViewById<AppCompatImageView>(R.id.iv_confirm_order_tech_photo)
            .glideCircleCropLoader(this, url = bean.techBean?.img)
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_tech_name).text = bean.businessName
        bean.projectBean?.let {
            findViewById<AppCompatImageView>(R.id.iv_confirm_order_project_photo)
                .glideRoundLoader(this, null, null, null, it.img, resources.getDimension(R.dimen.dp_5).toInt())
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_project_name).text = it.projectName
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_project_sku).text =
                "${it.skuName ?: ""} 服务时长：${it.serviceTime}分钟 x${it.number}"
        }
        val unit = resources.getString(R.string.money_unit_label)
        // The project line shows the discounted order fee; the total adds the traffic fee and
        // subtracts the coupon fee, which is 0 here.
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_project_price).text =
            unit + ValueUtil.money_points_transition(getOrderFee())
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_traffic_fee).text =
            "交通费：$unit${ValueUtil.money_points_transition(getTrafficFee())}"
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_total_money).text =
            "合计：$unit${ValueUtil.money_points_transition(getPayFee())}"
        findViewById<View>(R.id.btn_confirm_order_address).setOnClickListener { showChooseAddressDialog() }
        findViewById<View>(R.id.btn_confirm_order_service_time).setOnClickListener { jumpChooseServiceTime() }
        findViewById<View>(R.id.btn_confirm_order_submit).setOnClickListener {
            // Taps that FastClickUtil counts as too quick are ignored, so a double tap does not
            // call httpCreateOrder twice.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            mPresenter?.httpCreateOrder()
        }
        // Posted to the root view, so the address request is made after this setup has returned.
        findViewById<View>(R.id.root_confirm_order).post { mAddressManagePresenter?.httpGetAddressManageList() }
    }

    //region ConfirmOrderContract.View
    override fun getAddressId(): Int = _address?.addrId ?: -1

    /**
     * This is the technician's business id; it also serves as getTechId for the address range
     * check.
     */
    override fun getBusinessId(): Int = mConfirmOrderBean?.businessId ?: -1

    /**
     * No coupon is used on this screen: there is no member coupon id and the coupon fee is 0.
     */
    override fun getMemberCouponId(): Int = -1

    override fun getCouponFee(): Int = 0

    /**
     * The SKU's price times the number, less the activity discount that the SKU dialog shows: a rate
     * (80 = 8折) wins over a full reduction, which applies once the price reaches fullAmount.
     */
    override fun getOrderFee(): Int {
        val project = mConfirmOrderBean?.projectBean ?: return 0
        // For example, a price of 5000 with a number of 2 gives 10000.
        val price = project.price * project.number
        val discount = when {
            // With a rate of 80 on 10000, the discount is 10000 - 8000 = 2000, so the fee is 8000;
            // the integer division rounds down.
            project.rate != -1 -> price - price * project.rate / 100
            // With fullAmount 10000 and cutAmount 1500, a price of 10000 is cut by 1500 to 8500,
            // while a price of 9000 gets no cut.
            project.cutAmount != -1 || project.fullAmount != -1 -> if (price >= project.fullAmount) project.cutAmount else 0
            else -> 0
        }
        return price - discount
    }

    /**
     * With the coupon fee at 0, an order fee of 8000 plus a traffic fee of 500 gives 8500.
     */
    override fun getPayFee(): Int = getOrderFee() + getTrafficFee() - getCouponFee()

    override fun getOrderCreateBizCode(): String = "NORMAL"

    override fun getRemark(): String =
        findViewById<AppCompatEditText>(R.id.et_confirm_order_remark).text?.toString()?.trim() ?: ""

    /**
     * At most one SKU is sent; the list is empty when there is no project or no skuId, and
     * getSkuQuantity follows the same rule.
     */
    override fun getSkuIds(): List<Int> = listOfNotNull(mConfirmOrderBean?.projectBean?.skuId)

    override fun getSkuQuantity(): List<Int> = listOfNotNull(mConfirmOrderBean?.projectBean?.number)

    override fun getServiceDate(): String = _serviceDate

    override fun getServiceTime(): String = _serviceTime

    override fun getTrafficFee(): Int = mConfirmOrderBean?.projectBean?.trafficFee ?: 0

    override fun onCreateOrderSuccess(createSuccessBean: ConfirmOrderCreateSuccessBean?) {
        // Subscribers to OrderUpdateStateEventSuccess hear of the new order before the pay screen
        // opens.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_order_no", createSuccessBean?.orderNo)
            .withString("parameter_pack_no", createSuccessBean?.packNo)
            .withString("parameter_payee", mConfirmOrderBean?.businessName)
            .withLong("parameter_order_create_time", System.currentTimeMillis())
            .withInt("parameter_order_pay_money", getPayFee())
            .withBoolean("parameter_is_jump_confirm_order", true)
            .withString("parameter_order_type", getOrderCreateBizCode())
            .navigation(this)
        // Finishing here means going back from the pay screen does not return to an order that is
        // already created.
        finish()
    }
    //endregion

    //region AddressManageContract.View
    /** Addresses are checked against the technician's service range. */
    override fun getTechId(): Int = getBusinessId()

    override fun getFactoryId(): Int = -1

    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        // The list is rebuilt in place, because the dialog was given this same list object.
        addressDataList.clear()
        manageList?.let { addressDataList.addAll(it) }
        // Sorting comes before choosing, so which in-range address counts as first depends on the
        // comparator.
        addressDataList.sortWith(ChooseConfirmOrderAddressComparator())
        // The chosen address stays while it is still listed and in range; else the first one in range.
        _address = addressDataList.firstOrNull { it.addrId == getAddressId() && it.isAllow() == 1 }
            ?: addressDataList.firstOrNull { it.isAllow() == 1 }
        updateAddress()
        // A dialog that is open gets the new list and the current choice; this field is null when
        // no dialog is shown.
        chooseAddressDialog?.refreshData(addressDataList, getBusinessId(), getAddressId(), getOrderCreateBizCode())
    }

    override fun onDeleteAddressSuccess() {
    }
    //endregion

    private fun updateAddress() {
        val address = _address
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_address).text = if (address == null) {
            // With no chosen address, an empty list asks the member to add one, while a non-empty
            // list means none of the listed addresses is in range.
            if (addressDataList.isEmpty()) "还没有服务地址，赶紧点击添加吧~" else "服务地址不在技师服务范围内，请选择其他地址"
        } else {
            "${address.provinceName ?: ""} ${address.cityName ?: ""} ${address.districtName ?: ""} ${address.addrDetail ?: ""}"
        }
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_address_personnel).text =
            if (address == null) "" else "${address.realName ?: ""} ${address.phone ?: ""}"
    }

    private fun showChooseAddressDialog() {
        if (FastClickUtil.isFastClick()) return
        // Any earlier dialog is closed first, so only one dialog is ever tracked.
        chooseAddressDialog?.dismiss()
        chooseAddressDialog = ChooseConfirmOrderAddressDialogFragment().apply {
            show(supportFragmentManager, this::class.java.name)
            addressDialogListener = object : ChooseConfirmOrderAddressDialogListener {
                override fun onDismiss() {
                    // Cleared on dismiss, so a later address result does not refresh a closed
                    // dialog.
                    chooseAddressDialog = null
                }

                override fun onConfirmAddress(bean: AddressManageListBean) {
                    // The dialog's pick replaces the chosen address as it is; it is not checked
                    // against isAllow here.
                    _address = bean
                    updateAddress()
                }
            }
            // Called after show, this gives the new dialog the current list, business id, chosen
            // address id and bizCode.
            refreshData(addressDataList, getBusinessId(), getAddressId(), getOrderCreateBizCode())
        }
    }

    private fun jumpChooseServiceTime() {
        if (FastClickUtil.isFastClick()) return
        // Without an address, 0.0 is sent for both coordinates; the project's service time in
        // minutes goes along as well.
        ChooseServiceTimeActivity.start(
            this, getBusinessId(), _address?.lon ?: 0.0, _address?.lat ?: 0.0,
            mConfirmOrderBean?.projectBean?.serviceTime ?: 0, request_code_service_time
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results under another request code, or with a different result code such as a back
        // press, change nothing.
        if (requestCode != request_code_service_time || resultCode != ChooseServiceTimeActivity.result_code) return
        val result = data?.getParcelableExtra<ChooseServiceTimeActivity.ResultDataBean>(ChooseServiceTimeActivity.result_data)
            ?: return
        // The picked date is formatted as yyyy-MM-dd, and a null time range becomes an empty
        // string.
        _serviceDate = TimeUtils.getDateTimerToString(result.dateTimer, "yyyy-MM-dd")
        _serviceTime = result.timeQuantum ?: ""
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_service_time).text = "$_serviceDate $_serviceTime"
    }
}
