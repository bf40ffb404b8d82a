/*
 * Hosts the user side's four main tabs (home, drop-in, order, mine) and the calls that run on top
 * of them: permission and location startup, version checks, newcomer gift dialogs,
 * customer-service user setup and push-notification routing. A bottom toolbar click calls
 * switchFragment, which hides the visible tab fragments and adds or shows the chosen one. The
 * public switch* methods and onNewIntent flags move between tabs by finding a label's position on
 * the toolbar. Startup runs in this order: createPresenter builds the presenters, afterLayout
 * attaches them, and createLater builds the drawer and toolbar, then requests permissions or goes
 * straight to initViews. The location listener and the EventBus handlers share the first-update
 * and error-count fields to decide when the two city views are refreshed.
 */
package com.torlemex.user.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.api.ApkVersionHelp
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.activity.NewcomerSpreeSingle
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.presenter.AppVersionPresenter
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.event.StartLocationEvent
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.view.CMBottomToolBarView
import com.torlemex.im.api.NimUIKit
import com.torlemex.im.ysf.YSFUserInfoHelp
import com.torlemex.user.R
import com.torlemex.user.activity.NewcomerSpreeDialogFragment
import com.torlemex.user.activity.NotLoginNewcomerSpreeDialogFragment
import com.torlemex.user.activity.mvp.NotLoginNewcomerSpreeContract
import com.torlemex.user.activity.mvp.NotLoginNewcomerSpreePresenter
import com.torlemex.user.api.NotLoginNewcomerSpreeBean
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.bus.UpdateUserInfoEventSuccess
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.presenter.UserInfoPresenter
import com.torlemex.user.ui.main.fragment.DropInFragment
import com.torlemex.user.ui.main.fragment.HomeFragment
import com.torlemex.user.ui.main.fragment.OrderFragment
import com.torlemex.user.ui.main.fragment.UserMineFragment
import com.torlemex.user.ui.main.view.DropInFilterAllDrawerRightView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.qiyukf.unicorn.api.RequestCallback
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/activity/main")
class UserMainActivity : BaseMvpActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View, AppVersionContract.View, NotLoginNewcomerSpreeContract.View {

