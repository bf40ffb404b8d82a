/*
 * Shows a paged list of new service projects, split by catalog tabs, with pull-to-refresh,
 * load-more, a footer that folds away items that cannot be served, and share and rule buttons. The
 * activity is the View for NewProjectPresenter. The presenter reads the project id, selected
 * catalog id, coordinates and page number through the getters here, then calls back
 * onGetCatalogListSuccess or onGetNewProjectListSuccess. Every reload goes through
 * mOnRefreshListener: it fetches the catalog tabs while none exist, and otherwise fetches page 1
 * of the list. The paging fields and the held-back fold list are shared by the list callback, the
 * load-more listener and the fold footer.
 */
package com.torlemex.activitylib.new_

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
import com.torlemex.activitylib.api.NewProjectBean
import com.torlemex.activitylib.new_.adapter.NewProjectAdapter
import com.torlemex.activitylib.new_.adapter.TagNewProjectAdapter
import com.torlemex.activitylib.new_.mvp.NewProjectContract
import com.torlemex.activitylib.new_.mvp.NewProjectPresenter
import com.torlemex.activitylib.rule.ActivityRuleActivity
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.ShareDialogFragment
import com.torlemex.common.event.StartLocationEvent
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.tencent.tauth.Tencent
import org.greenrobot.eventbus.EventBus

/**
 * Opened by ARouter path; the launching intent may carry project_id and catalog_first_id extras,
 * which are read later.
 */
@Route(path = "/activity/activity/new_project")
class NewProjectActivity : BaseMvpActivity<NewProjectContract.View, NewProjectPresenter>(), NewProjectContract.View {

