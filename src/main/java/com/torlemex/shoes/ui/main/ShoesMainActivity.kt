/*
 * Runs the shoe-service main screen: a bottom toolbar switches among three router-built fragments
 * (service, shopping cart, order list), and a "more" item opens a popup. On start it asks for
 * location permissions and then takes a single high-accuracy fix; the fix, or on the first failure
 * the user's selected city, fills the coordinates the location-check presenter reads through
 * `lat`/`lon`. A successful check stores the location in the shared `ShoesLocationCheckSingle` and
 * refreshes the service fragment. A second presenter fetches message totals on each resume for the
 * service fragment's badge. `onNewIntent` turns intent extras into tab switches, order details or
 * favorites, and the cart and order tabs require login.
 */
package com.torlemex.shoes.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.PopupWindowCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.MessageTotalByStateBean
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.LocationCheckBean
import com.torlemex.common.api.mvp.contract.MessageManagerContract
import com.torlemex.common.api.mvp.presenter.MessageManagerPresenter
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.shoes.R
import com.torlemex.shoes.api.mvp.LocationCheckContract
import com.torlemex.shoes.api.mvp.LocationCheckPresenter
import com.torlemex.shoes.ui.order.ShoesOrderFragment
import com.torlemex.shoes.ui.service.ShoesServiceFragment
import com.torlemex.shoes.ui.shopping.ShoppingCartFragment
import com.torlemex.shoes.view.ShoesBottomToolBarView
import com.torlemex.shoes.view.popup.PopupWindowShoesMainMore
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback

