/*
 * Shows a form for adding or editing an address and saves it through AddAddressPresenter, which
 * reads the form back through the getter overrides here. Coordinates and province, city and
 * district names live in fields that are filled either from an AddressManageListBean passed in the
 * intent or from a place picked in SwitchAddressActivity. On save, with no technician id the
 * presenter is called at once; with one, the input is first checked by isAdd and then by
 * CheckTechServiceRangePresenter, whose result decides between saving and showing a warning
 * dialog. That second presenter is created in createPresenter, attached in afterLayout and
 * detached in onDestroy. A successful save posts AddAddressEventSuccess and closes the screen.
 */
package com.torlemex.user.ui.address

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.services.core.PoiItem
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.PhoneEditText
import com.torlemex.user.R
import com.torlemex.user.api.AddressManageListBean
import com.torlemex.user.api.CheckTechServiceRangeBean
import com.torlemex.user.bus.AddAddressEventSuccess
import com.torlemex.user.ui.address.mvp.contract.AddAddressContract
import com.torlemex.user.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.torlemex.user.ui.address.mvp.presenter.AddAddressPresenter
import com.torlemex.user.ui.address.mvp.presenter.CheckTechServiceRangePresenter
import com.torlemex.user.ui.city.SwitchAddressActivity
import com.jaeger.library.StatusBarUtil
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/add_address")
class AddAddressActivity : BaseMvpActivity<AddAddressContract.View, AddAddressPresenter>(), AddAddressContract.View, CheckTechServiceRangeContract.View {
    /**
     * Resolves to -1 when the intent has no extras or no such key; -1 makes the save button skip
     * the service range check.
     */
    private val _confirmOrderTechId by lazy { intent.extras?.getInt(Config.parameter_confirm_order_tech_id, -1) ?: -1}
    /**
     * Set in createLater from the intent; null means a new address, so getAddressId returns -1 and
     * setupDefault leaves the form empty.
     */
    private var _addressBean: AddressManageListBean? = null
    /**
     * Stays 0.0, like mLatitude, and the three names stay empty until setupDefault or
     * resultSwitchAddress fills them.
     */
    private var mLongitude = 0.0
    private var mLatitude = 0.0
    private var mProvinceName = ""
    private var mCityName = ""
    private var mDistrictName = ""

    /**
     * Its lifecycle is handled by hand here, apart from the main presenter.
     */
    private var mCheckTechServiceRangePresenter: CheckTechServiceRangePresenter? = null

    override fun createPresenter(): AddAddressPresenter {
        // Built here so it already exists when afterLayout attaches the view to it.
        this.mCheckTechServiceRangePresenter = CheckTechServiceRangePresenter()
        return AddAddressPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        this.mCheckTechServiceRangePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and dropped to match the attach in afterLayout.
        this.mCheckTechServiceRangePresenter?.detachView()
        this.mCheckTechServiceRangePresenter = null
    }

