/*
 * Shows a shoe-wash order confirmation screen: it reads a ShoesConfirmOrderBean from the launching
 * intent, lists its SKUs with a total, and lets the user pick a delivery address before an order
 * with biz code WASH is created. ConfirmOrderPresenter is the base presenter.
 * AddressManagePresenter and ShoppingCartPresenter are created in createPresenter, attached in
 * afterLayout and detached in onDestroy. Address data goes from httpGetAddressManageList into
 * onGetAddressManageList, which sorts it, checks the current choice and picks the shown address,
 * and _addressId holds that selection for the whole screen. On submit httpCreateOrder is called,
 * and onCreateOrderSuccess clears cart items when the screen came from the cart, posts an event
 * and moves to payment.
 */
package com.torlemex.shoes.ui.order

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.mvp.contract.ConfirmOrderContract
import com.torlemex.common.api.mvp.presenter.ConfirmOrderPresenter
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.ui.address.comparator.ChooseConfirmOrderAddressComparator
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogFragment
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.presenter.AddressManagePresenter
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoppingCartBean
import com.torlemex.shoes.event.UpdateShoesShoppingCartEvent
import com.torlemex.shoes.ui.order.adapter.ShoesConfirmOrderAdapter
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean
import com.torlemex.shoes.ui.shopping.mvp.ShoppingCartContract
import com.torlemex.shoes.ui.shopping.mvp.ShoppingCartPresenter
import java.util.Collections
import org.greenrobot.eventbus.EventBus

/**
 * 洗鞋 确认订单
 */