    /**
     * Horizontal manager for the tab strip, kept as a field so tab clicks and the initial catalog
     * selection can scroll it.
     */
    private val mTagLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }
    /**
     * Header holding the top image and the tab RecyclerView; null until createHeadView runs.
     */
    private var mRvHeadRootView: View? = null
    private val mTagAdapter: TagNewProjectAdapter by lazy {
        TagNewProjectAdapter()
    }
    private val mAdapter: NewProjectAdapter by lazy {
        NewProjectAdapter()
    }
    /**
     * Page number the presenter reads through getPn; every refresh resets it to 1, and load-more
     * sets it to _loadedPn + 1.
     */
    private var _pn: Int = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1
    /**
     * Total item count from the last list response; load-more compares it with shown plus folded
     * items to decide whether another page exists.
     */
    private var _total: Int = 0

    /**
     * Created on the first response with a positive summary, then reused for later pages.
     */
    private var mFootFoldView: View? = null
    /**
     * Items whose isAllow is not 1, gathered across pages; cleared on page 1 and after the footer
     * click moves them into the adapter.
     */
    private val mFooterFoldDataList = mutableListOf<NewProjectBean>()

    // 定位赋值
    private val mUserSelectLaLongInstance: UserSelectLaLongInstance? by lazy { UserSelectLaLongInstance.createUserSelect() }

    // 未开启定位提示框
    private var mNotOpenLocationView: View? = null

    /**
     * The tab adapter starts empty, so the first refresh fetches catalogs. onGetCatalogListSuccess
     * then calls this listener again, and the second pass fetches the list for the selected tab.
     * If the catalog list comes back empty, the tabs stay empty and the next refresh asks for
     * catalogs again.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            if (mTagAdapter.data.isEmpty()) {
                mPresenter?.httpGetCatalogList()
            } else {
                mPresenter?.httpGetNewProjectList()
            }
        }
    }

    // 转发Flag
    private var isShareQQ = false

    // QQ分享监听器
    private val mQQShareUiListener: QQShareUtils.ShareUiListener by lazy {
        // The completion callback does nothing; the instance is kept so onActivityResult hands the
        // same listener to the QQ SDK.
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {}
        }
    }

    private val _shareUrl: String by lazy { "https://m.vendor.example/prefecture/newRecommend/index" }

    /**
     * The result goes to the QQ SDK only while a QQ share from the dialog is pending; the flag is
     * cleared on every result, so a later unrelated result is not routed there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Transparent status bar over the content, with light-mode icons.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): NewProjectPresenter {
        return NewProjectPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_new_project
    }

    /**
     * The views, listeners and header are all set up before the first refresh is posted, because
     * that refresh reads the tab adapter and uses the list adapter.
     */
    override fun createLater() {
        with(findViewById<ToolbarNavigationView>(R.id.toolbar_new_project)) {
            setToolbarNavigationTitle(
                this,
                "新品推荐",
                ContextCompat.getColor(this@NewProjectActivity, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                false,
                true
            )
        }

        // 下拉刷新
        initSwipeRefreshLayout()
        // 初始化RecyclerView
        initRecyclerView()
        // 初始化监听
        initEvent()
        // 初始默认图片
        setupDefault()

        // Posting defers the first load until after the current layout pass of the
        // SwipeRefreshLayout.
        findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * Falls back to -1 when the intent has no extras or no project_id.
     */
    override fun getProjectId(): Int {
        return intent.extras?.getInt("project_id", -1)
            ?: -1
    }

    /**
     * -1 while no tab is selected, for example before catalogs arrive.
     */
    override fun getCatalogFirstId(): Int {
        return mTagAdapter.getSelectBean()?.catalogFirstId ?: -1
    }

    /**
     * 0.0 when no user-selected location instance exists; the same holds for getLon.
     */
    override fun getLat(): Double {
        return mUserSelectLaLongInstance?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return mUserSelectLaLongInstance?.cityLongitude ?: 0.0
    }

    override fun getPn(): Int {
        return _pn
    }

    /**
     * The first tab is marked selected before binding, so there is always a default. Inside the
     * post, a tab matching the intent's catalog_first_id replaces it. Then a refresh loads page 1
     * for the chosen tab. Nothing is loaded when the list is null or empty.
     */
    override fun onGetCatalogListSuccess(data: List<ActivityCatalogBean>?) {
        data?.firstOrNull()?.isSelect = true
        mTagAdapter.setList(data)
        if (data.isNullOrEmpty()) return
        findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.post {
            val openCatalogFirstPosition = getOpenCatalogFirstPosition()
            if (openCatalogFirstPosition != -1) {
                mTagLinearLayoutManager.scrollToPosition(openCatalogFirstPosition)
                mTagAdapter.setSelectPosition(openCatalogFirstPosition)
            }
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * total drives load-more, and summary is the count shown in the fold footer.
     */
    override fun onGetNewProjectListSuccess(
        data: List<NewProjectBean>?,
        total: Int,
        summary: Int
    ) {
        // A first page starts a new fold list, so folded items from the previous tab or refresh
        // are dropped.
        if (getPn() == 1) {
            mFooterFoldDataList.clear()
        }
        _total = total
        // Set only when a list arrives. After a failed load-more it still holds the last page that
        // arrived, so the next attempt asks for the same page again.
        _loadedPn = getPn()
        val list = mutableListOf<NewProjectBean>()
        // Only items whose isAllow is 1 are shown. All others are held back until the fold
        // footer is clicked.
        data?.forEach { newProjectBean ->
            if (newProjectBean.isAllow == 1) {
                list.add(newProjectBean)
            } else {
                mFooterFoldDataList.add(newProjectBean)
            }
        }
        // Page 1 replaces the adapter contents and later pages append. For example, a page of 10
        // with 2 items whose isAllow is not 1 adds 8 rows and 2 fold entries.
        if (getPn() == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }
        // Called for every page, so the footer text follows the latest response's summary.
        addFootFoldView(summary)
    }

    /**
     * The spinner is used only for first-page loads, since load-more has its own indicator; when
     * it is already spinning, it is left alone.
     */
    override fun showLoading() {
        if (getPn() != 1) return
        if (findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.isRefreshing == true) {
            return
        }
        findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.isRefreshing = true
    }

    /**
     * Ends both the pull spinner and the load-more state, whichever of them started the request.
     */
    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.isRefreshing != false) {
            findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    // 下拉刷新
    private fun initSwipeRefreshLayout() {
        // Pull gestures and the programmatic posts share the same listener.
        findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecyclerView() {
        // The header must be added before the decoration below reads the header count.
        createHeadView()
        mRvHeadRootView?.let { mAdapter.addHeaderView(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_new_project)
        if (recyclerView != null) {
            // Counts the views added to the header layout just above, so the decoration can treat
            // header rows apart from list rows.
            val headCount = mAdapter.headerLayout?.childCount ?: 0
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerView.addItemDecoration(
                CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
                    .apply {
                        setHeadCount(headCount)
                        setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                        setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                        setBottomEdgeSpacing(resources.getDimension(R.dimen.dp_25).toInt())
                    }
            )
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mAdapter
        }
        // Shown plus folded items are compared with total. For example, with total 25, 8 shown and
        // 2 folded, 10 is less than 25, so page _loadedPn + 1 is requested. Once the sum reaches
        // 25, loading ends. Clicking the fold footer moves items between the two counts without
        // changing the sum.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            val pageDataSize =
                mAdapter.data.size + mFooterFoldDataList.size
            if (_total > pageDataSize) {
                // Built from _loadedPn rather than _pn, so a repeated trigger after a failure asks
                // for the same page.
                _pn = _loadedPn + 1
                mPresenter?.httpGetNewProjectList()
            } else {
                // Passes true while a fold footer is shown, which hides the end-of-list view next
                // to it.
                mAdapter.loadMoreModule.loadMoreEnd((mAdapter.footerLayout?.childCount ?: 0) > 0)
            }

        }
        // Opens the service detail route with the item's techId and projectId.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            startProjectServiceDetails(item.techId, item.projectId)
        }
    }

    @SuppressLint("InflateParams")
    private fun createHeadView() {
        // Inflated without a parent; initRecyclerView attaches it as the adapter header.
        mRvHeadRootView =
            LayoutInflater.from(this).inflate(R.layout.view_new_project_head, null, false)
        // 初始化分类RecyclerView
        initTagRecycler()
    }

    private fun initTagRecycler() {
        val recyclerView = mRvHeadRootView?.findViewById<RecyclerView>(R.id.rv_new_project_tab)
        if (recyclerView != null) {
            recyclerView.addItemDecoration(
                CMMainLinearItemDecoration(
                    resources.getDimension(R.dimen.dp_15)
                        .toInt()
                )
                    .apply { setTopSpacing(true) }
            )
            recyclerView.layoutManager = mTagLinearLayoutManager
            recyclerView.adapter = mTagAdapter
        }
        // A tab click scrolls, selects, then posts a refresh. The tabs are no longer empty, so the
        // refresh resets _pn to 1 and loads the list for the new catalog.
        mTagAdapter.setOnItemClickListener { adapter, view, position ->
            mTagLinearLayoutManager.scrollToPosition(position)
            mTagAdapter.setSelectPosition(position)
            findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    // 未开启定位
    private fun initNotOpenLocationView() {
        // A ViewStub can be inflated only once, so an existing view is reused.
        mNotOpenLocationView =
            mNotOpenLocationView ?: findViewById<ViewStub>(R.id.vs_new_project_not_location)
                .inflate()

        // The open button requests location permissions, and the close button only hides the
        // prompt.
        mNotOpenLocationView?.findViewById<View>(R.id.btn_view_not_open_location_go_open)
            ?.setOnClickListener {
                applyPermissions()
            }
        mNotOpenLocationView?.findViewById<View>(R.id.btn_view_not_open_location_close)
            ?.setOnClickListener {
                hideNotOpenLocationView()
            }
        mNotOpenLocationView?.findViewById<AppCompatTextView>(R.id.tv_view_not_open_location)
            ?.apply {
                "定位服务尚未开启\n开启后才能看到附近技师及服务".also { text = it }
            }
    }

    private fun initEvent() {
        // The share button opens the share dialog, and the rule button opens the rule screen for
        // the new_project key.
        findViewById<FrameLayout>(R.id.btn_new_project_share)?.setOnClickListener {
            showShareDialog()
        }

        // 新品推荐规则
        findViewById<FrameLayout>(R.id.btn_new_project_rule)?.setOnClickListener {
            ActivityRuleActivity.start(this, "新品推荐", "new_project")
        }
    }

    private fun setupDefault() {
        // The prompt appears only when location permission is missing at creation time;
        // applyPermissions hides it once permission is granted.
        if (!UserSelectLaLongInstance.isOpenLocationPermission(this@NewProjectActivity)) {
            // 未开启定位ViewStub
            initNotOpenLocationView()
        }
        // The top image and the rule and share icons are loaded from string resources through
        // loaderIcon.
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_activity_new_project_top)
            ?.loaderIcon(null, this, null, null, R.string.iv_activity_new_project_top)

        findViewById<AppCompatImageView>(R.id.iv_activity_new_activity_rule)
            ?.loaderIcon(null, this, null, null, R.string.iv_activity_rule)
        findViewById<AppCompatImageView>(R.id.iv_activity_new_activity_share)
            ?.loaderIcon(null, this, null, null, R.string.iv_activity_share)
    }

    // 获取定位到活动 序号
    private fun getOpenCatalogFirstPosition(): Int {
        // Returns -1 when the extra is absent; the loop does not run when there are no tabs.
        val catalogFirstId = intent.extras?.getInt(
            "catalog_first_id",
            -1
        ) ?: -1
        if (catalogFirstId == -1) return -1
        // Returns the first tab whose catalogFirstId matches the extra, or -1 when none does.
        for (it in 0..mTagAdapter.data.size - 1) {
            val activityCatalogBean = mTagAdapter.getItem(it)
            if (activityCatalogBean.catalogFirstId == catalogFirstId) {
                return it
            }
        }
        return -1
    }

    @SuppressLint("InflateParams")
    private fun addFootFoldView(summary: Int) {
        // A summary below 1 removes any footer. The view stays in the field so it can be reused
        // later.
        if (summary < 1) {
            if (mFootFoldView != null) {
                mAdapter.removeFooterView(mFootFoldView!!)
            }
        } else {
            mFootFoldView =
                mFootFoldView ?: LayoutInflater.from(this)
                    .inflate(R.layout.view_list_item_footer_text, null, false)
            // Appends every folded item to the adapter, empties the fold list and removes the
            // footer. The listener is set again on each call, which replaces the previous one.
            mFootFoldView?.setOnClickListener {
                mAdapter.addData(mFooterFoldDataList)
                mFooterFoldDataList.clear()
                mAdapter.removeFooterView(it)
            }
            // Added only when the footer layout is empty, so later pages do not add the same view
            // twice.
            if ((mAdapter.footerLayout?.childCount ?: 0) == 0) {
                if (mFootFoldView != null) {
                    mAdapter.addFooterView(mFootFoldView!!)
                }
            }
            // The summary count is placed inside the fixed text.
            val text = "已折叠$summary" + "条对您无法服务的项目"
            mFootFoldView?.findViewById<AppCompatTextView>(R.id.tv_view_list_item_footer_text)?.text =
                text
            mFootFoldView?.findViewById<AppCompatImageView>(R.id.iv_view_list_item_footer_right_arrow)
                ?.loaderIcon(null, this, null, null, R.string.iv_activity_new_project_bottom_right_arrow)
        }
    }

    // 隐藏 未开启定位提示
    private fun hideNotOpenLocationView() {
        mNotOpenLocationView?.visibility = View.GONE
    }

    private fun applyPermissions() {
        // All three must be granted. If any is denied, nothing happens and the prompt stays
        // visible.
        val applyPermissionType = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )
        // A reason is explained before the system request. On full grant, the prompt is hidden, a
        // StartLocationEvent is posted and a refresh runs.
        PermissionX.init(this).permissions(applyPermissionType)
            .explainReasonBeforeRequest()
            .request(RequestCallback { allGranted, _, _ ->
                if (allGranted) {
                    hideNotOpenLocationView()
                    EventBus.getDefault().post(StartLocationEvent())
                    findViewById<SwipeRefreshLayout>(R.id.srl_new_project)?.post {
                        mOnRefreshListener.onRefresh()
                    }
                }
            })
    }

    /**
     * The two WeChat targets first fetch the share image as a bitmap, then share the same page,
     * differing only in the scene argument.
     */
    private fun showShareDialog() {
        ShareDialogFragment()
            .apply {
                listener = object : ShareDialogFragment.OnDialogShareListener {
                    override fun onWeChat() {
                        WxShareUtils.getShareBitmap(this@NewProjectActivity, "http://app.vendor.example/qqshare.png") {
                            WxShareUtils.shareWeb(this@NewProjectActivity, 0, _shareUrl, "新品推荐", "新品专区 · 新品服务抢先享受", it)
                        }
                    }

                    override fun onWeChatPyq() {
                        WxShareUtils.getShareBitmap(this@NewProjectActivity, "http://app.vendor.example/qqshare.png") {
                            WxShareUtils.shareWeb(this@NewProjectActivity, 1, _shareUrl, "新品推荐", "新品专区 · 新品服务抢先享受", it)
                        }
                    }

                    override fun onQQ() {
                        // Set before the share starts, so onActivityResult forwards the returned
                        // result to the QQ SDK.
                        isShareQQ = true
                        QQShareUtils.shareQQ(
                            this@NewProjectActivity, "新品推荐", "新品专区 · 新品服务抢先享受", _shareUrl,
                            "http://app.vendor.example/qqshare.png", mQQShareUiListener
                        )
                    }
                }
            }
            .show(supportFragmentManager, "javaClass")
    }

    /**
     * The technician id is passed as the business id parameter of the detail route.
     */
    private fun startProjectServiceDetails(techId: Int, projectId: Int) {
        ARouter.getInstance()
            .build("/user/activity/serviceProjectDetails")
            .withInt("parameter_business_id", techId)
            .withInt("parameter_project_id", projectId)
            .navigation(this)
    }

}