    override fun createLater() {
        // Must be read before setupDefault, which fills the form from it.
        this._addressBean = intent.extras?.getParcelable(Config.parameter_address_bean)

        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_add_address), "地址管理", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, R.color.color_F9F9F9), false, ContextCompat.getColor(this, R.color.color_E1E1E1), null)
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_add_address

    override fun getName(): String {
        return findViewById<AbelEditText>(R.id.et_add_address_contacts_name).text.toString().trim()
    }

    override fun getPhone(): String {
        return findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).getPhoneText()
    }

    override fun getTechId(): Int {
        return this._confirmOrderTechId
    }

    override fun getLon(): Double {
        return this.mLongitude
    }

    override fun getLat(): Double {
        return this.mLatitude
    }

    override fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?) {
        resultData?.let {
            // Saves when orderDistance is at least distance, e.g. 5.0 against 3.0; with 2.0
            // against 3.0 the dialog appears instead. A null result does nothing: no save and no
            // message.
            if (it.orderDistance >= it.distance) {
                mPresenter?.httpUpdateAddress()
            } else {
                // Lets the user dismiss the dialog to change the address, or save anyway through
                // the neutral button.
                AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("该地址不在技师服务范围了")
                    .setNegativeButton("调整地址") { di, _ -> di.dismiss() }
                    .setNeutralButton("仍要保存") { di, _ ->
                        di.dismiss()
                        mPresenter?.httpUpdateAddress()
                    }
                    .show()
            }
        }
    }

    override fun getDetailsAddress(): String {
        return findViewById<AbelEditText>(R.id.et_add_address_details).text.toString().trim()
    }

    override fun getDefaultAddress(): Int {
        // The default toggle is kept as the view's selected state and sent to the presenter as 1
        // or 0.
        return if (findViewById<AppCompatImageView>(R.id.iv_add_address_switch_default_address).isSelected) 1 else 0
    }

    override fun getAddressId(): Int {
        return _addressBean?.addrId ?: -1
    }

    override fun getProvinceName(): String {
        return this.mProvinceName
    }

    override fun getCityName(): String {
        return this.mCityName
    }

    override fun getDistrictName(): String {
        return this.mDistrictName
    }

    override fun warn(msg: String) {
        showMsg(msg)
    }

    override fun onNewAddressSuccess() {
        // The event is posted before finish so that subscribers learn of the change.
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
        findViewById<AppCompatTextView>(R.id.btn_add_address_save).setOnClickListener {
            hideSoftKeyboard()
            // Without a technician id the save goes straight to the presenter, with no isAdd call
            // and no range check.
            if (_confirmOrderTechId == -1) {
                mPresenter?.httpUpdateAddress()
            } else {
                // An empty string from isAdd means the input passed; any other text is shown as
                // the error. If mPresenter is null the fallback is also empty, so the range check
                // still runs.
                val isAddStr = mPresenter?.isAdd(this) ?: ""
                if (isAddStr.isEmpty()) {
                    mCheckTechServiceRangePresenter?.httpCheckTechServiceRange()
                } else {
                    showError(isAddStr)
                }
            }
        }

        findViewById<View>(R.id.cl_add_address_choose_district).setOnClickListener {
            hideSoftKeyboard()
            jumpChooseCityMap()
        }

        findViewById<AppCompatImageView>(R.id.iv_add_address_switch_default_address).setOnClickListener {
            hideSoftKeyboard()
            // Only flips the selection; getDefaultAddress reads it when saving.
            it.isSelected = !it.isSelected
        }
    }

    private fun setupDefault() {
        val data = _addressBean
        if (null != data) {
            this.mProvinceName = data.provinceName ?: ""
            this.mCityName = data.cityName ?: ""
            this.mDistrictName = data.districtName ?: ""
            this.mLongitude = data.lon
            this.mLatitude = data.lat
            // Names are joined with single spaces, e.g. "A B C". When all three are empty the text
            // is still two spaces, so locationViewVisibility treats it as filled.
            val regionName = "$mProvinceName $mCityName $mDistrictName"
            findViewById<AbelEditText>(R.id.et_add_address_contacts_name).setText(data.realName)
            findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).setText(data.phone)
            findViewById<AppCompatTextView>(R.id.tv_add_address_district).text = regionName
            findViewById<AbelEditText>(R.id.et_add_address_details).setText(data.addrDetail)
            findViewById<AppCompatImageView>(R.id.iv_add_address_switch_default_address).isSelected = data.defaultAddr == 1
        }


        // Fills the phone from the logged-in user only when the bean left it empty; with no user
        // it is set to an empty string.
        if (getPhone().isEmpty()) {
            findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone).setText(LoginResultHelp.getUser()?.phone ?: "")
        }
        // Runs last so it sees the district text set above.
        locationViewVisibility()
    }

    private fun jumpChooseCityMap() {
        SwitchAddressActivity.startChooseAddress(this, Config.jump_switch_address_activity_request_code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks leave the form unchanged.
        if (requestCode == Config.jump_switch_address_activity_request_code && resultCode == RESULT_OK) {
            resultSwitchAddress(data)
        }
    }

    private fun resultSwitchAddress(data: Intent?) {
        // If the result holds no PoiItem under this key, nothing is updated.
        val poiItem: PoiItem? = data?.extras?.getParcelable("result_poi_item")
        poiItem?.let {
            this.mLongitude = it.latLonPoint.longitude
            this.mLatitude = it.latLonPoint.latitude

            // The POI's adName is taken as the district name.
            mProvinceName = it.provinceName
            mCityName = it.cityName
            mDistrictName = it.adName

            val regionName = "$mProvinceName $mCityName $mDistrictName"

            // The POI title replaces whatever detail text the user had typed.
            findViewById<AbelEditText>(R.id.et_add_address_details).setText(it.title)
            findViewById<AppCompatTextView>(R.id.tv_add_address_district).text = regionName

            locationViewVisibility()
        }
    }

    private fun locationViewVisibility() {
        // The location row is shown only while the district text is empty, as on a new address
        // before a place is picked.
        findViewById<LinearLayoutCompat>(R.id.ll_add_address_district_location).visibility = if (findViewById<AppCompatTextView>(R.id.tv_add_address_district).text.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard for each of the three inputs, since any of them may hold focus.
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_address_contacts_name))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<PhoneEditText>(R.id.et_add_address_contacts_phone))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_address_details))
    }

    /**
     * Intent extra keys and the request code used by this screen; parameter_type and
     * parameter_type_update are not read in this class.
     */
    object Config {
        /**
         * 需要传入的参数
         */
        const val parameter_type = "parameter_type"

        /**
         * 需要传入的参数，更新地址
         */
        const val parameter_type_update = "parameter_type_update"

        /**
         * 需要传入的参数，技师id
         */
        const val parameter_confirm_order_tech_id = "parameter_confirm_order_tech_id"

        /**
         * 需要传入的参数，对象是AddressManageListBean
         */
        const val parameter_address_bean = "parameter_address_bean"

        /**
         * 跳转到地图，并指定返回
         */
        const val jump_switch_address_activity_request_code = 1
    }
}
