/*
 * Shows a paged list of featured technicians, filtered by a horizontal row of category tags placed
 * in the list header, with pull-to-refresh, load-more, sharing and a prompt when location
 * permission is missing. When no tags are loaded yet, a refresh fetches the categories. Their
 * success selects the first tag and posts a second refresh, which then fetches technicians for
 * that tag. Query values reach the presenter through the View properties catalogFirstId, lat, lon
 * and pn, which read current state on each access, so _pn and the tag selection must be set before
 * a request starts. List results replace the data on page 1 and are appended on later pages, and
 * hideLoading ends both the spinner and the load-more footer.
 */
package com.torlemex.activitylib.tech

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.activitylib.api.GoodTechBean
import com.torlemex.activitylib.rule.ActivityRuleActivity
import com.torlemex.activitylib.tech.adapter.GoodTechAdapter
import com.torlemex.activitylib.tech.adapter.TagGoodTechAdapter
import com.torlemex.activitylib.tech.mvp.GoodTechContract
import com.torlemex.activitylib.tech.mvp.GoodTechPresenter
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.ShareDialogFragment
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.permissionx.guolindev.PermissionX
import com.tencent.tauth.Tencent

/**
 * 优选技师活动路由
 */
@Route(path = "/activity/activity/good_tech")
class GoodTechActivity :
    BaseMvpActivity<GoodTechContract.View, GoodTechPresenter>(),
    GoodTechContract.View {
    //总条数
    private var _total = 0

    //是否是分享qq平台
    private var isShareQQ = false

    /**
     * Kept as a field rather than created inside initTagRecycler so that tag clicks can scroll
     * this same manager to the chosen position.
     */
    private val mTagLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private val mTagAdapter: TagGoodTechAdapter by lazy {
        TagGoodTechAdapter()
    }

    private val mAdapter: GoodTechAdapter by lazy {
        GoodTechAdapter()
    }

    //未开启定位view
    private var mNotOpenLocationView: View? = null

    //列表头部跟布局
    private var mRvHeadRootView: View? = null

    /**
     * _pn is the page about to be requested, while _loadedPn is the last page whose data arrived.
     * Load-more counts from _loadedPn, so if a page-2 request never succeeds, the next load-more
     * asks for page 2 again instead of page 3.
     */
    private var _pn = 1
    private var _loadedPn = 1

    //经纬度
    private val mUserSelectLaLongInstance: UserSelectLaLongInstance? by lazy {
        UserSelectLaLongInstance.createUserSelect()
    }

    /**
     * Every refresh restarts at page 1. Whether categories or technicians are fetched depends only
     * on whether the tag adapter is still empty, so the first refresh from createLater only loads
     * tags.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            when {
                //项目类型
                mTagAdapter.data.isEmpty() -> mPresenter?.httpGetCatalogList()
                else -> mPresenter?.httpGetGoodTechList()
            }
        }
    }

    /**
     * 分享回调接口
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //用户选择的是QQ则关联这个code
        if (isShareQQ) Tencent.onActivityResultData(
            requestCode,
            resultCode,
            data,
            mQQShareUiListener
        )
        //设置为false
        isShareQQ = false
        // The flag is cleared after any result, so a later result that has nothing to do with
        // sharing is not passed to the QQ SDK.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Completion is ignored; the listener exists only to be handed to QQShareUtils and
     * Tencent.onActivityResultData.
     */
    private val mQQShareUiListener: QQShareUtils.ShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {
            }
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): GoodTechPresenter = GoodTechPresenter()

    /**
     * initRecyclerView must run before setupDefault, because setupDefault looks up the top image
     * inside the header view created there. The first refresh is posted so it runs after the
     * refresh layout is attached.
     */
    override fun createLater() {
        initToolbar()
        initSwipeRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()
        findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_good_tech

    /**
     * Falls back to -1 when no tag is selected, and lat and lon fall back to 0.0 when no location
     * instance or city coordinates exist.
     */
    override val catalogFirstId: Int get() = mTagAdapter.selectBean?.catalogFirstId ?: -1

    override val lat: Double get() = mUserSelectLaLongInstance?.cityLatitude ?: 0.0

    override val lon: Double get() = mUserSelectLaLongInstance?.cityLongitude ?: 0.0

    override val pn: Int get() = _pn

    /**
     * The first item is flagged before setList so its tag is drawn as selected and selectBean can
     * return it. A null or empty list empties the tag row and triggers no technician request.
     */
    override fun onGetCatalogListSuccess(data: List<ActivityCatalogBean>?) {
        //默认选中第一个
        data?.firstOrNull()?.isSelect = true
        //适配器
        mTagAdapter.setList(data)
        //是否有数据
        if (data.isNullOrEmpty().not()) {
            findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.post { mOnRefreshListener.onRefresh() }
        }
    }

    /**
     * Example: with total 25, page 1 brings 20 items and setList replaces the list. Load-more then
     * requests page 2, which brings 5 items and is appended with addData. The size is now 25, so
     * the next load-more calls loadMoreEnd. Null data counts as an empty page, so a null page 1
     * clears the list.
     */
    override fun onGetGoodTechListSuccess(data: List<GoodTechBean>?, total: Int) {
        //总数
        _total = total
        _loadedPn = _pn
        val list = mutableListOf<GoodTechBean>()
        data?.let {
            list.addAll(it)
        }
        // pn returns _pn, the page that was just requested and has now also been stored in
        // _loadedPn.
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }
    }

    //显示刷新
    override fun showLoading() {
        //判断是刷新
        if (pn != 1) return
        //判断当前是否在刷新
        if (findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.isRefreshing == true) return
        // Only page-1 loads show the swipe spinner, and it is not set again when a user pull has
        // already started it.
        findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.isRefreshing = true
    }

    //隐藏刷新
    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.isRefreshing = false
        }
        // Runs after both refresh and load-more requests, so the load-more footer is reset and can
        // fire again.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initToolbar() {
        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_good_tech),
            title = "优选技师",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black
        )
    }

    /**
     * 初始化刷新控件
     */
    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.let {
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }

    /**
     * 初始化recycler view
     */
    private fun initRecyclerView() {
        //创建head view
        createHeadView()
        // The header is added before the list is configured so that the header count read below
        // includes it: 1 when it inflated, otherwise 0.
        mRvHeadRootView?.let {
            mAdapter.addHeaderView(it)
        }
        findViewById<RecyclerView>(R.id.rv_good_tech)?.let {
            //总头部数量
            val headCount = mAdapter.headerLayout?.childCount ?: 0
            val layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
            val itemDecoration = CMMainLinearItemDecoration(
                resources.getDimension(R.dimen.dp_10).toInt()
            ).apply {
                //头部数量
                this.headCount = headCount
                //左右两边间隔
                leftEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                rightEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()

                //底边
                bottomEdgeSpacing = resources.getDimension(R.dimen.dp_25).toInt()
            }
            it.addItemDecoration(itemDecoration)
            it.layoutManager = layoutManager
            it.adapter = mAdapter
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // More pages are requested only while fewer items are shown than the reported total.
            // For example, with total 25 and 20 loaded, _pn becomes 2. _pn is raised before the
            // request because the presenter reads it through pn.
            if (_total > mAdapter.data.size) {
                _pn = _loadedPn + 1
                mPresenter?.httpGetGoodTechList()
            } else {
                // Every item counted by the server is already shown, so the footer is switched to
                // its end state and stops requesting.
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        //条目点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            //跳转技师详情
            startTechDetails(mAdapter.getItem(position).techId)
        }
    }

    /**
     * The header is inflated without a parent because the adapter attaches it later as a header
     * view, which is why the InflateParams lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun createHeadView() {
        //头部rootView
        mRvHeadRootView = LayoutInflater.from(this)
            .inflate(R.layout.view_good_tech_head, null, false)
        //标签
        initTagRecycler()
    }

    private fun initTagRecycler() {
        // The tag row lives inside the list header, so it scrolls away together with the
        // technician list.
        mRvHeadRootView?.findViewById<RecyclerView>(R.id.rv_good_tech_tab)?.let {
            val itemDecoration = CMMainLinearItemDecoration(
                resources.getDimension(R.dimen.dp_6).toInt()
            ).apply {
                this.topSpacing = true
                this.firstSpacing = resources.getDimension(R.dimen.dp_9).toInt()
                this.lastSpacing = resources.getDimension(R.dimen.dp_9).toInt()
            }
            it.addItemDecoration(itemDecoration)
            it.layoutManager = mTagLinearLayoutManager
            it.adapter = mTagAdapter
        }
        //标签点击事件
        mTagAdapter.setOnItemClickListener { _, _, position ->
            mTagLinearLayoutManager.scrollToPosition(position)
            // The new tag is selected before the posted refresh, so catalogFirstId already returns
            // the new category when the list is requested from page 1.
            mTagAdapter.setSelectPosition(position)
            //刷新
            findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.post { mOnRefreshListener.onRefresh() }
        }
    }

    private fun initNotOpenLocationView() {
        if (mNotOpenLocationView == null) {
            // A ViewStub can be inflated only once, and it leaves the view tree after that. The
            // null check keeps later calls on the view that was already inflated, while the click
            // listeners below are simply bound again.
            mNotOpenLocationView = findViewById<ViewStub>(R.id.vs_good_tech_not_location).inflate()
        }
        mNotOpenLocationView?.findViewById<View>(R.id.btn_view_not_open_location_go_open)
            ?.setOnClickListener {
                applyPermissions()
            }
        mNotOpenLocationView?.findViewById<View>(R.id.btn_view_not_open_location_close)
            ?.setOnClickListener {
                //隐藏
                hideNotOpenLocationView()
            }
        mNotOpenLocationView?.findViewById<AppCompatTextView>(R.id.tv_view_not_open_location)
            ?.text = "定位服务尚未开启\n开启后才能看到附近技师及服务"
    }

    private fun initEvent() {
        // Opens a new share dialog on each tap, and the rule button opens the rule page with a
        // fixed title and key.
        findViewById<FrameLayout>(R.id.btn_good_tech_share)?.setOnClickListener {
            //显示弹窗
            showShareDialog()
        }
        findViewById<FrameLayout>(R.id.btn_good_tech_rule)?.setOnClickListener {
            //规则说明
            ActivityRuleActivity.start(this, "优选技师", "good_tech")
        }
    }

    /**
     * The location prompt is checked only once, at startup; granting permission later goes through
     * applyPermissions instead.
     */
    private fun setupDefault() {
        //如果未开启定位则显示un open location view
        if (UserSelectLaLongInstance.isOpenLocationPermission(this).not()) {
            initNotOpenLocationView()
        }
        //列表顶部默认icon
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_activity_good_tech_top)
            ?.loaderIcon(activity = this, iconStrId = R.string.iv_activity_good_tech_top)
        //规则
        findViewById<AppCompatImageView>(R.id.iv_good_tech_activity_rule)?.loaderIcon(activity = this, iconStrId = R.string.iv_activity_rule)
        //分享
        findViewById<AppCompatImageView>(R.id.iv_good_tech_activity_share)?.loaderIcon(activity = this, iconStrId = R.string.iv_activity_share)
    }

    /**
     * 隐藏not open location view
     */
    private fun hideNotOpenLocationView() {
        // The prompt is only hidden, so the inflated view stays in mNotOpenLocationView.
        if (mNotOpenLocationView != null) {
            mNotOpenLocationView?.visibility = View.GONE
        }
    }

    /**
     * 检查本地定位权限
     */
    private fun applyPermissions() {
        val permission = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )

        // The user sees an explanation before the system request. Only when all three permissions
        // are granted is the prompt hidden and the list refreshed from page 1; any denial leaves
        // the prompt in place.
        PermissionX.init(this).permissions(permission)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                when (allGranted) {
                    true -> {
                        //隐藏
                        hideNotOpenLocationView()
                        //刷新
                        findViewById<SwipeRefreshLayout>(R.id.srl_good_tech)?.post { mOnRefreshListener.onRefresh() }
                    }
                    false -> {}
                }
            }
    }

    private val _shareUrl: String by lazy {
        "https://m.share-site.example/prefecture/excellentTech/index"
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog() {
        // A new dialog instance with its own listener is created for every share.
        val mShareDialogFragment = ShareDialogFragment()
        //设置分享监听
        mShareDialogFragment.listener = object : ShareDialogFragment.OnDialogShareListener {
            // Both WeChat options first load the cover image as a bitmap and share from inside
            // that callback; they differ only in the second argument passed to shareWeb.
            override fun onWeChat() {
                WxShareUtils.getShareBitmap(
                    this@GoodTechActivity,
                    "http://app.share-site.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@GoodTechActivity,
                        0,
                        _shareUrl,
                        "优选技师",
                        "触摸精选 · 优质服务技师",
                        bitmap
                    )
                }

            }

            override fun onWeChatPyq() {
                WxShareUtils.getShareBitmap(
                    this@GoodTechActivity,
                    "http://app.share-site.example/qqshare.png"
                ) { bitmap ->
                    WxShareUtils.shareWeb(
                        this@GoodTechActivity,
                        1,
                        _shareUrl,
                        "优选技师",
                        "触摸精选 · 优质服务技师",
                        bitmap
                    )
                }
            }

            override fun onQQ() {
                // The flag is set before the share starts so that onActivityResult hands the
                // result to the QQ SDK.
                isShareQQ = true
                QQShareUtils.shareQQ(
                    this@GoodTechActivity,
                    "优选技师",
                    "触摸精选 · 优质服务技师",
                    _shareUrl,
                    "http://app.share-site.example/qqshare.png",
                    mQQShareUiListener
                )
            }
        }
        // The fragment tag is the literal string "javaClass", not a class name.
        mShareDialogFragment.show(supportFragmentManager, "javaClass")
    }

    /**
     * Opens the technician detail route and passes the clicked item's techId under the key
     * parameter_tech_id.
     */
    private fun startTechDetails(techId: Int) {
        ARouter
            .getInstance()
            .build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(this)
    }
}
