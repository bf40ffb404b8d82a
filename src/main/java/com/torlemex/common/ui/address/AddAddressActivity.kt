/*
 * Screen for adding or editing an address. It opens with an optional address bean for editing and
 * an optional tech id from order confirmation. The region fields and coordinates are filled either
 * from that bean or from the result of the map picker, and the presenters read them back through
 * the getter overrides. On save, with no tech id the presenter updates directly. With a tech id,
 * the input is validated first, then the service range is checked, and its callback either saves
 * or asks the user. Each success path posts an event and closes the screen.
 */
package com.torlemex.common.ui.address

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.api.CheckTechServiceRangeBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.R
import com.torlemex.common.event.AddAddressEventSuccess
import com.torlemex.common.ui.address.mvp.contract.AddAddressContract
import com.torlemex.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.torlemex.common.ui.address.mvp.presenter.AddAddressPresenter
import com.torlemex.common.ui.address.mvp.presenter.CheckTechServiceRangePresenter
import com.torlemex.common.ui.city.SwitchAddressResultBean
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_add_address.*

import org.greenrobot.eventbus.EventBus

/**
 * 添加地址
 */
@Route(path = "/common/activity/add_address")
class AddAddressActivity : BaseMvpActivity<AddAddressContract.View, AddAddressPresenter>(), AddAddressContract.View,
    CheckTechServiceRangeContract.View {

    companion object {
        const val parameter_type = "parameter_type"

        const val parameter_type_update = "parameter_type_update"

        // 地址数据
        const val parameter_address_bean = "parameter_address_bean"

        // 确认订单中的techId
        const val parameter_confirm_order_tech_id = "parameter_confirm_order_tech_id"

        // 确认订单中的factoryId
        const val parameter_confirm_order_factoryId_id = "parameter_confirm_order_factoryId_id"

        // jump切换位置
        const val jump_switch_address_activity_request_code = 1

    }

    object Config

    /**
     * 编辑了地址：address id
     * 新增的时候，address id -1
     */
    private var _addressBean: AddressManageListBean? = null

    /**
     * Also builds the range presenter. It is attached only in afterLayout and detached and nulled
     * in onDestroy, so its safe-call uses do nothing outside that span.
     */
    override fun createPresenter(): AddAddressPresenter {
        mCheckTechServiceRangePresenter = CheckTechServiceRangePresenter()
        return AddAddressPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mCheckTechServiceRangePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCheckTechServiceRangePresenter?.detachView()
        mCheckTechServiceRangePresenter = null
    }

    override fun createLater() {
        // A bean present here puts the screen in edit mode; setupDefault and getAddressId both
        // depend on it.
        val extras = intent.extras
        _addressBean = extras?.getParcelable<AddressManageListBean>(parameter_address_bean)

        setToolbarNavigationTitle(
            toolbar_add_address,
            "地址管理",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        // 初始化事件
        initEvent()
        // 设置信息
        setupDefault()
    }

    /**
     * Read once on first use. It is -1 when there are no extras or no such key, and -1 makes the
     * save button skip the range check.
     */
    private val _confirmOrderTechId: Int by lazy {
        intent.extras?.getInt(parameter_confirm_order_tech_id, -1) ?: -1
    }

    private val _confirmOrderFactoryId: Int by lazy {
        intent.extras?.getInt(parameter_confirm_order_factoryId_id, -1) ?: -1
    }

    override fun afterLayoutRes(): Int = R.layout.activity_add_address

    override fun getName(): String = et_add_address_contacts_name.text.toString().trim()

    override fun getPhone(): String = et_add_address_contacts_phone.getPhoneText()

    override fun getTechId(): Int = _confirmOrderTechId

    override fun getLon(): Double = mLongitude

    override fun getLat(): Double = mLatitude

    /**
     * A null result is ignored. Otherwise the save goes ahead when orderDistance is at least
     * distance: 5000 vs 3000 saves at once, while 2000 vs 3000 shows the dialog. In the dialog,
     * the adjust button only dismisses it, and the keep button saves anyway.
     */
    override fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?) {
        if (resultData == null) return
        if (resultData.orderDistance >= resultData.distance) {
            // orderDistance >= distance 时，允许保存地址
            mPresenter?.httpUpdateAddress()
        } else {
            // 该地址不在服务范围
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("该地址不在服务范围了")
                .setNegativeButton("调整地址") { dialog, which ->
                    dialog.dismiss()
                }
                .setNeutralButton("仍要保存") { dialog, which ->
                    dialog.dismiss()
                    mPresenter?.httpUpdateAddress()
                }.show()
        }
    }

    override fun getDetailsAddress(): String = et_add_address_details.text.toString().trim()

    /**
     * 1 when the switch view is selected, else 0. The click listener toggles it, and it is
     * prefilled from the bean's defaultAddr.
     */
    override fun getDefaultAddress(): Int = if (iv_add_address_switch_default_address.isSelected) 1 else 0

    /**
     * The edited bean's addrId, or -1 when no bean was passed in.
     */
    override fun getAddressId(): Int = _addressBean?.addrId ?: -1

    override fun getProvinceId(): String = _provinceId

    override fun getProvinceName(): String = _provinceName

    override fun getCityId(): String = _cityId

    override fun getCityName(): String = _cityName

    override fun getDistrictId(): String = _districtId

    override fun getDistrictName(): String = _districtName

    override fun getStreetId(): String = _streetId

    override fun getStreetName(): String = _streetName

    override fun warn(msg: String) = showMsg(msg)

    override fun onNewAddressSuccess() {
        EventBus.getDefault().post(AddAddressEventSuccess())
        showMsg("地址新增成功")
        finish()
    }

    override fun onUpdateAddressSuccess() {
        EventBus.getDefault().post(AddAddressEventSuccess())
        showMsg("地址更新成功")
        finish()
    }

    private fun initEvent() {
        btn_add_address_save.setOnClickListener {
            hideSoftKeyboard()
            // -1 means the screen was not opened with a tech id, so the save needs no range check.
            if (_confirmOrderTechId == -1) {
                // save
                mPresenter?.httpUpdateAddress()
            } else {
                // 该地址 跟 订单是否有关联性
                // 1， 根据接口返回的经纬度，计算是否在范围中
                val addMsg = mPresenter?.isAdd(this) ?: ""
                if (addMsg.isEmpty()) {
                    // 地址校验
                    mCheckTechServiceRangePresenter?.httpCheckTechServiceRange()
                } else {
                    showError(addMsg)
                }
            }
        }

        cl_add_address_choose_district.setOnClickListener {
            hideSoftKeyboard()
            jumpChooseCityMap()
        }

        iv_add_address_switch_default_address.setOnClickListener {
            hideSoftKeyboard()
            it.isSelected = !it.isSelected
        }
    }

    // 获取数据回显
    private fun setupDefault() {
        // Prefill from the edited bean. Null region fields become empty strings so the getters
        // never return null.
        _addressBean?.let {
            _provinceId = it.provinceId ?: ""
            _provinceName = it.provinceName ?: ""
            _cityId = it.cityId ?: ""
            _cityName = it.cityName ?: ""
            _districtId = it.districtId ?: ""
            _districtName = it.districtName ?: ""
            _streetId = it.streetId ?: ""
            _streetName = it.streetName ?: ""

            mLongitude = it.lon
            mLatitude = it.lat

            et_add_address_contacts_name.setText(it.realName)
            et_add_address_contacts_phone.setText(it.phone)
            et_add_address_details.setText(it.addrDetail)

            iv_add_address_switch_default_address.isSelected = it.defaultAddr == 1
            updateAddressDistrict()
        }
        // The logged-in user's phone fills the field only when the bean left it empty, so an
        // existing phone is kept.
        if (getPhone().isEmpty()) {
            et_add_address_contacts_phone.setText(LoginResultHelp.getUser()?.phone ?: "")
        }
        locationViewVisibility()

    }

    // 跳转地图选择地址
    private fun jumpChooseCityMap() =
        ARouter.getInstance().build("/common/activity/switchAddressMap")
            .navigation(this, jump_switch_address_activity_request_code)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code with RESULT_OK is handled. A cancelled pick leaves every
        // field as it was.
        if (requestCode == jump_switch_address_activity_request_code) {
            // 选择地址返回
            if (resultCode == Activity.RESULT_OK) {
                resultSwitchAddress(data)
            }
        }
    }

    /**
     * These stay 0.0 until a bean or a map pick sets them, and they are what getLon and getLat
     * report.
     */
    private var mLongitude = 0.0
    private var mLatitude = 0.0

    private var _provinceId: String = ""
    private var _provinceName: String = ""
    private var _cityId: String = ""
    private var _cityName: String = ""
    private var _districtId: String = ""
    private var _districtName: String = ""
    private var _streetId: String = ""
    private var _streetName: String = ""

    private fun resultSwitchAddress(data: Intent?) {
        val extras = data?.extras
        extras?.let {
            // If the key is missing or holds no bean, the pick is ignored and nothing changes.
            val parcelable = it.getParcelable<SwitchAddressResultBean>("result_switch_address_result_bean")
            parcelable?.let { switchAddress ->
                mLongitude = switchAddress.longitude
                mLatitude = switchAddress.latitude
                _provinceId = switchAddress.provinceId ?: ""
                _provinceName = switchAddress.provinceName ?: ""
                _cityId = switchAddress.cityId ?: ""
                _cityName = switchAddress.cityName ?: ""
                _districtId = switchAddress.districtId ?: ""
                _districtName = switchAddress.districtName ?: ""
                _streetId = switchAddress.streetId ?: ""
                _streetName = switchAddress.streetName ?: ""
                // The picked extend text replaces whatever the user had typed in the details
                // field.
                et_add_address_details.setText(switchAddress.extend)
                updateAddressDistrict()
                locationViewVisibility()
            }
        }
    }

    // 定位按钮显示与隐藏
    private fun locationViewVisibility() {
        // Once updateAddressDistrict has run, the text is never empty, because even four empty
        // names give three spaces. So the location row hides after any prefill or pick.
        ll_add_address_district_location.visibility =
            if (tv_add_address_district.text.isNotEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateAddressDistrict() {
        // The names are joined with single spaces; empty parts leave doubled or trailing spaces.
        tv_add_address_district.text = "$_provinceName $_cityName $_districtName $_streetName"
    }

    private var mCheckTechServiceRangePresenter: CheckTechServiceRangePresenter? = null

    // 关闭软键盘
    private fun hideSoftKeyboard() {
        // Each of the three inputs is hidden in turn, so the keyboard closes whichever field holds
        // focus.
        SoftKeyboardUtil.hideSoftKeyboard(this, et_add_address_contacts_name)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_add_address_contacts_phone)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_add_address_details)
    }
}