@Route(path = "/shoes/activity/shoesConfirmOrder")
class ShoesConfirmOrderActivity : BaseMvpActivity<ConfirmOrderContract.View, ConfirmOrderPresenter>(),
    ConfirmOrderContract.View,
    AddressManageContract.View,
    ShoppingCartContract.View {

    /**
     * Holds the extras key that callers must use to pass the ShoesConfirmOrderBean; createLater
     * finishes the screen when no bean is found under it.
     */
    companion object {
        /**
         * 传入业务类型 ShoesConfirmOrderBean 用于获取订单相关参数
         */
        const val parameter_shoes_confirm_order_bean: String = "parameter_shoes_confirm_order_bean"
    }

    /**
     * These two extra presenters live beside the base presenter and are nulled in onDestroy, so
     * every use goes through a safe call.
     */
    private var mAddressManagePresenter: AddressManagePresenter? = null
    private var mShoppingCartPresenter: ShoppingCartPresenter? = null

    /**
     * 选择收货地址弹窗
     */
    private var chooseAddressDialog: ChooseConfirmOrderAddressDialogFragment? = null

    /**
     * 是否是第一次展示当前收货地址为空的提示弹窗标识 默认展示
     * 注意：弹窗只展示一次即可
     */
    private var isFirstShowAddressEmptyDialog: Boolean = true

    /**
     * 当前订单确认页面的收货地址列表数据
     */
    private val addressDataList: MutableList<AddressManageListBean> = mutableListOf()

    /**
     * 收货地址id
     */
    private var _addressId: Int = -1

    /**
     * Set once in createLater from the intent extras; all fee, SKU and factory getters fall back
     * to empty or -1 while it is null.
     */
    private var mConfirmOrderBean: ShoesConfirmOrderBean? = null

    /**
     * 确认订单项目配置列表
     */
    private val mShoesConfirmOrderAdapter: ShoesConfirmOrderAdapter by lazy {
        // Created on first access, which is setupProjectDefault or initRecyclerView, both called
        // from createLater.
        ShoesConfirmOrderAdapter()
    }

    /**
     * The extra presenters are only built here; afterLayout attaches them with safe calls, so
     * attaching does nothing if they have not been created yet.
     */
    override fun createPresenter(): ConfirmOrderPresenter {
        mAddressManagePresenter = AddressManagePresenter()
        mShoppingCartPresenter = ShoppingCartPresenter()
        return ConfirmOrderPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAddressManagePresenter?.attachView(this)
        mShoppingCartPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
        mShoppingCartPresenter?.detachView()
        mShoppingCartPresenter = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The null check must come first: the toolbar, list, totals and address request all read
     * mConfirmOrderBean, and the early return stops them after finish() has been called.
     */
    override fun createLater() {
        mConfirmOrderBean = intent.extras?.getParcelable(parameter_shoes_confirm_order_bean)

        if (null == mConfirmOrderBean) {
            showError("未获取到订单信息")
            finish()
            return
        }

        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_confirm_order),
            "确认订单",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.transparent),
            false,
            ContextCompat.getColor(this, R.color.color_EEEEEE)
        )

        initRecyclerView()
        initEvent()
        // setupDefault must follow the bean read, because the bottom total calls getPayFee, which
        // sums the bean's SKUs.
        setupDefault()
        //请求收货地址列表数据
        findViewById<ConstraintLayout>(R.id.root_shoes_confirm_order)?.post {
            // Queued on the root view so the request starts after the views set up above are in
            // place; its result arrives in onGetAddressManageList.
            mAddressManagePresenter?.httpGetAddressManageList()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_shoes_confirm_order

    //region ConfirmOrderContract.View
    override fun getAddressId(): Int = _addressId

    /**
     * Returns -1 when no bean is present; getBusinessId reuses this value for the address dialog
     * and the add/edit address routes.
     */
    override fun getFactoryId(): Int = mConfirmOrderBean?.factoryId ?: -1

    override fun getBusinessId(): Int = getFactoryId()

    /**
     * The service date and time, coupon, traffic, member coupon and tech getters all return fixed
     * values here, so only the address, remark, fees and SKUs vary per order.
     */
    override fun getServiceDate(): String = ""

    override fun getServiceTime(): String = ""

    override fun getRemark(): String =
        findViewById<AbelEditText>(R.id.et_shoes_confirm_order_remark)?.text?.toString()?.trim() ?: ""

    override fun getCouponFee(): Int = -1

    override fun getTrafficFee(): Int = -1

    /**
     * Sums price times quantity over every SKU, for example 1500 x 2 plus 800 x 1 gives 3800 in
     * the bean's own units; an empty or missing list gives 0.
     */
    override fun getOrderFee(): Int {
        var orderFee = 0
        mConfirmOrderBean?.skuResponseList?.forEach { skuResponse ->
            orderFee += skuResponse.price * skuResponse.quantity
        }
        return orderFee
    }

    /**
     * No coupon or traffic fee is subtracted, so the pay fee always equals the order fee.
     */
    override fun getPayFee(): Int = getOrderFee()

    /**
     * Builds the list in the same order as getSkuQuantity, so index i of both lists refers to the
     * same SKU.
     */
    override fun getSkuIds(): List<Int> {
        val list: MutableList<Int> = mutableListOf()
        mConfirmOrderBean?.skuResponseList?.forEach { skuResponse ->
            list.add(skuResponse.skuId)
        }
        return list
    }

    override fun getSkuQuantity(): List<Int> {
        val list: MutableList<Int> = mutableListOf()
        mConfirmOrderBean?.skuResponseList?.forEach { skuResponse ->
            list.add(skuResponse.quantity)
        }
        return list
    }

    override fun getOrderCreateBizCode(): String {
        return "WASH"
    }

    override fun getMemberCouponId(): Int = -1

    override fun getTechId(): Int = -1

    override val pn: Int get() = -1

    /**
     * Copies the server list into addressDataList, so a null result leaves it empty and triggers
     * the empty-address path below.
     */
    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        addressDataList.clear()
        manageList?.let { list ->
            list.forEach {
                addressDataList.add(it)
            }
        }
        //对收货地址进行排序
        Collections.sort(addressDataList, ChooseConfirmOrderAddressComparator())
        // If the already chosen address is still in the list but its isAllow is null or not 1, the
        // choice is dropped back to -1 so a fallback is picked below; when no entry matches,
        // _addressId is left unchanged.
        for (bean in addressDataList) {
            if (bean.addrId == getAddressId()) {
                //如果当前用户选择的地址在允许范围内才可以更改状态
                _addressId = if (null == bean.isAllow || 1 != bean.isAllow) {
                    -1
                } else {
                    getAddressId()
                }
                break
            }
        }
        // Runs after the isAllow check so it sees the corrected _addressId; an open address dialog
        // is then given the same sorted list and selection.
        httpSetupDefaultSelectAddress()
        chooseAddressDialog?.refreshData(addressDataList, getBusinessId(), getAddressId(), getOrderCreateBizCode())
    }

    /**
     * The cart deletion is only requested when isShoppingJump is true; the order event is posted
     * and jumpPay finishes this screen either way.
     */
    override fun onCreateOrderSuccess(createSuccessBean: ConfirmOrderCreateSuccessBean?) {
        if (null != mConfirmOrderBean
            && mConfirmOrderBean?.isShoppingJump == true
        ) {
            //如果当前是从购物车页面跳转过来的需要清空购物车已选中的商品
            mShoppingCartPresenter?.httpDeleteSku(getSkuIds())
        }
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        jumpPay(createSuccessBean?.orderNo, createSuccessBean?.packNo)
    }
    //endregion

    //region ShoppingCartContract.View
    override fun onGetShoppingCartSuccess(list: List<ShoppingCartBean>?, total: Int) {
    }

    override fun onSkuChangeCheckedSuccess() {
    }

    override fun onSkuChangeQuantitySuccess() {
    }

    /**
     * Passes the deleted SKU ids on to other screens through UpdateShoesShoppingCartEvent.
     */
    override fun onDeleteSkuSuccess(skuIds: List<Int>) {
        EventBus.getDefault().post(UpdateShoesShoppingCartEvent(skuIds, true))
    }
    //endregion

    //region View
    override fun onDeleteAddressSuccess() {
    }
    //endregion

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // The 10dp dimension is turned into whole pixels; the same value, made negative, is given
        // to setLastSpacing.
        val space: Int = resources.getDimension(R.dimen.dp_10).toInt()
        //线性布局 10dp间隙
        val customLinearDivider: CMMainLinearItemDecoration = CMMainLinearItemDecoration(space)
        customLinearDivider.setLastSpacing(-space)
        findViewById<RecyclerView>(R.id.rv_shoes_confirm_order)?.addItemDecoration(customLinearDivider)
        findViewById<RecyclerView>(R.id.rv_shoes_confirm_order)?.adapter =
            mShoesConfirmOrderAdapter
        findViewById<RecyclerView>(R.id.rv_shoes_confirm_order)?.isNestedScrollingEnabled = false
    }

    /**
     * The address change area and the submit button are wired here; the remark field is read only
     * when getRemark is called.
     */
    private fun initEvent() {
        findViewById<ConstraintLayout>(R.id.btn_shoes_confirm_order_address_change)?.setOnClickListener {
            showChooseAddressDialog()
        }

        findViewById<AppCompatTextView>(R.id.btn_shoes_confirm_order_submit)?.setOnClickListener {
            // A click that isFastClick reports as too soon is dropped, so quick repeated taps
            // cannot start a second order.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // No address check is made before this call; it runs even while _addressId is still
            // -1.
            mPresenter?.httpCreateOrder()
        }
    }

    private fun setupDefault() {
        // Shows the no-address hint at first; the real address block appears only after the
        // address list arrives.
        setupAddressDefault()
        setupProjectDefault()
        setupBusinessDefault()
        setupBottomOperationDefault()
        findViewById<AppCompatImageView>(R.id.iv_shoes_confirm_order_address)?.loaderIcon(
            activity = this,
            iconRes = R.string.iv_order_details_address_info
        )
        var builder: StringBuilder =
            StringBuilder("温馨提示：").append("\n")
                .append("亲爱的用户您好，首次下单洗鞋，为方便存放鞋靴，工作人员将上门为您安装便捷鞋袋；请保持电话畅通，工作人员会尽快与您联系")
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_bottom_hint)?.text = builder.toString()
    }

    private fun setupAddressDefault() {
        setAddressChangeViewShow(true)
    }

    private fun setupProjectDefault() {
        mShoesConfirmOrderAdapter.setList(mConfirmOrderBean?.skuResponseList)
    }

    private fun setupBusinessDefault() {
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_business_name)?.text =
            mConfirmOrderBean?.factoryName
    }

    /**
     * Builds text like "共2件,合计:" followed by the unit label and the amount, then styles parts of
     * it by character offsets.
     */
    private fun setupBottomOperationDefault() {
        val moneyUnitLabel: String = "${resources.getString(R.string.money_unit_label)}"
        val totalLabelColor: Int = ContextCompat.getColor(this, R.color.color_text_666666)
        val totalValueColor: Int = ContextCompat.getColor(this, R.color.color_text_F14849)

        val totalLabelSizePX: Int = resources.getDimension(R.dimen.sp_14).toInt()
        val totalValueSizePX: Int = resources.getDimension(R.dimen.sp_18).toInt()

        val projectCount: Int = mConfirmOrderBean?.skuResponseList?.size ?: 0
        val money: Int = getPayFee()
        val projectCountStr: String = "共${projectCount}件,"
        val moneyStr: String =
            "${moneyUnitLabel}${ValueUtil.money_points_transition(money)}"

        val projectTotalStr: StringBuilder =
            StringBuilder().append(projectCountStr)
                .append("合计:").append(moneyStr)

        val spannableString: SpannableString = SpannableString(projectTotalStr.toString())
        //合计
        spannableString.setSpan(
            ForegroundColorSpan(totalLabelColor),
            projectCountStr.length,
            projectCountStr.length + 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With "共2件," (5 chars) the label color covers offsets 5 to 8 ("合计:"), while the label
        // size runs from 5 to 8 plus the unit label length, so the unit label shares the label's
        // size.
        spannableString.setSpan(
            AbsoluteSizeSpan(totalLabelSizePX),
            projectCountStr.length,
            projectCountStr.length + 3 + moneyUnitLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //金额
        spannableString.setSpan(
            ForegroundColorSpan(totalValueColor),
            projectTotalStr.length - moneyStr.length,
            projectTotalStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(totalValueSizePX),
            projectTotalStr.length - moneyStr.length + moneyUnitLabel.length,
            projectTotalStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_bottom_operation_total_money)?.text =
            spannableString
    }

    /**
     * true shows the no-address text and false the out-of-range text; in both cases the address
     * info block is hidden.
     */
    private fun setAddressChangeViewShow(isEmptyAddress: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_address_change).text =
            (if (isEmptyAddress) {
                "还没有收货地址，赶紧点击添加吧~"
            } else {
                "厂商服务地址不在范围内，赶紧点击修改吧"
            })
        updateAddressInfoViewVisibility(false)
    }

    /**
     * true shows the info block and hides the hint, and false does the reverse; INVISIBLE keeps
     * each view's space in the layout.
     */
    private fun updateAddressInfoViewVisibility(visibility: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_address_change).visibility =
            if (visibility) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        findViewById<ConstraintLayout>(R.id.cl_shoes_confirm_order_address_info).visibility =
            if (visibility) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    private fun updateAddressPersonnel(name: String?, phone: String?) {
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_address_personnel_name).text =
            name ?: ""

        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_address_personnel_phone).text =
            phone ?: ""
    }

    /**
     * Joins the present region parts with spaces and adds the detail last, for example province,
     * city, district and street give "P C D S detail".
     */
    private fun updateSelectAddressInfo(
        provinceName: String?,
        cityName: String?,
        districtName: String?,
        streetName: String?,
        addrDetail: String?
    ) {
        // The flag starts true and is cleared if any of the four region parts is null or empty;
        // the detail text does not affect it.
        var isStreetNullOrEmpty: Boolean = true
        val stringBuilder: StringBuilder = StringBuilder()
        if (provinceName.isNullOrEmpty()) {
            isStreetNullOrEmpty = false
        } else {
            stringBuilder.append(provinceName)
                .append(" ")
        }
        if (cityName.isNullOrEmpty()) {
            isStreetNullOrEmpty = false
        } else {
            stringBuilder.append(cityName)
                .append(" ")
        }
        if (districtName.isNullOrEmpty()) {
            isStreetNullOrEmpty = false
        } else {
            stringBuilder.append(districtName)
                .append(" ")
        }
        if (streetName.isNullOrEmpty()) {
            isStreetNullOrEmpty = false
        } else {
            stringBuilder.append(streetName)
                .append(" ")
        }
        stringBuilder.append(addrDetail ?: "")
        findViewById<AppCompatTextView>(R.id.tv_shoes_confirm_order_address)?.text =
            stringBuilder.toString()

        // Runs on every call, so choosing a new address or reloading the list can show this dialog
        // again.
        if (!isStreetNullOrEmpty) {
            //如果当前选择收货地址没有详细地址提示用户修改地址
            showAddressStreetEmptyDialog()
        }
    }

    /**
     * Chooses what the address area shows after the list loads: empty list, no prior choice, or an
     * existing choice.
     */
    private fun httpSetupDefaultSelectAddress() {
        if (addressDataList.isEmpty()) {
            //如果当前用户没有收货地址，提示用户添加地址
            setAddressChangeViewShow(true)
            _addressId = -1
            // Only the first empty result shows the dialog; isFirstShowAddressEmptyDialog blocks
            // later ones.
            showAddressEmptyDialog()
        } else {
            // The info block is shown first; if the first address is out of range,
            // setAddressChangeViewShow(false) below hides it again and shows the hint.
            updateAddressInfoViewVisibility(true)

            // With no prior choice, only the first sorted entry is tried; if its isAllow is not 1,
            // no address is selected and _addressId stays -1.
            if (getAddressId() == -1) {
                //没有传入收获地址，那么就是用第一个
                addressDataList.firstOrNull()?.let {
                    //如果有
                    if (null == it.isAllow || 1 != it.isAllow) {
                        //不在范围内
                        setAddressChangeViewShow(false)
                    } else {
                        _addressId = it.addrId
                        updateSelectAddressInfo(
                            it.provinceName,
                            it.cityName,
                            it.districtName,
                            it.streetName,
                            it.addrDetail
                        )
                        updateAddressPersonnel(it.realName, it.phone)
                    }
                }
            } else {
                addressDataList.forEach {
                    if (it.addrId == getAddressId()) {
                        _addressId = it.addrId
                        updateSelectAddressInfo(
                            it.provinceName,
                            it.cityName,
                            it.districtName,
                            it.streetName,
                            it.addrDetail
                        )
                        updateAddressPersonnel(it.realName, it.phone)
                        // This return leaves the whole function, not just the forEach lambda,
                        // because forEach is inline.
                        return
                    }
                }
            }
        }
    }

    /**
     * 设置选择收获地址对话框
     */
    private fun showChooseAddressDialog() {
        // The keyboard is hidden before the fast-click check, so even a dropped click closes it.
        hideSoftKeyboard()
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Any earlier dialog is dismissed before a new one is made, so chooseAddressDialog refers
        // to at most one dialog.
        chooseAddressDialog?.dismiss()
        chooseAddressDialog = null
        chooseAddressDialog = ChooseConfirmOrderAddressDialogFragment()
        chooseAddressDialog?.run {
            show(supportFragmentManager, this::class.java.name)
            addressDialogListener = object :
                ChooseConfirmOrderAddressDialogListener {
                // Clearing the field here stops onGetAddressManageList from refreshing a dialog
                // that is gone.
                override fun onDismiss() {
                    chooseAddressDialog = null
                }

                // The chosen address is applied directly, with no isAllow check here;
                // updateSelectAddressInfo may then prompt to complete the address.
                override fun onConfirmAddress(bean: AddressManageListBean) {
                    updateSelectAddressInfo(
                        bean.provinceName,
                        bean.cityName,
                        bean.districtName,
                        bean.streetName,
                        bean.addrDetail
                    )
                    updateAddressPersonnel(
                        bean.realName,
                        bean.phone
                    )
                    updateAddressInfoViewVisibility(true)
                    _addressId = bean.addrId
                }
            }
            // The dialog gets the current sorted list and selection; later list loads refresh it
            // through onGetAddressManageList while it is open.
            refreshData(addressDataList, getBusinessId(), getAddressId(), getOrderCreateBizCode())
        }
    }

    /**
     * 如果当前地址详细地址为空提示信息
     */
    private fun showAddressStreetEmptyDialog() {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    //取消 销毁当前弹窗
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    //跳转编辑地址
                    dialog.dismiss()
                    // The dialog is dismissed before leaving, so it is not left on top when the
                    // user returns.
                    jumpEditAddress()
                }
            },
            "请前去完善地址！",
            leftLabel = "取消",
            rightLabel = "确定",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * 收货地址为空时提示添加地址（只提示一次）
     */
    private fun showAddressEmptyDialog() {
        if (!isFirstShowAddressEmptyDialog) return
        // The flag is cleared before the dialog shows, so a second list load during this screen's
        // life returns at the line above.
        isFirstShowAddressEmptyDialog = false
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    //取消 销毁当前弹窗
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    //跳转添加地址 销毁当前弹窗
                    dialog.dismiss()
                    jumpAddAddress()
                }
            },
            "尚未填写地址，赶紧点击添加吧",
            leftLabel = "取消",
            rightLabel = "添加地址",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * 跳转添加地址
     */
    private fun jumpAddAddress() {
        // Sends the business id so the add-address screen knows the factory this order is for.
        ARouter.getInstance().build("/common/activity/add_address")
            .withInt("parameter_confirm_order_factoryId_id", getBusinessId())
            .navigation()
    }

    /**
     * 跳转编辑地址
     */
    private fun jumpEditAddress() {
        // Looks up the selected address by _addressId; with _addressId at -1 nothing matches and
        // addressBean stays null.
        var addressBean: AddressManageListBean? = null
        for (bean in addressDataList) {
            if (bean.addrId == getAddressId()) {
                addressBean = bean
                break
            }
        }
        val postcard: Postcard = ARouter.getInstance().build("/common/activity/add_address")
            .apply {
                // The update type is added only when a matching address exists; otherwise the
                // route opens without parameter_type and with a null parameter_address_bean.
                if (null != addressBean) {
                    withString("parameter_type", "parameter_type_update")
                }
            }
            .withInt("parameter_confirm_order_factoryId_id", getBusinessId())
            .withParcelable("parameter_address_bean", addressBean)

        postcard.navigation()
    }

    /**
     * 跳转支付页面
     */
    private fun jumpPay(orderNo: String?, packNo: String?) {
        hideSoftKeyboard()
        // The creation time passed on is this device's clock at the moment of the jump.
        val orderCreateTime: Long = System.currentTimeMillis()
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_order_no", orderNo)
            .withString("parameter_pack_no", packNo)
            .withString("parameter_payee", mConfirmOrderBean?.factoryName)
            .withLong("parameter_order_create_time", orderCreateTime)
            .withInt("parameter_order_pay_money", getPayFee())
            .withBoolean("parameter_is_jump_confirm_order", true)
            .withString("parameter_order_type", getOrderCreateBizCode())
            .navigation(this)
        // Finishing right after navigation means pressing back from payment does not return to
        // this confirmation screen.
        finish()
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyboard() {
        // Passes the remark field, the only text input shown here.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_shoes_confirm_order_remark))
    }

    /**
     * 重写onTouchEvent:当点击空白处键盘消失
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Activity.onTouchEvent only receives touches that no view consumed, so taps on empty
        // areas close the keyboard.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
