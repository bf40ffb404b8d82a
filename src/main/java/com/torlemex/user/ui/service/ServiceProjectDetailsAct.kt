/*
 * Shows one bookable service project of one technician and feeds its cached fields into ordering,
 * SKU choice and sharing. Startup reads the technician and project ids from the launch extras and
 * closes the page at once if either is -1. Otherwise one chain of requests fills the screen in
 * order: technician details, then the technician's other projects, then this project's details,
 * then the evaluation list. The top-up gift request runs alongside that chain. The `_`-prefixed
 * fields hold the currently chosen SKU; the first SKU fills them when details arrive, and the SKU
 * dialog can overwrite them. The confirm-order screen later reads those fields, and `isHttpOver`
 * keeps one loading indicator up across the whole chain.
 */
package com.torlemex.user.ui.service

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import com.torlemex.common.api.mvp.presenter.TopUpGiveListPresenter
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.ShareDialogFragment
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.adapter.TechEvaluateListAdapter
import com.torlemex.user.api.ConfirmOrderBean
import com.torlemex.user.api.ServiceProjectDetailsBean
import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.api.TechServiceProjectBean
import com.torlemex.user.api.TechnicianDetailsBean
import com.torlemex.user.decoration.ServiceProjectDetailsServiceListItemDecoration
import com.torlemex.user.dialog.ProjectSkuSubscribeDialogFragment
import com.torlemex.user.ui.service.adapter.ProjectDetailsDescriptionAdapter
import com.torlemex.user.ui.service.adapter.ProjectDetailsDescriptionBean
import com.torlemex.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import com.torlemex.user.ui.service.mvp.presenter.ServiceProjectDetailsPresenter
import com.torlemex.user.ui.technician.mvp.contract.TechEvaluateListContract
import com.torlemex.user.ui.technician.mvp.contract.TechnicianDetailsContract
import com.torlemex.user.ui.technician.mvp.presenter.TechEvaluateListPresenter
import com.torlemex.user.ui.technician.mvp.presenter.TechnicianDetailsPresenter
import com.jaeger.library.StatusBarUtil
import com.tencent.tauth.Tencent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils

/**
 * Reached through ARouter by this path, which `start` builds with the three extras this class
 * reads back.
 */
