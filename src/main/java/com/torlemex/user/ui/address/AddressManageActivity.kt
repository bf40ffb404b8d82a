/*
 * Shows the user's saved addresses in a list, where they can add, edit or delete one, or mark one
 * as default. When the activity is opened in choose mode, tapping a row returns that address to
 * the caller as the activity result. Two presenters serve the screen: the main one loads and
 * deletes addresses, and a second add-address presenter, attached in afterLayout, sends the
 * set-default update by reading its request fields from this activity's getters. Row callbacks
 * store the target bean before each request, and the matching success callback finds that bean in
 * the adapter's list, updates that row, and then clears the selection.
 */
package com.torlemex.user.ui.address

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.user.R
import com.torlemex.user.adapter.ReceivingAddressAdapter
import com.torlemex.user.api.AddressManageListBean
import com.torlemex.user.ui.address.mvp.contract.AddAddressContract
import com.torlemex.user.ui.address.mvp.contract.AddressManageContract
import com.torlemex.user.ui.address.mvp.presenter.AddAddressPresenter
import com.torlemex.user.ui.address.mvp.presenter.AddressManagePresenter
import com.jaeger.library.StatusBarUtil

/**
 *    地址管理
 **/
@Route(path = "/user/activity/addressManage")
class AddressManageActivity : BaseMvpActivity<AddressManageContract.View, AddressManagePresenter>(),
    AddressManageContract.View, AddAddressContract.View {

    /**
     * Choose mode is on only when the launching intent's extras hold parameter_type equal to
     * parameter_type_choose. Missing extras or any other value fall back to management mode, and
     * the lazy value is computed once, at its first read.
     */
    private val isChooseAddress by lazy {
        val type = intent.extras?.getString(Config.parameter_type, "") ?: ""
        if (type == Config.parameter_type_choose) {
            true//选择地址
        } else {
            false//地址管理
        }
    }

    /**
     * Assigned in initRecycler, so any use before createLater runs throws because the property is
     * still uninitialised.
     */
    private lateinit var mAdapter: ReceivingAddressAdapter

    /**
     * 当前操作position
     */
    var mSelectPosition = -1

    /**
     * 当前操作bean
     */
    var mSelectBean: AddressManageListBean? = null

    /**
     * Set only by onSettingDefault, and read and cleared by onUpdateAddressSuccess.
     */
    private var mDefaultBean: AddressManageListBean? = null

    /**
     * Set only when the user confirms the delete dialog, not when the dialog opens, and cleared by
     * onDeleteAddressSuccess.
     */
    private var mDeleteBean: AddressManageListBean? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_address_manage
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 添加地址
     */
    var mAddAddressPresenter: AddAddressPresenter? = null

    /**
     * The add-address presenter is created here together with the main presenter, but it is
     * attached to this view only in afterLayout and detached and dropped in onDestroy.
     */
    override fun createPresenter(): AddressManagePresenter {
        mAddAddressPresenter = AddAddressPresenter()
        return AddressManagePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attaches this activity as the AddAddressContract view, so that httpUpdateAddress can
        // read the getters below.
        mAddAddressPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAddAddressPresenter?.detachView()
        mAddAddressPresenter = null
    }

    override fun createLater() {
        val title = if (isChooseAddress) {
            "选择服务地址"
        } else {
            "地址管理"
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_address_manage),
            title,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, false, false,
            ContextCompat.getColor(this, R.color.color_F9F9F9), false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initRecycler()
        initEvent()
        // The first load is posted to the layout's queue so it runs after the current pass, by
        // which point initRecycler has already set up the adapter that receives the list.
        findViewById<LinearLayoutCompat>(R.id.ll_address_manage).post {
            mPresenter?.httpGetAddressManageList()
        }
    }

    /**
     * 添加地址相关
     */
    override fun getTechId(): Int {
        return -1
    }

    /**
     * Always returns 1, and the only update request this screen issues is the set-default one from
     * onSettingDefault.
     */
    override fun getDefaultAddress(): Int {
        return 1
    }

    /**
     * These getters read mSelectBean, so they carry a row's values only between a row callback
     * storing it and a success callback clearing it. With no selection they give empty strings,
     * 0.0 coordinates and an address id of -1.
     */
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

    override fun getAddressId(): Int {
        return mSelectBean?.addrId ?: -1
    }

    override fun getProvinceName(): String {
        return mSelectBean?.provinceName ?: ""
    }

    override fun getCityName(): String {
        return mSelectBean?.cityName ?: ""
    }

    override fun getDistrictName(): String {
        return mSelectBean?.districtName ?: ""
    }

    override fun warn(msg: String) {
        showMsg(msg)
    }

    /**
     * Left empty because this screen never creates addresses itself; adding happens on the
     * add-address page.
     */
    override fun onNewAddressSuccess() {
    }

    /**
     * 设置默认地址
     */
    override fun onUpdateAddressSuccess() {
        showMsg("设置成功")
        // mDefaultBean was stored by onSettingDefault before the request. The selection is
        // cleared afterwards so a later callback can't act on a stale row.
        val position = mDefaultBean?.let { mAdapter.data.indexOf(it) } ?: -1
        // indexOf matches by equality against the current data, so if the list was replaced after
        // the request and the bean is no longer in it, the position is -1 and only the message
        // appears.
        if (position >= 0) {
            mAdapter.setDefaultAddress(position)
        }
        mDefaultBean = null
        mSelectPosition = -1
        mSelectBean = null
    }

    /**
     * 获取地址管理列表
     */
    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        // A null list leaves the current rows untouched. Otherwise the rows are copied into a new
        // ArrayList and diffed against the adapter's current rows.
        manageList?.run {
            val list = ArrayList<AddressManageListBean>()
            list.addAll(manageList)
            mAdapter.setDiffNewData(list)
        }
    }

    /**
     * 删除地址
     */
    override fun onDeleteAddressSuccess() {
        showMsg("删除成功")
        // Relies on the delete confirmation having stored the row's bean before the request. The
        // row is removed from the adapter's list in place, not by reloading the list.
        val position = mDeleteBean?.let { mAdapter.data.indexOf(it) } ?: -1
        if (position >= 0) {
            // The bean is removed from the adapter's own list before notifying, so only that row
            // animates out. For example, deleting the third row gives index 2, and the rows after
            // it move up.
            mAdapter.data.removeAt(position)
            mAdapter.notifyItemRemoved(position)
        }
        mDeleteBean = null
        mSelectPosition = -1
        mSelectBean = null
    }

    private fun initRecycler() {
        mAdapter = ReceivingAddressAdapter()
        findViewById<RecyclerView>(R.id.rv_address_manage).adapter = mAdapter
        mAdapter.setEmptyView(R.layout.view_empty_address_manage)
        mAdapter.setOnViewClickListener(object : ReceivingAddressAdapter.OnViewClickListener {
            /**
             * 设置默认地址
             */
            override fun onSettingDefault(position: Int, beanManage: AddressManageListBean) {
                // A row that is already the default (defaultAddr 1) sends no request.
                if (beanManage.defaultAddr == 1) {
                    return
                }
                mSelectPosition = position
                mSelectBean = beanManage
                mDefaultBean = beanManage
                mAddAddressPresenter?.httpUpdateAddress()
            }

            /**
             * 删除地址
             */
            override fun onDelete(position: Int, beanManage: AddressManageListBean) {
                // The position and bean are stored once when the dialog opens and again on
                // confirm, so the request uses this row even if another row's callback changed
                // them while the dialog was showing.
                mSelectPosition = position
                mSelectBean = beanManage
                AlertDialog.Builder(this@AddressManageActivity)
                    .setTitle("提示")
                    .setMessage("确定要删除该地址吗？")
                    .setPositiveButton("确定") { dialog, _ ->
                        mSelectPosition = position
                        mSelectBean = beanManage
                        mDeleteBean = beanManage
                        mPresenter?.httpDeleteAddress()
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
                    .apply {
                        // getButton returns the dialog's buttons only after show(), which is why
                        // the colours are set in apply after show.
                        getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            ContextCompat.getColor(
                                this@AddressManageActivity,
                                R.color.color_text_666666
                            )
                        )
                        getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                            ContextCompat.getColor(
                                this@AddressManageActivity,
                                R.color.color_text_F14849
                            )
                        )
                    }
            }

            /**
             * 编辑地址
             */
            override fun onEdit(position: Int, beanManage: AddressManageListBean) {
                // Editing opens the same add-address page in update mode, carrying the row's bean.
                jumpAddAddress(beanManage)
            }

        })
    }

    private fun initEvent() {
        /**
         * 新增地址
         */
        findViewById<AppCompatTextView>(R.id.btn_address_manage_add).setOnClickListener {
            jumpAddAddress()
        }
        if (isChooseAddress) {//选择地址
            // The item click listener is registered only in choose mode, so in management mode
            // tapping a row does not return a result.
            mAdapter.setOnItemClickListener { _, _, position ->
                resultIntent(mAdapter.getItem(position) as AddressManageListBean)
            }
        }
    }

    /**
     * 跳转地址添加
     */
    fun jumpAddAddress(bean: AddressManageListBean? = null) {
        if (bean == null) {
            // With no bean the page opens as a blank form. With a bean, parameter_type is set to
            // parameter_type_update and the bean is passed as a Parcelable.
            ARouter.getInstance().build("/user/activity/add_address").navigation(this)
        } else {
            ARouter.getInstance().build("/user/activity/add_address")
                .withString(Config.parameter_type, "parameter_type_update")
                .withParcelable("parameter_address_bean", bean).navigation(this)
        }
    }

    /**
     * 传递地址
     */
    private fun resultIntent(bean: AddressManageListBean) {
        val intent = Intent()
        intent.putExtra(Config.parameter_result_data_bean, bean)
        // The result code is parameter_result_code (10003), not RESULT_OK, so the caller has to
        // compare against this constant and read the bean under parameter_result_data_bean.
        setResult(Config.parameter_result_code, intent)
        finish()
    }

    /**
     * Keys and the result code shared with screens that launch this one or read its result.
     */
    object Config {
        //跳转
        const val parameter_type = "parameter_type"

        //选择地址
        const val parameter_type_choose = "parameter_type_choose"

        //选择地址回调
        const val parameter_result_code = 10003
        const val parameter_result_data_bean = "parameter_result_data_bean"
    }

}