    /**
     * The drawer holds the drop-in "filter all" panel at its END edge and is created on first use.
     */
    private val mDrawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_main) }

    private var mCmToolbar: CMBottomToolBarView? = null

    /**
     * Each tab fragment is built through the router on first access and cast to its concrete type.
     * Reading any of these properties, even in hiedAllFragment, creates that fragment.
     */
    private val mHomeFragment by lazy { ARouter.getInstance().build("/user/fragment/home").navigation() as HomeFragment }

    private val mDropInFragment by lazy { ARouter.getInstance().build("/user/fragment/dropIn").navigation() as DropInFragment }

    private val mOrderFragment by lazy { ARouter.getInstance().build("/user/fragment/order").navigation() as OrderFragment }

    private val mMineFragment by lazy { ARouter.getInstance().build("/user/fragment/mine").navigation() as UserMineFragment }

    private var mAppVersionPresenter : AppVersionPresenter? = null

    private var mNotLoginNewcomerSpreePresenter : NotLoginNewcomerSpreePresenter? = null

    /**
     * Set once a non-empty not-logged-in gift list has been shown, so later version checks do not
     * request it again. A logout event clears it.
     */
    private var _isNotLoginNewcomerSpreeDialog = false

    /**
     * Opens the drawer first and then hands the panel view to the caller, so the listener runs
     * while the opening animation may still be playing.
     */
    fun openDropInFilterAllDrawerRightView(listener: (DropInFilterAllDrawerRightView) -> Unit) {
        mDrawerLayout.openDrawer(GravityCompat.END, true)
        val view = findViewById<DropInFilterAllDrawerRightView>(R.id.drop_filter_all_drawer_right_main_content)
        listener(view)
    }

    fun closeDropInFilterAllDrawerRightView() {
        mDrawerLayout.closeDrawer(GravityCompat.END, true)
    }

    /**
     * 切换主页
     */
    fun switchHome() {
       // getLabelResPosition is expected to give -1 when the label is not on the toolbar; a
       // toolbar that is not yet set up also yields -1 through the elvis, and the call then does
       // nothing.
       val index = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_home_label) ?: -1
        if (index == -1) {
            return
        }
        mCmToolbar?.setClickPosition(index)
    }

    /**
     * 切换入住页面
     */
    fun switchDropIn() {
        // Same lookup as switchHome, keyed on the drop-in label.
        val index = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_drop_in_label) ?: -1
        if (index == -1) {
            return
        }
        mCmToolbar?.setClickPosition(index)
    }

    /**
     *  切换入住页面 首页 根据或者景点点击跳转调用
     *  @param catalogFirstId   一级id
     */
    fun switchDropInHomeMenuJump(catalogFirstId : Int) {
        // Selects the drop-in tab first and then the first-level catalog. A second-level id of -1
        // is passed for "no second level".
        switchDropIn()
        mDropInFragment.switchCatalogFirstOrCatalogSecond(catalogFirstId, -1)
    }

    /**
     * @param catalogFirstId
     * @param catalogSecondId
     */
    private fun switchDropInCouponJump(catalogFirstId : Int, catalogSecondId : Int) {
        // Like switchDropInHomeMenuJump but passes both ids. The values come from onNewIntent,
        // which defaults a missing id to -1.
        switchDropIn()
        mDropInFragment.switchCatalogFirstOrCatalogSecond(catalogFirstId, catalogSecondId)
    }

    /**
     * 切换订单
     * @param state 订单状态
     */
    fun switchOrderState(state : Int) {
        // The order fragment is only told the state after its tab was found; with no toolbar or no
        // order label the state is dropped.
        val index = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_order_label) ?: -1
        if (index == -1) {
            return
        }
        mCmToolbar?.setClickPosition(index)
        // 切换订单
        mOrderFragment.switchOrderState(state)
    }

    /**
     * 切换我的
     */
    private fun switchMine() {
        // Same lookup as switchHome, keyed on the mine label.
        val index = mCmToolbar?.getLabelResPosition(R.string.user_tool_bar_item_mine_label) ?: -1
        if (index == -1) {
            return
        }
        mCmToolbar?.setClickPosition(index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 延迟200ms设置七鱼用户资料
        findViewById<ConstraintLayout>(R.id.root_main)?.postDelayed({
            setupQiYuUserInfo()
        }, 200)
    }

    /**
     * 设置注册七鱼的服务
     */
    private fun setupQiYuUserInfo() {
        // Needs both a non-empty IM account and a stored user; either missing returns before
        // Unicorn is touched.
        val mImLoginInfo = LoginResultHelp.getImLoginInfo()
        val account = mImLoginInfo.account ?: ""
        if (account.isEmpty()) {
            return
        }
        val user = UserInfoResultHelp.getUser() ?: return
        // The previous Unicorn user is logged out before the new user info is set. The IM account
        // is reused as the Unicorn userId, and nickname and phone default to empty strings.
        Unicorn.logout()
        val nickName = user.nickName ?: ""
        val phone = user.phone ?: ""
        val ysfUser = YSFUserInfo()
        ysfUser.userId = mImLoginInfo.account
        ysfUser.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(nickName, phone)
        val check = Unicorn.setUserInfo(ysfUser, object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                LogUtils.d("七鱼用户资料成功")
            }

            override fun onFailed(code: Int) {
                LogUtils.d("七鱼用户资料失败  code =$code")
            }

            override fun onException(exception: Throwable?) {
                LogUtils.d("七鱼用户资料失败", exception)
            }
        })
        // The value returned by setUpserInfo is only logged. The callback results above are also
        // only logged and never retried.
        LogUtils.d("七鱼用户资料格式 $check")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A non-empty orderNo opens that order's detail page and also moves the tab to order state
        // 1 underneath it.
        val orderNo = intent?.extras?.getString("orderNo", "") ?: ""
        if (orderNo.isNotEmpty()) {
            ARouter.getInstance().build("/user/activity/orderNormalDetails")
                .withString("parameter_order_no", orderNo)
                .navigation(this)
            switchOrderState(1)
        }
        intent?.let {
            // The flags below are checked in a fixed order: home, drop-in, order, mine. Each one
            // that is true selects its tab, so the last true flag wins. Example: isGoHome and
            // isGoMine both true ends on the mine tab.
            val isGoHome = intent.extras?.getBoolean("isGoHome", false) ?: false
            if (isGoHome) {
                switchHome()
            }
            val isGoDropIn = intent.extras?.getBoolean("isGoDropIn", false) ?: false
            if (isGoDropIn) {
                // Only a coupon jump forwards catalog ids; a plain drop-in request just selects
                // the tab.
                val isCouponJump = intent.extras?.getBoolean("isCouponJump", false) ?: false
                if (isCouponJump) {
                    val openCatalogFirstId : Int = intent.extras?.getInt("catalogFirstId", -1) ?: -1
                    val openCatalogSecondId : Int = intent.extras?.getInt("catalogSecondId", -1) ?: -1
                    switchDropInCouponJump(openCatalogFirstId, openCatalogSecondId)
                } else {
                    switchDropIn()
                }
            }
            val isGoOrder = intent.extras?.getBoolean("isGoOrder", false) ?: false
            if (isGoOrder) {
                val isGoOrderStateWaitPay = intent.extras?.getBoolean("isGoOrderStateWaitPay", false) ?: false
                // The wait-pay flag picks order state 2; otherwise state 1 is used.
                switchOrderState(if(isGoOrderStateWaitPay) 2 else 1)
            }
            val isGoMine = intent.extras?.getBoolean("isGoMine", false) ?: false
            if (isGoMine) {
                switchMine()
            }
            ///////////////////////////////////////////////////////////////////////////
            // 登录云信交互功能，通过点击推送信息跳转到我们界面
            ///////////////////////////////////////////////////////////////////////////
            // 判断数据
            if (it.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                val message = it.extras?.getSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT") as IMMessage
                // The notification extra is removed after reading, so the same intent does not
                // open the chat a second time. Only peer-to-peer sessions are opened.
                it.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
                if (message.sessionType == SessionTypeEnum.P2P) {
                    NimUIKit.startP2PSession(this, message.sessionId, message)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so the gift dialog can reappear each time the activity returns
        // to the foreground while isDialog() stays true.
        val single = NewcomerSpreeSingle.createNewcomerSpreeSingle()
        if (single?.isDialog() == true) {
            NewcomerSpreeDialogFragment.show(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //拜拜接口
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
        //拜拜接口
        mNotLoginNewcomerSpreePresenter?.detachView()
        mNotLoginNewcomerSpreePresenter = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    override fun onResume() {
        super.onResume()
        if (LoginResultHelp.isUserLogin()) {
            // User info is refreshed on every resume while logged in, and the version check runs
            // on every resume, which in turn drives onAppVersionSuccess.
            mPresenter?.httpGetUserInfo(false)
        }
        mAppVersionPresenter?.httpAppVersion()// 检测APP版本
    }

    override fun createPresenter(): UserInfoPresenter {
        // The two extra presenters are created here but attached in afterLayout. Until then their
        // ?. calls do nothing.
        mAppVersionPresenter = AppVersionPresenter()
        mNotLoginNewcomerSpreePresenter = NotLoginNewcomerSpreePresenter()
        return UserInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        //放接口
        mAppVersionPresenter?.attachView(this)
        //放接口
        mNotLoginNewcomerSpreePresenter?.attachView(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_main

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 首次打开时申请权限，否则直接初始化
     */
    override fun createLater() {
        // The drawer and toolbar must exist before switchHome, since it looks up the home label on
        // the toolbar.
        initDrawerLayout()
        initToolbar()
        switchHome()
        // The first-open flag is written in the permission callback whatever the user grants, so
        // the prompt appears at most until one request completes. Either branch ends in initViews.
        if (!SPUtils.getInstance().getBoolean("is_first_open_app_apply_permissions", false)) {
            applyPermissions()
        }else{
            initViews()
        }
    }


    /**
     * Returns early with no bean, with updateLevel 3, or when budlid equals the stored version
     * code. Only the remaining cases reach the comparison below.
     */
    override fun onAppVersionSuccess(bean : DetectionAppVersionBean?) {
        //无更新
        if (bean == null) {
            return
        }
        if (bean.updateLevel == 3) {
            return
        }
        //大哥  如果版本没有变化就不用弹框了
        if (bean.budlid == ApkVersionHelp.getVersionCode()){
            return
        }
        //如果本地版本号比服务端的小那就要升级，大就不需要升级
        val isBudlid = bean.budlid?.toInt() ?: 0
        // budlid is parsed to an Int, with null counting as 0, and compared to the installed version.
        // Only a larger value opens the update screen. Otherwise a logged-out user gets the
        // newcomer gift request instead.
        if (AppUtils.getAppVersionCode() < isBudlid) {//需要更新APP
            //版本号相同则不升级
            if (bean.budlid == ApkVersionHelp.getVersionCode()){
                return
            }
            ARouter.getInstance().build("/app/activity/updateApkVersion")
                .withParcelable("DetectionAppVersionBean", bean)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(this)
        } else {
            //非登录用户
            if (!LoginResultHelp.isUserLogin()) {
                // Posted so the check runs after the current frame. The flag is read when the
                // posted block runs, not when it is posted.
                findViewById<ConstraintLayout>(R.id.root_main)?.post {
                    // 新人礼包弹框只显示一次
                    if (!_isNotLoginNewcomerSpreeDialog) {
                        // 获取新人礼包
                        mNotLoginNewcomerSpreePresenter?.httpGetNewcomerSpreeList()
                    }
                }
            }
        }
    }

    /**
     * 非登录用户获取新人礼包
     */
    override fun onGetNewcomerSpreeList(list: List<NotLoginNewcomerSpreeBean?>?) {
        // The dialog is shown for any result, including a null or empty list. The flag is set only
        // for a non-empty list, so an empty result lets the next version check request again.
        NotLoginNewcomerSpreeDialogFragment.show(supportFragmentManager, list)
        if (list?.isNotEmpty() == true) {
            _isNotLoginNewcomerSpreeDialog = true
        }
    }

    private fun initDrawerLayout() {
        // Locked closed so swiping cannot open it. DrawerLayout still lets openDrawer open it from
        // code, which openDropInFilterAllDrawerRightView relies on.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)// 禁止滑动
    }

    /**
     * 初始化底部工具条
     */
    private fun initToolbar() {
        // Items come from getCmToolbarItems. The when below matches on those same label strings,
        // so the two must stay in step.
        mCmToolbar = findViewById(R.id.cm_bottom_tool_bar_main)
        mCmToolbar?.updateItems(getCmToolbarItems())
        mCmToolbar?.setOnClickItemListenerReturn { _, bean ->
            var key:String = ""
            when(bean.label) {
                resources.getString(R.string.user_tool_bar_item_home_label)  ->{
                    key = "Page"
                    switchFragment(mHomeFragment)
                }
                resources.getString(R.string.user_tool_bar_item_drop_in_label) -> {
                    key = "Door"
                    switchFragment(mDropInFragment)
                }
                resources.getString(R.string.user_tool_bar_item_order_label) -> {
                    // A logged-out tap on the order tab opens phone login and returns false
                    // without switching or sending an analytics event.
                    if (!LoginResultHelp.isUserLogin()) {
                        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
                        return@setOnClickItemListenerReturn false
                    }
                    key = "Order"
                    switchFragment(mOrderFragment)
                }
                resources.getString(R.string.user_tool_bar_item_mine_label) -> {
                    key = "My"
                    switchFragment(mMineFragment)
                }
            }
            // Sent for every handled tap. A label that matches no branch sends an empty key.
            UMUtils.postUmCustomEvent(this, key)
            return@setOnClickItemListenerReturn true
        }
    }

    /**
     * 申请权限
     */
    @SuppressLint("WrongConstant")
    private fun applyPermissions() {
        // Read phone state, location, storage and Wi-Fi/network state are requested together. The
        // reason dialog is shown before the system prompt, and the request is posted to the root
        // view so it starts after layout.
        val list = listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
        val callback = com.permissionx.guolindev.callback.RequestCallback { allGranted, grantedList, deniedList ->
            SPUtils.getInstance().put("is_first_open_app_apply_permissions", true)
            initViews()
        }
        val explainReasonCallback = ExplainReasonCallback { scope, deniedList ->
            val message = "为给予您更好的服务体验，触摸需要申请手机号码、设备标识码、地址信息及手机存储权限; 拒绝后不影响您的正常使用"
            val positiveText = "同意"
            val negativeText = "拒绝"
            scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText)
        }
        this.findViewById<ConstraintLayout>(R.id.root_main)?.post {
            PermissionX.init(this).permissions(list)
                    .explainReasonBeforeRequest()
                    .onExplainRequestReason(explainReasonCallback)
                    .request(callback)
        }
    }

    private fun initViews() {
        // When location services are off, the user is asked to open them. Map setup continues
        // either way; the callback result is only logged.
        var isOPen = LocationUtil.isLocationEnabled(this)
        if (!isOPen) {//没打开GPS
            LocationUtil.toOpenGPS(this) {
                LogUtils.e("是否前往设置定位服务 [${it}]")
            }
        }
        setUpMap()

        // Only logged-in users trigger the user-info update event here.
        if (LoginResultHelp.isUserLogin()) { // 更新用户信息
            EventBus.getDefault().post(UpdateUserInfoEventSuccess())
        }

        // 渠道埋点
        if (application is BaseApplication) {
            val application = application as BaseApplication
            application.channelBuriedPoint(1)
        }
    }

    // 隐藏所有的Fragment
    @SuppressLint("CommitTransaction")
    private fun hiedAllFragment() {
        // Only fragments that are added and visible are hidden. This transaction is committed
        // asynchronously, while switchFragment commits its show immediately, so the show may run
        // first. That only works because the two touch different fragments.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if ((mHomeFragment?.isAdded == true) && mHomeFragment?.isVisible == true) {
            fragmentTransaction.hide(mHomeFragment)
        }
        if ((mDropInFragment?.isAdded == true) && mDropInFragment?.isVisible == true) {
            fragmentTransaction.hide(mDropInFragment)
        }
        if ((mOrderFragment?.isAdded == true) && mOrderFragment?.isVisible == true) {
            fragmentTransaction.hide(mOrderFragment)
        }
        if ((mMineFragment?.isAdded == true) && mMineFragment?.isVisible == true) {
            fragmentTransaction.hide(mMineFragment)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }

    // 切换Fragment
    private fun switchFragment(fragment : BaseFragment) {
        // Reselecting the visible tab returns here, so setValue is not repeated for it.
        if (fragment.isVisible) {
            println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        //我的
        if (fragment == mMineFragment) {
            // The mine tab uses dark status-bar icons; every other tab switches back to light
            // mode.
            StatusBarUtil.setDarkMode(this)
        } else {
            StatusBarUtil.setLightMode(this)
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            // A fragment is added on its first switch, tagged with its class name, and only shown
            // afterwards.
            fragmentTransaction.add(R.id.fl_main_content, fragment, fragment.javaClass.name)
        } else {
            fragmentTransaction.show(fragment)
        }
        fragmentTransaction.commitNowAllowingStateLoss()
        // Runs on every real switch, after the commit has been applied synchronously.
        fragment.setValue() // 每次切换都执行
    }

    /**
     * Created by setUpMap and released in onDestroy. onStartLocationEvent restarts it when it
     * exists.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption : AMapLocationClientOption? = null
    private fun setUpMap() {
        try {
            // Continuous high-accuracy updates with address lookup and mock locations disabled.
            mLocationOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置AMapLocationMode为AMapLocationMode.Hight_Accuracy（高精度模式）
                isNeedAddress = true
                isOnceLocation = false
                isMockEnable = false
                interval = 120000//设置定位间隔2分钟,单位毫秒
            }
            mLocationClient = AMapLocationClient(this@UserMainActivity)
        } catch (ex : SecurityException) {
            ex.printStackTrace()
            LogUtils.eTag("UserMainActivity",Unit.toString())
        } finally {
            mLocationClient?.let {
                it.setLocationOption(mLocationOption)
                it.setLocationListener(mAMapLocationListener)
                // The loading indicator shown here is hidden by the first location callback.
                showLoading()
                it.startLocation()
            }
        }
    }

    /**
     * hideLoading runs on every callback, success or error.
     */
    private val mAMapLocationListener = AMapLocationListener {
        hideLoading()
        LocationUtil.mapLocationListener(
            location    = it,
            isCache     = true,
            success     = { _, _, _ ->
                if (mIsFirstUpdateCity) {
                    mHomeFragment.updateCityTextView() // 更新城市信息
                    mDropInFragment.updateCityTextView() // 更新城市信息
                    mIsFirstUpdateCity = false
                }
            },
            error       = { _ ->
                if (mLocationErrorCount == 0) {
                    mHomeFragment.updateCityTextView() // 更新城市信息
                    mDropInFragment.updateCityTextView() // 更新城市信息
                }
                mLocationErrorCount++
            }
        )
    }

    var mIsFirstUpdateCity = true
    var mLocationErrorCount = 0 // 如果是定位失败又更新则不执行

    /**
     * Restarts updates on request, but only if setUpMap created a client.
     */
    @Subscribe
    fun onStartLocationEvent(e : StartLocationEvent) {
        mLocationClient?.startLocation()
    }

    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // After a logout the not-logged-in gift list may be requested and shown again.
        if (e.isLogout()) {
            _isNotLoginNewcomerSpreeDialog = false
        }
    }

    override fun onBackPressed() {
        // An open filter drawer takes the back press first. Otherwise back2HomeFriendly handles
        // the press, using the given text as its prompt.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END, true)
            return
        }
        ClickUtils.back2HomeFriendly("再次点击返回桌面")
    }

    /**
     * List order sets the toolbar positions that getLabelResPosition returns. Each label must
     * match the strings used in initToolbar's when.
     */
    private fun getCmToolbarItems(): MutableList<CMBottomToolBarView.Bean> {
        val result = arrayListOf<CMBottomToolBarView.Bean>()
        result.add(CMBottomToolBarView.Bean(resources.getString(R.string.user_tool_bar_item_home_label),
            R.mipmap.iv_user_tool_bar_home_normal, R.mipmap.iv_user_tool_bar_home_select))
        result.add(CMBottomToolBarView.Bean(resources.getString(R.string.user_tool_bar_item_drop_in_label),
            R.mipmap.iv_user_tool_bar_drop_in_normal, R.mipmap.iv_user_tool_bar_drop_in_select))
        result.add(CMBottomToolBarView.Bean(resources.getString(R.string.user_tool_bar_item_order_label),
            R.mipmap.iv_user_tool_bar_order_normal, R.mipmap.iv_user_tool_bar_order_select))
        result.add(CMBottomToolBarView.Bean(resources.getString(R.string.user_tool_bar_item_mine_label),
            R.mipmap.iv_user_tool_bar_mine_normal, R.mipmap.iv_user_tool_bar_mine_select))
        return result
    }

    /**
     *  获取用户信息接口返回数据
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {

    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {

    }

    override fun useEventBus(): Boolean {
        return true
    }
}
