/*
 * Lists the user's saved receiving addresses and lets them set a default, delete, edit or add one.
 * Two presenters share this screen: the base presenter loads the list and deletes, while a second
 * AddAddressPresenter sends the set-default request by reading this activity's getters. Each row
 * action first stores the tapped bean in mSelectBean so those getters describe that row. The
 * success callbacks then find the row again by a separately saved bean, update the adapter and
 * clear the selection. Add and edit both open the add-address route, and edit passes the bean
 * along.
 */
package com.torlemex.common.ui.address

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.R
import com.torlemex.common.ui.address.adapter.ReceivingAddressAdapter
import com.torlemex.common.ui.address.mvp.contract.AddAddressContract
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.presenter.AddAddressPresenter
import com.torlemex.common.ui.address.mvp.presenter.AddressManagePresenter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_address_manage.*

/**
 * @explain 地址管理
 */
@Route(path = "/common/activity/addressManage")
class AddressManageActivity : BaseMvpActivity<AddressManageContract.View, AddressManagePresenter>(),
    AddressManageContract.View, AddAddressContract.View {

    // Second presenter, used only for the set-default request. It is created in createPresenter,
    // attached in afterLayout, and detached and nulled in onDestroy, after which calls through ?.
    // are skipped.
    private var mAddAddressPresenter: AddAddressPresenter? = null
    // Row whose fields the AddAddressContract getters return. While it is null they return empty
    // strings, 0.0 or -1.
    private var mSelectBean: AddressManageListBean? = null
    private val mAdapter by lazy { ReceivingAddressAdapter() }
    // Row index of the pending update or delete, or -1 when nothing is pending. The success
    // callbacks find their row by mDefaultBean or mDeleteBean, which a later tap can't overwrite.
    private var mSelectPosition = -1
    // Bean waiting for a set-default reply. It is kept apart from mSelectBean so
    // onUpdateAddressSuccess can find its row by value.
    private var mDefaultBean: AddressManageListBean? = null
    private var mDeleteBean: AddressManageListBean? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_address_manage
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this@AddressManageActivity, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this@AddressManageActivity)
    }

    // The second presenter is built alongside the main one, but it is attached to this view only
    // later, in afterLayout.
    override fun createPresenter(): AddressManagePresenter {
        mAddAddressPresenter = AddAddressPresenter()
        return AddressManagePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAddAddressPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddAddressPresenter?.detachView()
        mAddAddressPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_address_manage,
            "地址管理",
            ContextCompat.getColor(this, R.color.color_text_333333),  R.mipmap.iv_back_black, false, false,
            ContextCompat.getColor(this, R.color.color_F9F9F9), false, ContextCompat.getColor(this, R.color.color_E1E1E1))

        initRecycler()
        initEvent()

        // Runs the list request from the container view's message queue rather than directly
        // inside createLater.
        ll_address_manage.post {
            mPresenter?.httpGetAddressManageList()
        }
    }

    override fun getName(): String {
        return mSelectBean?.realName ?: ""
    }

    override fun getPhone(): String {
        return mSelectBean?.phone ?: ""
    }

    override fun getLon(): Double {
        return mSelectBean?.lon ?: 0.0
    }

    override fun getLat(): Double {
        return mSelectBean?.lat ?: 0.0
    }

    override fun getDetailsAddress(): String {
        return mSelectBean?.addrDetail ?: ""
    }

    // -1 when no row is selected.
    override fun getAddressId(): Int {
        return mSelectBean?.addrId ?: -1
    }

    override fun getProvinceId(): String {
        return mSelectBean?.provinceId ?: ""
    }

    override fun getProvinceName(): String {
        return mSelectBean?.provinceName ?: ""
    }

    override fun getCityId(): String {
        return mSelectBean?.cityId ?: ""
    }

    override fun getCityName(): String {
        return mSelectBean?.cityName ?: ""
    }

    override fun getDistrictId(): String {
        return mSelectBean?.districtId ?: ""
    }

    override fun getDistrictName(): String {
        return mSelectBean?.districtName ?: ""
    }

    override fun getStreetId(): String {
        return mSelectBean?.streetId ?: ""
    }

    override fun getStreetName(): String {
        return mSelectBean?.streetName ?: ""
    }

    // These fixed values go with every update sent from this screen. defaultAddress is always 1,
    // which turns httpUpdateAddress into a set-default request for mSelectBean.
    override fun getFactoryId(): Int {
        return -1
    }

    override fun getTechId(): Int {
        return -1
    }

    override fun getDefaultAddress(): Int {
        return 1
    }

    override fun warn(msg: String) {
        showMsg(msg)
    }

    // Left empty because the shown code calls only httpUpdateAddress on the second presenter.
    override fun onNewAddressSuccess() {

    }

    override fun onUpdateAddressSuccess() {
        showMsg("设置成功")
        // indexOf compares with the bean's equals. With rows A, B, C and B tapped, position 1 is
        // marked default. If a reload left no equal bean, the result is -1 and the adapter is
        // untouched.
        val position = mDefaultBean?.let { mAdapter.data.indexOf(it) } ?: -1
        if (position >= 0) mAdapter.setDefaultAddress(position)
        mDefaultBean = null
        mSelectPosition = -1
        mSelectBean = null
    }

    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        // A null result leaves the current rows as they are. An empty list clears them and shows
        // the empty view.
        if (manageList == null) return

        // Copies into a new ArrayList so the adapter diffs against its own list instead of the one
        // the presenter passed in.
        mAdapter.setDiffNewData(ArrayList<AddressManageListBean>().apply { addAll(manageList) })
    }

    override fun onDeleteAddressSuccess() {
        showMsg("删除成功")
        // Relies on the bean saved when the delete was confirmed. The row is removed from the data
        // before notifyItemRemoved so the count matches.
        val position = mDeleteBean?.let { mAdapter.data.indexOf(it) } ?: -1
        if (position >= 0) {
            mAdapter.data.removeAt(position)
            mAdapter.notifyItemRemoved(position)
        }
        mDeleteBean = null
        mSelectPosition = -1
        mSelectBean = null
    }

    private fun initRecycler() {
        rv_address_manage?.adapter = mAdapter

        mAdapter.setEmptyView(R.layout.view_empty_address_manage)
        mAdapter.setOnViewClickListener(object : ReceivingAddressAdapter.OnViewClickListener {
            override fun onSettingDefault(position: Int, beanManage: AddressManageListBean) {
                // Tapping the address that is already default (defaultAddr 1) sends no request.
                if (beanManage.defaultAddr == 1) return

                this@AddressManageActivity.mSelectPosition = position
                this@AddressManageActivity.mSelectBean = beanManage
                mDefaultBean = beanManage
                mAddAddressPresenter?.httpUpdateAddress()
            }

            override fun onDelete(position: Int, beanManage: AddressManageListBean) {
                this@AddressManageActivity.mSelectPosition = position
                this@AddressManageActivity.mSelectBean = beanManage
                // The selection is set on tap and set again on confirm. A set-default tap made
                // while the dialog is open could overwrite it, and the delete request reads it
                // through the getters.
                val dialog = AlertDialog.Builder(this@AddressManageActivity)
                    .setTitle("提示")
                    .setMessage("确定要删除该地址吗？")
                    .setPositiveButton("确定"
                    ) { dialog, _ ->
                        this@AddressManageActivity.mSelectPosition = position
                        this@AddressManageActivity.mSelectBean = beanManage
                        mDeleteBean = beanManage
                        mPresenter?.httpDeleteAddress()
                        dialog.dismiss()
                    }.setNegativeButton("取消"
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
                // The dialog buttons exist only once show() has run, so their colors are applied
                // after the builder chain.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(this@AddressManageActivity, R.color.color_text_666666))
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this@AddressManageActivity, R.color.color_text_F14849))
            }

            // Editing leaves mSelectBean unchanged. The bean reaches the add-address screen as a
            // route extra instead.
            override fun onEdit(position: Int, beanManage: AddressManageListBean) {
                jumpAddAddress(beanManage)
            }
        })
    }

    private fun initEvent() {
        btn_address_manage_add.setOnClickListener {
            jumpAddAddress()
        }
    }

    // With no bean, the route opens with no extras. With a bean, it also carries the update type
    // flag and the parcelable address.
    private fun jumpAddAddress(bean: AddressManageListBean? = null) {
        ARouter.getInstance()
            .build("/common/activity/add_address")
            .apply {
                if (bean != null) {
                    withString("parameter_type", "parameter_type_update")
                        .withParcelable("parameter_address_bean", bean)
                }
            }
            .navigation(this)
    }
}