@Route(path = "/user/activity/serviceProjectDetails")
class ServiceProjectDetailsAct :
    BaseMvpActivity<ServiceProjectDetailsContract.View, ServiceProjectDetailsPresenter>(),
    ServiceProjectDetailsContract.View,
    TopUpGiveListContract.View,
    TechnicianDetailsContract.View,
    TechEvaluateListContract.View {
    companion object {
        /**
         * `isJumpTechDetails` is read back in `jumpTechDetails`: when true, opening the technician
         * page also closes this one.
         */
        fun start(context: Context?, businessId: Int, projectId: Int, isJumpTechDetails: Boolean = false) {
            ARouter.getInstance()
                .build("/user/activity/serviceProjectDetails")
                .withInt(parameter_tech_id, businessId)
                .withInt(parameter_project_id, projectId)
                .withBoolean(parameter_is_jump_tech_details, isJumpTechDetails)
                .navigation(context)
        }

        /**
         * The key strings are what the reads in `getTechId`, `createLater` and `jumpTechDetails`
         * must match; the tech id is stored under a key named differently from the constant.
         */
        private const val parameter_tech_id = "parameter_business_id"
        private const val parameter_project_id = "parameter_project_id"
        private const val parameter_is_jump_tech_details = "parameter_is_jump_tech_details"
    }

    override fun getTechId(): Int {
        // Falls back to -1 when there are no extras or the key is absent, and `createLater` treats
        // -1 as an invalid launch.
        return intent.extras?.getInt(parameter_tech_id, -1) ?: -1
    }

    override fun getProjectId(): Int {
        // Reads the cached field rather than the extras, because `createLater` copies the extra
        // into it and the details and SKU dialog callbacks may replace it.
        return _projectId
    }
    //<editor-fold desc="Banner" defaultstate="collapsed">
    private var bannerView: Banner<String, TDBannerAdapter>? = null
    //</editor-fold>
    //<editor-fold desc="UI" defaultstate="collapsed">
    private val mUiHelp by lazy {
        // Created on first use, so nothing is built until an evaluation total arrives or a details
        // bean needs its activity and price rows drawn.
        ServiceProjectUiHelp(this)
    }
    private val mEvaluateListAdapter by lazy {
        // This same instance is bound to the evaluation RecyclerView and later refilled with the
        // evaluation list.
        TechEvaluateListAdapter(false)
    }
    private val mServiceListAdapter by lazy {
        // Bound to the two-column grid of the technician's other projects; its item clicks open
        // this page again for the tapped project.
        ServiceProjectDetailsServiceListAdapter()
    }
    //</editor-fold>
    //<editor-fold desc="Presenter" defaultstate="collapsed">
    private var mTopUpGiveListPresenter: TopUpGiveListPresenter? = null
    /**
     * The three extra presenters are nullable because they are built in `createPresenter`,
     * attached in `afterLayout` and cleared in `onDestroy`; every call through them uses `?.` so
     * late callbacks do nothing once they are cleared.
     */
    private var mTechnicianDetailsPresenter: TechnicianDetailsPresenter? = null
    private var mTechEvaluateListPresenter: TechEvaluateListPresenter? = null

    /**
     * Builds the three side presenters and returns the main one, which the base activity handles;
     * the side presenters are only attached afterwards, in `afterLayout`.
     */
    override fun createPresenter(): ServiceProjectDetailsPresenter {
        mTopUpGiveListPresenter = TopUpGiveListPresenter()
        mTechnicianDetailsPresenter = TechnicianDetailsPresenter()
        mTechEvaluateListPresenter = TechEvaluateListPresenter()
        return ServiceProjectDetailsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Each side presenter must be attached before `createLater` posts its first request, or
        // its callbacks would have no view.
        mTopUpGiveListPresenter?.attachView(this)
        mTechnicianDetailsPresenter?.attachView(this)
        mTechEvaluateListPresenter?.attachView(this)
    }
    //</editor-fold>
    //<editor-fold desc="数据" defaultstate="collapsed">
    // 进入当前页面的时间
    private var _enterTimes = 0L
    /**
     * Set to true once the chain has finished (evaluation list loaded) or any request has failed;
     * `showLoading` and `hideLoading` use it so one indicator covers every chained request.
     */
    private var isHttpOver = false

    private var _techName = ""
    private var _techPhoto = ""
    private var _techSex = 0
    /**
     * -1 means unset, and `createLater` closes the page while it is still -1; the first SKU or the
     * SKU dialog may later replace it with the project id from the response.
     */
    private var _projectId = -1
    private var _projectName = ""
    private var _img = ""
    private var _serviceTime = -1
    private var _price = -1
    private var _activityPrice = -1
    private var _trafficFee = -1
    private var _number = -1
    private var _unit = ""
    private var _firstId = -1
    private var _secondId = -1
    private var _skuId = -1
    private var _firstName = ""
    private var _secondName = ""
    private var _skuName = ""
    /**
     * Internal rather than private, unlike the other cached fields; it holds the project
     * description that goes into the order bean and the share text.
     */
    internal var _description = ""

    private var mServiceProjectDetailsBean: ServiceProjectDetailsBean? = null
    //</editor-fold>
    //<editor-fold desc="详情" defaultstate="collapsed">
    private val mProjectDetailsDescriptionAdapter by lazy {
        ProjectDetailsDescriptionAdapter()
    }
    //</editor-fold>
    //<editor-fold desc="滑动UI" defaultstate="collapsed">
    private var mScrollUiHelp: ServiceProjectScrollHelp? = null
    //</editor-fold>
    //<editor-fold desc="Life" defaultstate="collapsed">
    override fun setStatusBarColor() {
        // Makes the status bar see-through over the top image, with the alpha argument 0, and sets
        // dark status bar mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun createLater() {
        // The project id must be copied from the extras before `getProjectId` is called, since
        // that getter only returns the field.
        _projectId = intent.extras?.getInt(parameter_project_id, -1) ?: -1
        val currentProjectId = getProjectId()
        val currentTechId = getTechId()
        if (currentProjectId == -1 || currentTechId == -1) {
            // Returning right after `finish` skips all view setup; `_enterTimes` then stays 0, so
            // `onDestroy` logs no stay time.
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_service_project_details),
            "服务详情",
            ContextCompat.getColor(this, android.R.color.white),
            R.mipmap.iv_back_white,
            false,
            true
        )
        initBanner()
        initRecyclerView()
        initEvent()
        setupDefault()

        mScrollUiHelp = ServiceProjectScrollHelp(this)

        val rootView = findViewById<RelativeLayout>(R.id.root_service_project_details)
        // Posting onto the root view defers the first requests until the view is laid out.
        // `isHttpOver` is reset first so the loading indicator shows for the new chain.
        rootView.post {
            isHttpOver = false
            mTechnicianDetailsPresenter?.httpGetTechnicianDetails()
            mTopUpGiveListPresenter?.httpGetTopUpGiveList()
        }
        // Stamped last, so only a page that got through setup has a nonzero start time.
        _enterTimes = System.currentTimeMillis()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_service_project_details
    }

    override fun onDestroy() {
        // Sends stay time in whole seconds, e.g. a start at 1,000,000 ms and destroy at 1,065,400
        // ms gives 65400 / 1000 = 65. The `> 1L` test skips pages closed early in `createLater`.
        if (_enterTimes > 1L) {
            val stayTime = System.currentTimeMillis() - _enterTimes
            (application as? BaseApplication)?.behaviorBuriedPoint(2, stayTime / 1000, getProjectId(), 1)
        }
        // Side presenters are detached and dropped after the base teardown, so their `?.`
        // callbacks do nothing once the page is gone.
        super.onDestroy()
        mTopUpGiveListPresenter?.detachView()
        mTopUpGiveListPresenter = null
        mTechnicianDetailsPresenter?.detachView()
        mTechnicianDetailsPresenter = null
        mTechEvaluateListPresenter?.detachView()
        mTechEvaluateListPresenter = null
    }
    //</editor-fold>
    //<editor-fold desc="赠送充值金额" defaultstate="collapsed">
    override fun onGetTopUpGiveListSuccess(list: List<TopUpGiveListBean>?) {
        // Joins the gift names with a full-width comma, e.g. names "A" and "B" give "A，B"; an
        // empty or null list leaves it empty and hides the activity row.
        val showNameList = StringBuilder()
        if (list != null) {
            for (bean in list) {
                if (showNameList.isNotEmpty()) {
                    showNameList.append("，")
                }
                showNameList.append(bean.name)
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_view_service_project_details_content_column_activity)?.visibility =
            if (showNameList.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_activity)?.text =
            showNameList.toString()
    }
    //</editor-fold>
    //<editor-fold desc="获取定位" defaultstate="collapsed">
    override fun getLat(): Double {
        // Uses the user's selected city position; with no selection both latitude and longitude
        // fall back to 0.0.
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }
    //</editor-fold>
    //<editor-fold desc="技师详情" defaultstate="collapsed">
    override fun onGetTechnicianDetailsSuccess(bean: TechnicianDetailsBean?) {
        // On a null bean the cached name, photo and gender keep their old values, but the UI below
        // is still refreshed and the chain still goes on.
        if (bean != null) {
            _techName = bean.name ?: ""
            // Must come before `httpUpdateTechUi`, which draws the avatar from `_techPhoto` rather
            // than from the bean.
            _techPhoto = getTechImage(bean.photoInfos)
            _techSex = bean.gender ?: 0
        }
        httpUpdateTechUi(bean)
        // Next step of the load chain: the project list is only requested once technician details
        // have arrived.
        mTechnicianDetailsPresenter?.httpGetTechServiceProjectList(false)
    }

    override fun onGetTechServiceProjectList(list: List<TechServiceProjectBean>?) {
        // Drops the project this page is already showing, e.g. projects 5, 7 and 9 with current id
        // 7 leave 5 and 9; if nothing is left, the whole section is hidden.
        val temp = ArrayList<TechServiceProjectBean>()
        val currentProjectId = getProjectId()
        if (list != null) {
            for (bean in list) {
                if (bean.projectId != currentProjectId) {
                    temp.add(bean)
                }
            }
        }
        mServiceListAdapter.setList(temp)
        findViewById<View>(R.id.include_view_service_project_details_content_service_list)
            ?.visibility = if (temp.isNotEmpty()) View.VISIBLE else View.GONE

        // Next step of the chain; the project details are requested only after the other-projects
        // list is in.
        mPresenter?.httpGetServiceProjectDetails()
    }

    /**
     * Exposes the same cached id to the presenter, so a project id replaced by a SKU choice is
     * also what later requests send.
     */
    override val serviceProjectId: Int get() {
        return getProjectId()
    }
    //</editor-fold>
    //<editor-fold desc="服务详情数据" defaultstate="collapsed">
    override fun onGetServiceProjectDetailsSuccess(bean: ServiceProjectDetailsBean?) {
        // Cached before anything else because the SKU switch, reserve button and subscribe dialog
        // all test or read this bean.
        mServiceProjectDetailsBean = bean

        updateHttpServiceProjectUi(bean)

        // Last request of the chain, asking the evaluation presenter with the argument 3; its
        // success callback is what ends the loading state.
        mTechEvaluateListPresenter?.httpGetTechEvaluateList(3)
    }
    //</editor-fold>
    //<editor-fold desc="评价" defaultstate="collapsed">
    override val score: Int get() {
        // Fixed values the evaluation-list presenter reads: -1 for `score` and `hasPic`, and page
        // 1 for `pn`.
        return -1
    }

    override val hasPic: Int get() {
        return -1
    }

    override val pn: Int get() {
        return 1
    }

    /**
     * Intentionally empty; this page uses only the total passed to `onGetTechEvaluateListSuccess`.
     */
    override fun onGetEvaluateStatisticalSuccess(
        total: Int,
        hasPicNum: Int,
        goodNum: Int,
        middleNum: Int,
        badNum: Int
    ) {
    }

    override fun onGetTechEvaluateListSuccess(list: List<TechEvaluateListBean>?, total: Int) {
        mEvaluateListAdapter.setList(list)
        mUiHelp.updateEvaluateListTotalNumber(total)
        // Marks the chain as done before `hideLoading`, which only hides when the flag is true and
        // then resets it.
        isHttpOver = true
        hideLoading()
    }
    //</editor-fold>
    //<editor-fold desc="显示错误" defaultstate="collapsed">
    override fun showLoading() {
        // Suppressed once the chain is marked done, so a request that starts after the chain ends
        // does not raise the indicator again.
        if (!isHttpOver) {
            super.showLoading()
        }
    }

    override fun hideLoading() {
        // Ignores hide calls from intermediate requests so the indicator stays up across the
        // chain; on the final hide the flag goes back to false so a later load can show it again.
        if (isHttpOver) {
            super.hideLoading()
            isHttpOver = false
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // An error in any step stops the chain, so it is treated as finished and the indicator is
        // taken down.
        isHttpOver = true
        hideLoading()
    }
    //</editor-fold>
    //<editor-fold desc="分享" defaultstate="collapsed">
    private var isShareQQ = false
    /**
     * Listener handed both to `QQShareUtils.shareQQ` and to `Tencent.onActivityResultData`; its
     * completion callback does nothing.
     */
    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to the QQ SDK only while a QQ share started here is pending; the
        // flag is cleared on every result so unrelated results are not routed there.
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
    }
    //</editor-fold>
    //<editor-fold desc="默认UI" defaultstate="collapsed">
    private fun initBanner() {
        // Starts with an empty adapter; the image list is only filled in
        // `updateHttpServiceProjectUi`.
        bannerView = findViewById(R.id.banner_service_project_details)
        val currentBannerView = bannerView ?: return
        // Ties the banner's auto-play to this activity's lifecycle.
        currentBannerView.addBannerLifecycleObserver(this)
        currentBannerView.setAdapter(TDBannerAdapter(this, arrayListOf()))
        currentBannerView.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the "current/total" counter in step with the swiped page.
                setBannerScrollNumber(position)
            }

        })
    }

    private fun initRecyclerView() {
        initEvaluateListRecyclerView()
        initServiceListRecyclerView()

        // Descriptions are shown as text plus image rows from one adapter, filled in
        // `updateHttpServiceProjectUi`.
        findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_service_details_description)
            ?.run {
                adapter = mProjectDetailsDescriptionAdapter
                isNestedScrollingEnabled = false
            }
    }

    private fun initEvaluateListRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_view_service_project_content_evaluate)?.run {
            // The spacing dimension comes from another module's R class, not this module's.
            val spaceInt = resources.getDimension(com.torlemex.shoes.R.dimen.dp_15).toInt()
            val itemDecoration = CMMainLinearItemDecoration(spaceInt)
            val layoutManager = LinearLayoutManager(this@ServiceProjectDetailsAct, RecyclerView.VERTICAL, false)

            this.layoutManager = layoutManager
            addItemDecoration(itemDecoration)
            adapter = mEvaluateListAdapter
            setNestedScrollingEnabled(false)
        }
        // Shows an empty-state layout until `onGetTechEvaluateListSuccess` supplies rows.
        mEvaluateListAdapter.setEmptyView(R.layout.empty_tech_details_evaluate)
    }

    private fun initServiceListRecyclerView() {
        // The same spacing is used for both gaps of the two-column grid.
        val spaceInt = resources.getDimension(R.dimen.dp_10).toInt()
        findViewById<RecyclerView>(R.id.rv_view_service_project_details_content_service_list)?.run {
            val itemDecoration = ServiceProjectDetailsServiceListItemDecoration(2, spaceInt, spaceInt)
            // Staggered grid with two vertical columns, matching the column count given to the
            // decoration.
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)

            setLayoutManager(layoutManager)
            addItemDecoration(itemDecoration)
            adapter = mServiceListAdapter
            setNestedScrollingEnabled(false)
        }
        // The new page opens with the tapped project and isJumpTechDetails false; this page keeps
        // its own project.
        mServiceListAdapter.setOnItemClickListener { _, _, position ->
            start(this, getTechId(), mServiceListAdapter.getItem(position).projectId)
        }
    }

    private fun initEvent() {
        // Each handler first drops rapid repeat taps through `FastClickUtil`; the SKU switch and
        // reserve buttons need the details bean, since both read from it.
        findViewById<View>(R.id.btn_view_service_project_details_content_column_choose_sku_switch).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mServiceProjectDetailsBean == null) {
                // Going through `showError` also marks the chain as finished and hides any
                // indicator still up.
                showError("未获取到服务详情")
            } else {
                showSubscribeDialogFragment()
            }
        }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_immediately_reservation).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (mServiceProjectDetailsBean == null) {
                showError("未获取到服务详情")
            } else {
                jumpConfirmOrder()
            }
        }
        findViewById<View>(R.id.btn_view_service_project_details_content_column_activity).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The activity row leads to the wallet only for a logged-in user; others are sent to
            // phone login.
            if (LoginResultHelp.isUserLogin()) {
                ARouter.getInstance()
                    .build("/user/activity/myWallet")
                    .navigation(this)
            } else {
                ARouter.getInstance()
                    .build("/app/activity/loginInputPhone")
                    .navigation(this)
            }
        }
        // Both the bottom shop button and the shop card open the technician page for this page's
        // tech id.
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_shop).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpTechDetails(getTechId())
        }
        findViewById<View>(R.id.btn_view_service_project_details_content_shop).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpTechDetails(getTechId())
        }
        findViewById<View>(R.id.btn_view_service_project_details_bottom_operation_customer_service)
            ?.setOnClickListener {
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                jumpCustomerService()
            }
        findViewById<View>(R.id.v_view_service_project_content_evaluate_click_cover)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            jumpTechEvaluateList()
        }
        findViewById<View>(R.id.iv_view_service_project_details_navigation)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            showShareDialog()
        }
    }

    private fun setupDefault() {
        // Each icon is loaded through `loaderIcon` with a string resource id and null for the
        // other arguments.
        findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_content_hint)
            ?.run {
                loaderIcon(null, this@ServiceProjectDetailsAct, null, null, R.string.iv_view_service_project_details_content_hint)
            }
        findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_content_column_guarantee_money)
            ?.run {
                loaderIcon(null, this@ServiceProjectDetailsAct, null, null, R.string.iv_service_project_details_content_column_guarantee_money)
            }
        findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_content_column_guarantee_compensate)
            ?.run {
                loaderIcon(null, this@ServiceProjectDetailsAct, null, null, R.string.iv_service_project_details_content_column_guarantee_compensate)
            }
    }

    private fun setBannerScrollNumber(position: Int) {
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_head_banner_number)
            ?.run {
                // Shows one-based position over the real image count, e.g. position 0 of 3 images
                // gives "1/3"; with no banner or no images the count is 0.
                val count = bannerView?.realCount ?: 0
                val builder = StringBuilder()
                builder.append("${position + 1}/$count")
                text = builder.toString()
            }
    }

    private fun httpUpdateTechUi(bean: TechnicianDetailsBean?) {
        findViewById<AppCompatImageView>(R.id.iv_view_service_project_details_content_shop_photo)
            ?.run {
                // Reads `_techPhoto`, which `onGetTechnicianDetailsSuccess` sets just before this
                // call; it is "" until a head photo is found.
                glideCircleCropLoader(this@ServiceProjectDetailsAct, null, null, null, _techPhoto)
            }
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_shop_name)
            ?.run {
                text = bean?.name ?: ""
            }
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_shop_score)
            ?.run {
                // The raw score, which may be null, is formatted by `ValueUtil`.
                text = ValueUtil.niceRatingBarScoreTransition(bean?.score)
            }
    }

    /**
     * 刷新数据
     */
    private fun updateHttpServiceProjectUi(bean: ServiceProjectDetailsBean?) {
        run {
            val text = "已售${bean?.orderNum}单"
            val bannerList = ArrayList<String>()
            // One banner page per SKU, using each SKU's photo path; a SKU without one still adds
            // an "" page so pages and SKUs keep the same count.
            bean?.projectSku?.let { skus ->
                for (sku in skus) {
                    bannerList.add(sku.skuPhotoPath ?: "")
                }
            }
            if (bannerList.isNotEmpty()) {
                // The start position is set only when there are images, and `setDatas` is called
                // either way so stale pages are cleared.
                bannerView?.setStartPosition(1)
            }
            bannerView?.setDatas(bannerList)
            // Resets the counter to the first page, since replacing data does not fire
            // `onPageSelected` for it here.
            setBannerScrollNumber(0)
            findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_order_number).text = text
        }
        run {
            val description = bean?.description ?: ""
            val temp = ArrayList<ProjectDetailsDescriptionBean>()
            // The text block, if any, comes first, then one image row per non-empty
            // comma-separated path, e.g. "a.jpg,,b.jpg" gives two image rows.
            if (description.isNotEmpty()) {
                temp.add(ProjectDetailsDescriptionBean(description))
            }
            if (bean != null) {
                val descImage = bean.descImage
                if (descImage != null) {
                    val split = descImage.split(",")
                    for (value in split) {
                        if (value.isNotEmpty()) {
                            temp.add(ProjectDetailsDescriptionBean(value, true))
                        }
                    }
                }
            }
            mProjectDetailsDescriptionAdapter.setList(temp)
        }
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_name)
            .run {
                text = bean?.projectName ?: ""
            }
        run {
            val recentlyTime = bean?.recentlyTime ?: ""
            val text = "最早可约" + recentlyTime
            findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_service_recently_date).text = text
        }

        // Activity rows, section prices and the cached order fields are only updated for a
        // non-null bean; a null bean leaves the previous values.
        if (bean != null) {
            mUiHelp.updateActivityFlowItem(bean)
            mUiHelp.updateServiceSectionPrice(bean.projectSku)

            val skus = bean.projectSku
            if (skus != null) {
                val first = skus.firstOrNull()
                // Preselects the first SKU as the default choice, so ordering works without
                // opening the SKU dialog; with an empty SKU list the cached fields are left as
                // they were.
                first?.let { sku ->
                    _projectId = bean.projectId
                    _projectName = bean.projectName ?: ""
                    _img = sku.skuPhotoPath ?: ""
                    _serviceTime = sku.skuTimes
                    _price = sku.skuPrice
                    // A missing activity price is kept as -1 here, while the SKU dialog callback
                    // uses 0 for the same case.
                    _activityPrice = sku.activityPrice ?: -1
                    _trafficFee = bean.trafficFee
                    // Quantity always starts at 1, and neither this path nor the dialog lets it
                    // differ.
                    _number = 1
                    _unit = sku.skuUnit ?: ""
                    _firstId = bean.catalogFirstId
                    _secondId = bean.catalogSecondId
                    _skuId = sku.skuId
                    _firstName = bean.catalogFirstName ?: ""
                    _secondName = bean.catalogSecondName ?: ""
                    _skuName = sku.skuName ?: ""
                    _description = bean.description ?: ""
                    // Refreshes the duration and SKU name rows from the fields just set.
                    updateSkuUi()
                }
            }
        }
    }
    //</editor-fold>
    //<editor-fold desc="SKU" defaultstate="collapsed">
    private fun updateSkuUi() {
        run {
            // Shows the duration in minutes, e.g. `_serviceTime` 60 gives "60分钟"; before any SKU
            // is chosen it reads -1.
            val text = "${_serviceTime}分钟"
            findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_service_sku_time)?.text = text
        }
        findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_column_choose_sku_name)?.text =
            _skuName
    }
    //</editor-fold>
    //<editor-fold desc="tech image" defaultstate="collapsed">
    //获取技师展示图片
    private fun getTechImage(photoInfos: List<TechnicianDetailsBean.PhotoInfoBean>?): String {
        // The photo path of the entry found by `getTechImageIndex` is used; with no match, or a
        // null list, the result is "".
        val index = getTechImageIndex(photoInfos)
        return if (index == -1) {
            ""
        } else {
            photoInfos?.get(index)?.photoPath ?: ""
        }
    }

    private fun getTechImageIndex(photoInfos: List<TechnicianDetailsBean.PhotoInfoBean>?): Int {
        // Returns the index of the first photo with `isHead == 1` and skips null entries, e.g.
        // flags [0, 1, 1] give 1; with no such photo it returns -1.
        photoInfos?.size?.let {
            if (it > 0) {
                for (i in 0 until it) {
                    val bean = photoInfos[i]
                    if (bean != null && bean.isHead == 1) {
                        return i
                    }
                }
            }
        }
        return -1
    }
    //</editor-fold>
    //<editor-fold desc="跳转" defaultstate="collapsed">
    private fun jumpCustomerService() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    private fun jumpTechEvaluateList() {
        // The evaluation page gets the tech and project ids under its own key strings, which
        // differ from this page's tech key.
        ARouter.getInstance()
            .build("/user/activity/techEvaluateList")
            .withInt("parameter_tech_id", getTechId())
            .withInt("parameter_project_id", getProjectId())
            .navigation(this)
    }

    private fun jumpTechDetails(techId: Int) {
        ARouter.getInstance()
            .build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(this)

        // After navigating, this page closes itself only if it was opened with the jump flag set.
        val booleanExtra = intent.extras?.getBoolean(parameter_is_jump_tech_details, false) ?: false
        if (booleanExtra) {
            finish()
        }
    }

    private fun jumpConfirmOrder() {
        // Ordering needs a logged-in user; otherwise the phone login screen opens and no order
        // bean is built.
        if (LoginResultHelp.isUserLogin().not()) {
            ARouter.getInstance()
                .build("/app/activity/loginInputPhone")
                .navigation(this)
            return
        }
        // Built from the cached selection fields, filled from the first SKU or from the SKU
        // dialog; discount fields missing from the details bean are sent as -1.
        val project = ConfirmOrderBean.ProjectBean(
            _projectId,
            _projectName,
            _img,
            _serviceTime,
            _price,
            _trafficFee,
            _number,
            _firstId,
            _secondId,
            _skuId,
            _firstName,
            _secondName,
            _skuName,
            _description,
            mServiceProjectDetailsBean?.cutAmount ?: -1,
            mServiceProjectDetailsBean?.fullAmount ?: -1,
            mServiceProjectDetailsBean?.rate ?: -1,
        )
        val tech = ConfirmOrderBean.TechBean(getTechId(), _techName, _techPhoto, _techSex)
        // The tech id and name are passed both at the top level and inside `TechBean`; the boolean
        // and null arguments are fixed for this entry point.
        val confirmOrderBean = ConfirmOrderBean(false, getTechId(), _techName, null, project, tech)
        ARouter.getInstance()
            .build("/user/activity/confirm_order")
            .withParcelable("parameter_bean", confirmOrderBean)
            .navigation(this)
    }
    //</editor-fold>
    //<editor-fold desc="预约对话框" defaultstate="collapsed">
    private fun showSubscribeDialogFragment() {
        // The dialog gets a list of just one project, built from the cached details bean; it is
        // empty only if the bean is null, which the click handler rules out.
        val temp = ArrayList<ProjectSkuSubscribeDialogFragment.ProjectBean>()
        val bean = mServiceProjectDetailsBean
        if (bean != null) {
            val projectBean = ProjectSkuSubscribeDialogFragment.ProjectBean(
                bean.projectId,
                bean.projectName ?: "",
                bean.catalogFirstId,
                bean.catalogFirstName ?: "",
                bean.catalogSecondId,
                bean.catalogSecondName ?: "",
                bean.description ?: "",
                bean.orderNum,
                bean.trafficFee
            )
            temp.add(projectBean)
        }
        val parameterBean = ProjectSkuSubscribeDialogFragment.ParameterBean(temp)
        ProjectSkuSubscribeDialogFragment.showDialog(
            supportFragmentManager,
            parameterBean
        ) { pro, sku ->
            _projectId = pro?.projectId ?: -1
            _projectName = pro?.projectName ?: ""
            _img = sku?.skuPhotoPath ?: ""
            _serviceTime = sku?.skuTimes ?: 0
            _price = sku?.skuPrice ?: 0
            _trafficFee = pro?.trafficFee ?: 0
            _number = 1
            _unit = sku?.skuUnit ?: ""
            _firstId = pro?.catalogFirstId ?: -1
            _secondId = pro?.catalogSecondId ?: -1
            _skuId = sku?.skuId ?: -1
            _firstName = pro?.catalogFirstName ?: ""
            _secondName = pro?.catalogSecondName ?: ""
            _skuName = sku?.skuName ?: ""
            _description = pro?.description ?: ""
            _activityPrice = sku?.activityPrice ?: 0
            updateSkuUi()
        }
    }
    //</editor-fold>
    //<editor-fold desc="分享对话框" defaultstate="collapsed">
    private fun showShareDialog() {
        // Each share option uses the SKU image, or a fixed fallback image when `_img` is empty,
        // and the cached description as the body text.
        val shareDialog = ShareDialogFragment()
        shareDialog.listener = object : ShareDialogFragment.OnDialogShareListener {
                override fun onWeChat() {
                    val img = if (_img.isEmpty()) {
                        "http://app.example/qqshare.png"
                    } else {
                        _img
                    }
                    // The image is first turned into a bitmap, and the web share is sent from the
                    // callback with that bitmap.
                    WxShareUtils.getShareBitmap(
                        this@ServiceProjectDetailsAct,
                        img
                    ) {
                        // The second argument chooses the WeChat target: 0 here, and 1 in
                        // `onWeChatPyq`.
                        WxShareUtils.shareWeb(
                            this@ServiceProjectDetailsAct,
                            0,
                            "http://app.example/download.html",
                            "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)",
                            _description,
                            it
                        )
                    }
                }

                override fun onWeChatPyq() {
                    val img = if (_img.isEmpty()) {
                        "http://app.example/qqshare.png"
                    } else {
                        _img
                    }
                    WxShareUtils.getShareBitmap(
                        this@ServiceProjectDetailsAct,
                        img
                    ) {
                        WxShareUtils.shareWeb(
                            this@ServiceProjectDetailsAct,
                            1,
                            "http://app.example/download.html",
                            "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)",
                            _description,
                            it
                        )
                    }
                }

                override fun onQQ() {
                    val img = if (_img.isEmpty()) {
                        "http://app.example/qqshare.png"
                    } else {
                        _img
                    }
                    // Must be set before launching the share so that `onActivityResult` forwards
                    // the returned result to the QQ SDK.
                    isShareQQ = true
                    QQShareUtils.shareQQ(
                        this@ServiceProjectDetailsAct,
                        "明明可以靠脸吃饭，偏偏要做上门服务！大家快来围观❥(^_-)",
                        _description,
                        "http://app.example/download.html",
                        img,
                        mQQShareUiListener
                    )
                }

            }
        shareDialog.show(supportFragmentManager, "javaClass")
    }
    //</editor-fold>
    //<editor-fold desc="Banner" defaultstate="collapsed">
    private class TDBannerAdapter : BannerAdapter<String, RecyclerView.ViewHolder> {
        /**
         * Kept only for inflating when the banner passes no parent view.
         */
        val context: Context?
        constructor(context: Context?, dataList: List<String>) : super(dataList) {
            this.context = context
        }

        override fun onBindView(
            holder: RecyclerView.ViewHolder?,
            data: String?,
            position: Int,
            size: Int
        ) {
            (holder as ImageViewHolder).setValue(data)
        }

        override fun onCreateHolder(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // With no parent, the page is inflated from the stored context; otherwise
            // `BannerUtils.getView` inflates it against the parent.
            return if (parent == null) {
                val view = LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false)
                ImageViewHolder(view)
            } else {
                val view = BannerUtils.getView(parent, R.layout.banner_item_type_image)
                ImageViewHolder(view)
            }
        }

        /**
         * Holder for one banner page showing a single image.
         */
        private class ImageViewHolder : RecyclerView.ViewHolder {
            constructor(view: View):super(view)

            fun setValue(data: String?) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_type_image).run {
                    // A null path is passed as "" to the center-crop loader.
                    glideLoaderCenterCrop(null, null, null, itemView, data ?: "")
                }
            }
        }
    }
    //</editor-fold>
}