@Route(path = "/shoes/activity/shoesMain")
class ShoesMainActivity : BaseMvpActivity<LocationCheckContract.View, LocationCheckPresenter>(),
    LocationCheckContract.View, MessageManagerContract.View {

    companion object {
        /**
         * Request code for the switch-address screen; `onActivityResult` matches on it to pick up
         * the chosen coordinates.
         */
        const val jump_switch_address_request_code = 10001
    }

    /**
     * City from the latest location fix or from the fallback selection; it is forwarded to the
     * switch-address screen.
     */
    var _locationCity = ""
    /**
     * Backing values for the `lat`/`lon` overrides, which the presenter reads when it runs the
     * area check.
     */
    var _locationLat: Double = 0.0
    var _locationLon: Double = 0.0

    private var mLocationClient: AMapLocationClient? = null
    /**
     * Counts failed location callbacks; the user-selected-city fallback runs only while this is 0,
     * so at most once per activity instance.
     */
    internal var mLocationErrorCount = 0
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * A second presenter that the base class does not manage: it is created in `createPresenter`,
     * attached in `afterLayout` and detached and cleared in `onDestroy`.
     */
    private var mMessageManagerPresenter: MessageManagerPresenter? = null

    /**
     * Each fragment is built once on first access and reused, so show/hide always acts on the same
     * instance; `hiedAllFragment` touches all three, so the first switch builds them all.
     */
    private val mShoesServiceFragment: ShoesServiceFragment by lazy {
        ARouter.getInstance().build("/shoes/fragment/service").navigation() as ShoesServiceFragment
    }
    private val mShoppingCartFragment: ShoppingCartFragment by lazy {
        ARouter.getInstance().build("/shoes/fragment/shoppingCart").navigation() as ShoppingCartFragment
    }
    private val mShoesOrderListFragment: ShoesOrderFragment by lazy {
        ARouter.getInstance().build("/shoes/fragment/orderList").navigation() as ShoesOrderFragment
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_main_shoes
    }

    override fun createPresenter(): LocationCheckPresenter {
        mMessageManagerPresenter = MessageManagerPresenter()
        return LocationCheckPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMessageManagerPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is unregistered before the client is stopped and destroyed, and the client
        // is nulled so no later callback reaches a dead activity.
        ShoesLocationCheckSingle.onDestroy()
        mMessageManagerPresenter?.detachView()
        mMessageManagerPresenter = null
        mLocationClient?.unRegisterLocationListener(mAMapLocationListener)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    /**
     * `initBottomToolbar` supplies the items that `setupDefault` later selects by index 0, so it
     * must run first.
     */
    override fun createLater() {
        applyPermissions()
        initBottomToolbar()
        initEvent()
        setupDefault()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so the badge also reflects messages read on other screens.
        mMessageManagerPresenter?.httpGetMessageManagerTotalByState()
    }

    private fun applyPermissions() {
        val list = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // The grant result is ignored: `setUpMap` runs whether the permissions were granted or
        // denied.
        val callback = RequestCallback { _, _, _ ->
            setUpMap()
        }

        // Shows the reason dialog for the still-denied permissions before the system request.
        val callback1 = ExplainReasonCallback { scope, deniedList ->
            scope.showRequestReasonDialog(
                deniedList,
                "为给予您更好的服务体验，示例需要申请地址信息权限; 拒绝后不影响您的正常使用",
                "同意",
                "拒绝"
            )
        }
        val layout1 = findViewById<ConstraintLayout>(R.id.root_main_shoes)
        // The request is posted to the root view so it runs after the current frame; if the layout
        // has no such view, no request is made and location never starts.
        layout1?.post {
            PermissionX.init(this)
                .permissions(list)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(callback1)
                .request(callback)
        }
    }

    /**
     * The inner try only catches a `SecurityException` from building the client; the finally block
     * still starts location whenever a client was created, and any other exception passes through
     * after finally runs.
     */
    private fun setUpMap() {
        try {
            try {
                mLocationOption = AMapLocationClientOption()
                mLocationOption?.apply {
                    this.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //设置定位模式
                    this.isNeedAddress = true //设置是否返回逆地理地址信息
                    this.isOnceLocation = true //设置是否单次定位
                    this.isMockEnable = false //设置是否允许模拟位置
                    this.interval = 2 * 60 * 1000L //设置连续定位时间间隔
                }
                mLocationClient = AMapLocationClient(this)
            } catch (e: SecurityException) {
                LogUtils.e(e)
            }
        } finally {
            mLocationClient?.apply {
                this.setLocationOption(mLocationOption)
                this.setLocationListener(mAMapLocationListener)
                // The loading indicator stays up until the location listener fires, which hides it
                // first.
                showLoading()
                this.startLocation()
            }
        }
    }

    private fun initBottomToolbar() {
        val toolBar = findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
        toolBar?.updateItems(getBottomToolbarItems())
    }

    /**
     * The Boolean returned to the toolbar is false for the "more" item and for cart/order when the
     * user is not logged in, and true otherwise; the service branch falls through to the final
     * `true`.
     */
    private fun initEvent() {
        findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
            ?.setOnClickItemListenerReturn {
                _, bean, imageView ->
                when (bean.label) {
                    // Items are matched by their label string, so these resources must stay
                    // identical to the ones used in `getBottomToolbarItems`.
                    resources.getString(R.string.shoes_tool_bar_bottom_service_label) -> {
                        // 服务
                        switchShoesServiceFragment()
                    }
                    resources.getString(R.string.shoes_tool_bar_bottom_shopping_cart_label) -> {
                        // 购物车
                        return@setOnClickItemListenerReturn switchShoesShoppingCartFragment()
                    }
                    resources.getString(R.string.shoes_tool_bar_bottom_order_label) -> {
                        // 订单
                        return@setOnClickItemListenerReturn switchShoesOrderListFragment()
                    }
                    resources.getString(R.string.shoes_tool_bar_bottom_more_label) -> {
                        // 更多
                        showMorePopupWindow(imageView)
                        return@setOnClickItemListenerReturn false
                    }
                    else -> {
                        return@setOnClickItemListenerReturn true
                    }
                }
                return@setOnClickItemListenerReturn true
            }
    }

    private fun setupDefault() {
        val toolBar = findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
        toolBar?.setClickPosition(0)
    }

    private fun showMorePopupWindow(view: View) {
        val window = PopupWindowShoesMainMore(this)
        window.shoesMainMorePopupWindowListener = (object :
            PopupWindowShoesMainMore.OnShoesMainMorePopupWindowListener {
            override fun onClickAddressManage() {
                jumpAddressManager()
            }

            override fun onClickMineFavorites() {
                jumpCollect()
            }

            override fun onClickCoupon() {
            }
        })
        // Centers the popup under the tapped icon: a view width of 200 and a window width of 300
        // give 100 - 150 = -50, shifting it 50 px left.
        val offset: Int = view.width / 2 - window.width / 2
        PopupWindowCompat.showAsDropDown(
            window,
            view,
            offset,
            0,
            Gravity.TOP
        )
    }

    /**
     * Hides only fragments that are both added and currently visible, all in a single transaction.
     */
    private fun hiedAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mShoesServiceFragment.isAdded && mShoesServiceFragment.isVisible) {
            transaction.hide(mShoesServiceFragment)
        }
        if (mShoppingCartFragment.isAdded && mShoppingCartFragment.isVisible) {
            transaction.hide(mShoppingCartFragment)
        }
        if (mShoesOrderListFragment.isAdded && mShoesOrderListFragment.isVisible) {
            transaction.hide(mShoesOrderListFragment)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns early when the target is already visible, so no transaction runs and `setValue` is
     * not called again. Cart and order use a light status bar and the service tab a dark one; the
     * first show adds the fragment tagged with its class name, later ones only show it.
     * `commitNow` ensures the fragment is attached before `setValue` runs.
     */
    private fun switchFragment(fragment: BaseFragment) {
        if (fragment.isVisible) {
            System.out.println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        if (fragment == mShoppingCartFragment || fragment == mShoesOrderListFragment) {
            StatusBarUtil.setLightMode(this)
        } else {
            StatusBarUtil.setDarkMode(this)
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            transaction.add(
                R.id.fl_main_shoes_content, fragment, fragment::class.java.name
            )
        } else {
            transaction.show(fragment)
        }
        transaction.commitNowAllowingStateLoss()
        fragment.setValue()
    }

    fun switchShoesServiceFragment() {
        switchFragment(mShoesServiceFragment)
    }

    /**
     * Opens login and reports false when the user is not logged in, leaving the current fragment
     * in place.
     */
    private fun switchShoesShoppingCartFragment(): Boolean {
        if (!isLogin()) {
            jumpLogin()
            return false
        }
        switchFragment(mShoppingCartFragment)
        return true
    }

    private fun switchShoesOrderListFragment(): Boolean {
        if (!isLogin()) {
            jumpLogin()
            return false
        }
        switchFragment(mShoesOrderListFragment)
        return true
    }

    /**
     * Builds four items in the order service, cart, order, more; `setClickPosition` indices 0, 1
     * and 2 rely on this order. The "more" item uses the same icon for both states.
     */
    private fun getBottomToolbarItems(): List<ShoesBottomToolBarView.Bean> {
        val beans = mutableListOf<ShoesBottomToolBarView.Bean>()
        beans.add(
            ShoesBottomToolBarView.Bean(
                resources.getString(R.string.shoes_tool_bar_bottom_service_label),
                R.mipmap.iv_shoes_tool_bar_service_normal,
                R.mipmap.iv_shoes_tool_bar_service_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )

        beans.add(
            ShoesBottomToolBarView.Bean(
                resources.getString(R.string.shoes_tool_bar_bottom_shopping_cart_label),
                R.mipmap.iv_shoes_tool_bar_shopping_cart_normal,
                R.mipmap.iv_shoes_tool_bar_shopping_cart_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )

        beans.add(
            ShoesBottomToolBarView.Bean(
                resources.getString(R.string.shoes_tool_bar_bottom_order_label),
                R.mipmap.iv_shoes_tool_bar_order_normal,
                R.mipmap.iv_shoes_tool_bar_order_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )

        beans.add(
            ShoesBottomToolBarView.Bean(
                resources.getString(R.string.shoes_tool_bar_bottom_more_label),
                R.mipmap.iv_shoes_tool_bar_more_normal,
                R.mipmap.iv_shoes_tool_bar_more_normal,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )
        return beans
    }

    /**
     * Stores the coordinates before the check because the presenter reads them back through the
     * `lat`/`lon` overrides.
     */
    internal fun refreshLocation(lat: Double, lon: Double) {
        _locationLat = lat
        _locationLon = lon
        mPresenter?.httpLocationCheck(false)
    }

    /**
     * On success `LocationUtil` hands back city, lon and lat in that order, while
     * `refreshLocation` takes lat first, hence the swap.
     */
    private val mAMapLocationListener = AMapLocationListener { aMapLocation ->
        hideLoading()
        LocationUtil.mapLocationListener(aMapLocation, false, { city, lon, lat ->
            _locationCity = city
            refreshLocation(lat, lon)
        }) {
            // 定位失败时首次回退到用户所选城市
            if (mLocationErrorCount == 0) {
                // Missing user-selected values default to 0.0 and an empty city name.
                val lon = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
                val lat = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
                _locationCity = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
                refreshLocation(lat, lon)
            }
            mLocationErrorCount++
        }
    }

    private fun isLogin() = LoginResultHelp.isUserLogin()

    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
    }

    /**
     * Sends the current coordinates and city so the address screen starts from them; the result
     * comes back through `jump_switch_address_request_code`.
     */
    fun jumpSwitchAddress() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/shoes/activity/shoesSwitchAddress")
            .withDouble("parameter_select_longitude", lon)
            .withDouble("parameter_select_latitude", lat)
            .withString("parameter_select_city", _locationCity)
            .navigation(this, jump_switch_address_request_code)
    }

    private fun jumpAddressManager() {
        if (FastClickUtil.isFastClick()) return
        if (!isLogin()) {
            jumpLogin()
            return
        }
        ARouter.getInstance().build("/common/activity/addressManage")
            .navigation()
    }

    private fun jumpCollect() {
        if (FastClickUtil.isFastClick()) return
        if (!isLogin()) {
            jumpLogin()
            return
        }
        ARouter.getInstance().build("/shoes/activity/shoesCollect").navigation()
    }

    /**
     * The coordinates are read from the shared singleton, which `getLocationCheckSuccess` fills;
     * absent values become 0.0. No new area check runs here, and the service fragment refreshes
     * directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 更换地址返回
        when (requestCode) {
            jump_switch_address_request_code -> {
                if (resultCode == Activity.RESULT_OK) {
                    val lon = ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLon ?: 0.0
                    val lat = ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLat ?: 0.0
                    _locationLat = lat
                    _locationLon = lon
                    mShoesServiceFragment.refreshLocation()
                }
            }
        }
    }

    /**
     * Each extra is checked on its own in sequence, so several flags can apply in one intent and
     * the last matching branch decides the visible tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 跳转到订单详情
        val orderNo = intent?.extras?.getString("orderNo", "") ?: ""
        // When logged in, opens the order details and sets the order tab to state 1; otherwise it
        // falls back to the service tab.
        if (orderNo.isNotEmpty()) {
            if (isLogin()) {
                ARouter.getInstance().build("/shoes/activity/shoesOrderDetails")
                    .withString("parameter_order_no", orderNo)
                    .navigation(this)
                switchOrderState(clickPosition = 1)
            } else {
                findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
                    ?.setClickPosition(0)
                switchShoesServiceFragment()
            }
        }

        // 是否回到首页
        val isGoHome = intent?.extras?.getBoolean("isGoHome", false) ?: false
        if (isGoHome) {
            findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
                ?.setClickPosition(0)
            switchShoesServiceFragment()
        }

        // 是否跳转购物车
        val isGoCart = intent?.extras?.getBoolean("isGoCart", false) ?: false
        if (isGoCart) {
            findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
                ?.setClickPosition(1)
            // The return value is ignored: when not logged in, the toolbar is already on index 1
            // while the login screen opens.
            switchShoesShoppingCartFragment()
        }

        val isGoOrder = intent?.extras?.getBoolean("isGoOrder", false) ?: false
        if (isGoOrder) {
            val isGoOrderStateWaitPay = intent?.extras?.getBoolean("isGoOrderStateWaitPay", false)
                ?: false
            // The wait-pay flag selects order state 2; otherwise state 1.
            val cp = if (isGoOrderStateWaitPay) 2 else 1
            // The toolbar and order state change only when the order fragment was actually shown,
            // which requires login.
            if (switchShoesOrderListFragment()) {
                findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
                    ?.setClickPosition(2)
                switchOrderState(clickPosition = cp)
            }
        }

        // 跳转收藏
        val isGoCollect = intent?.extras?.getBoolean("isGoCollect", false) ?: false
        if (isGoCollect) {
            jumpCollect()
        }

    }

    /**
     * Highlights toolbar index 2 and passes the state index to the order fragment; it does not
     * switch the visible fragment itself.
     */
    private fun switchOrderState(clickPosition: Int) {
        findViewById<ShoesBottomToolBarView>(R.id.bottom_toolbar_main_shoes)
            ?.setClickPosition(2)
        mShoesOrderListFragment.switchOrderState(clickPosition)
    }

    /**
     * Contract properties the location-check presenter reads; they return whatever
     * `refreshLocation` or `onActivityResult` last stored.
     */
    override val lat: Double get() {
        return _locationLat
    }

    override val lon: Double get() {
        return _locationLon
    }

    /**判断所选位置是否提供服务*/
    override fun getLocationCheckSuccess(bean: LocationCheckBean?) {
        // 未开放
        if (bean == null || bean.isAreaOpen != 1) {
            showError("当前街道不支持上门洗鞋")
            return
        }

        // If the singleton is unavailable, nothing is stored, but the service fragment is still
        // refreshed.
        ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.apply {
            locationBean = bean
            selectLat = lat
            selectLon = lon
        }
        // 刷新服务页面
        mShoesServiceFragment.refreshLocation()
    }

    override fun getShowType(): Int {
        return 1
    }

    override fun onMessageReadAllSuccess() {
    }

    override fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?) {
        // Null counts are taken as 0: ad 2, notify null and order 3 give a badge of 5.
        val count = (bean?.msgAdNum ?: 0) + (bean?.msgNotifyNum ?: 0) + (bean?.msgOrderNum ?: 0)
        mShoesServiceFragment.updateMessageCount(count)
    }
}
