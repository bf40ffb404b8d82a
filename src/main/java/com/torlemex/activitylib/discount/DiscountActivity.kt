/*
 * Shows one discount activity as a paged list of projects under a header that holds a highlighted
 * top list, a horizontal row of catalog tags and, when location permission is missing, a prompt to
 * grant it. The first refresh fetches the activity info, whose handler fills the title, rates, top
 * list and tags, then asks for page 1 of the project list. The presenter reads its request
 * parameters back through the getters (page, selected tag, coordinates, ids). Page number, loaded
 * page, server total and the folded list are shared between the list callbacks, load-more and the
 * fold footer. Sharing goes through a dialog, and results are forwarded to the QQ SDK only after a
 * QQ share.
 */
package com.torlemex.activitylib.discount

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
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
import com.torlemex.activitylib.api.MoneyOffInfoBean
import com.torlemex.activitylib.api.MoneyOffInfoProjectBean
import com.torlemex.activitylib.discount.adapter.DiscountAdapter
import com.torlemex.activitylib.discount.adapter.DiscountTopAdapter
import com.torlemex.activitylib.discount.adapter.TagDiscountAdapter
import com.torlemex.activitylib.mvp.MoneyOffProjectListContract
import com.torlemex.activitylib.mvp.MoneyOffProjectListPresenter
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
 * @desc : 活动 惊喜折扣
 */
@Route(path = "/activity/activity/discount")
class DiscountActivity : BaseMvpActivity<MoneyOffProjectListContract.View, MoneyOffProjectListPresenter>(),
    MoneyOffProjectListContract.View {

    companion object {

        /**
         * Intent extra keys. The activity id decides whether the screen opens at all; the catalog
         * and project ids are optional and read as -1 when absent.
         */
        const val parameter_activity_id = "parameter_activity_id"
        const val parameter_catalog_first_id = "parameter_catalog_first_id"
        const val parameter_project_id = "parameter_project_id"

        /**
         * Navigates by route with only the activity id, so the catalog and project ids read -1 for
         * screens opened this way.
         */
        fun start(context: Context?, activityId: Int) {
            ARouter.getInstance()
                .build("/activity/activity/discount")
                .withInt(parameter_activity_id, activityId)
                .navigation(context)
        }

    }

    /**
     * Total item count the server reported for the current tag; load-more compares it with shown
     * plus folded items.
     */
    private var _total: Int = 0

    /**
     * Set just before a QQ share so the next activity result is passed to the QQ SDK; cleared
     * after any result.
     */
    private var isShareQQ: Boolean = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        // Cleared for every result, so a later unrelated result is not forwarded to the QQ SDK.
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 固定头顶区域
     */
    private var mRvHeadView: View? = null

    /**
     * header Foot 项目底部折叠View
     */
    private var mFootFoldView: View? = null

    /**
     * 没有开启定位服务时
     */
    private var mNotOpenLocationView: View? = null

    /**
     * Empty until the activity info arrives; used as both the toolbar title and the share title.
     */
    internal var _titleStr: String = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): MoneyOffProjectListPresenter {
        return MoneyOffProjectListPresenter()
    }

    /**
     * Finishes at once when the activity id extra is missing. Otherwise the views are wired first
     * and the first load is posted, so it runs after layout with all listeners in place.
     */
    override fun createLater() {
        if (getActivityId() == -1) {
            finish()
        } else {
            setToolbarNavigationTitle(
                findViewById(R.id.toolbar_discount),
                _titleStr,
                ContextCompat.getColor(this, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                false,
                true
            )
            initSwipeRefreshLayout()
            initRecyclerView()
            initEvent()
            setupDefault()
            findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.run {
                // The tag list is still empty here, so this refresh takes the info-first path.
                post { mOnRefreshListener.onRefresh() }
            }
        }
    }

    private val mTopAdapter: DiscountTopAdapter by lazy { DiscountTopAdapter() }

    /**
     * Kept as a field so tag clicks and the preselected catalog can scroll the tag row.
     */
    private val mTagLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private val mTagAdapter: TagDiscountAdapter by lazy { TagDiscountAdapter() }

    private val mAdapter: DiscountAdapter by lazy { DiscountAdapter() }

    /**
     * Page the presenter will request, read through getPn; 1 on refresh, _loadedPn + 1 on
     * load-more.
     */
    private var _pn = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1

    /**
     * Items whose isAllow is not 1, held out of the main list until the fold footer is clicked.
     */
    private val mFooterFoldDataList = arrayListOf<MoneyOffInfoProjectBean.ProjectBean>()

    private val mUserSelectLaLongInstance: UserSelectLaLongInstance? by lazy {
        UserSelectLaLongInstance.createUserSelect()
    }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            // With no tags loaded yet, the activity info is fetched first. Its success handler
            // fills the tags and then loads page 1 of the project list.
            if (mTagAdapter.data.isEmpty()) {
                mPresenter?.httpGetMoneyOffInfo()
            } else {
                mPresenter?.httpGetMoneyOffProjectList()
            }
        }
    }

    /**
     * Gives -1 when there are no extras or the key is absent; createLater finishes on -1.
     */
    override fun getActivityId(): Int =
        intent.run {
            extras?.getInt(parameter_activity_id, -1) ?: -1
        }
    override fun getProjectId(): Int =
        intent.run {
            extras?.getInt(parameter_project_id, -1) ?: -1
        }
    /**
     * Selected city's latitude, or 0.0 when no location instance was created.
     */
    override fun getLat(): Double =
        if (UserSelectLaLongInstance.isOpenLocationPermission(this)) {
            mUserSelectLaLongInstance?.cityLatitude ?: 0.0
        } else {
            mUserSelectLaLongInstance?.cityLatitude ?: 0.0
        }
    /**
     * Selected city's longitude, or 0.0 when no location instance was created.
     */
    override fun getLon(): Double =
        if (UserSelectLaLongInstance.isOpenLocationPermission(this)) {
            mUserSelectLaLongInstance?.cityLongitude ?: 0.0
        } else {
            mUserSelectLaLongInstance?.cityLongitude ?: 0.0
        }
    /**
     * Catalog id of the selected tag, or -1 when nothing is selected, for example while the tag
     * list is empty.
     */
    override fun getCatalogFirstId(): Int =
        mTagAdapter.getSelectBean()?.catalogFirstId ?: -1
    override fun getPn(): Int =
        _pn

    override fun afterLayoutRes(): Int {
        return R.layout.activity_discount
    }

    /**
     * Linear search for the tag whose catalogFirstId matches the extra. Example: extra 7 and tag
     * ids [3, 7, 9] give position 1. Gives -1 when the extra is missing or no tag matches.
     */
    private fun getOpenCatalogFirstPosition(): Int {
        val open = intent.run {
            extras?.getInt(parameter_catalog_first_id, -1) ?: -1
        }
        if (open == -1) return -1
        mTagAdapter.run {
            for (i in 0..data.size - 1) {
                if (getItem(i).catalogFirstId == open) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * A null response gives an empty title, rate 0 and empty top and tag lists; page 1 is still
     * requested afterwards.
     */
    override fun onGetMoneyOffInfoSuccess(data: MoneyOffInfoBean?) {
        _titleStr = data?.activityName ?: ""

        findViewById<ToolbarNavigationView>(R.id.toolbar_discount)?.run { setTitle(_titleStr) }

        mTopAdapter.rate = data?.rate ?: 0
        mAdapter.rate = data?.rate ?: 0

        arrayListOf<MoneyOffInfoBean.GoodProject>().run {
            data?.goodProjectList?.let { addAll(it) }
            mTopAdapter.setList(this)
        }

        arrayListOf<ActivityCatalogBean>().run {
            data?.zoneCatalogList?.let { addAll(it) }
            // The first tag is preselected so the first list request carries a real catalog id; a
            // catalog passed by extra overrides it below.
            this.firstOrNull()?.isSelect = true
            mTagAdapter.setList(this)
        }

        findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.run {
            // Runs after the tag list has been set, so the extra's catalog can be found, scrolled
            // to and selected before the page-1 request reads getCatalogFirstId.
            post {
                val openCatalogFirstPosition = getOpenCatalogFirstPosition()
                if (openCatalogFirstPosition != -1) {
                    mTagLinearLayoutManager.scrollToPosition(openCatalogFirstPosition)
                    mTagAdapter.setSelectPosition(openCatalogFirstPosition)
                }
                _pn = 1
                mPresenter?.httpGetMoneyOffProjectList()
            }
        }
    }

    /**
     * Splits each page into allowed items (isAllow == 1) for the list and the rest for the fold
     * list. Example: page 1 with 10 items, 3 of them not allowed, shows 7 and folds 3; with total
     * 25, load-more still sees 10 < 25 and asks for page 2.
     */
    override fun onGetMoneyOffInfoProjectListSuccess(
        data: MutableList<MoneyOffInfoProjectBean.ProjectBean>?,
        total: Int,
        summary: Int
    ) {
        // Folded items accumulate across pages and are reset when page 1 arrives or once they are
        // shown.
        if (getPn() == 1) mFooterFoldDataList.clear()
        _total = total
        // Recorded so load-more requests the page after the last one that actually arrived.
        _loadedPn = getPn()
        arrayListOf<MoneyOffInfoProjectBean.ProjectBean>().run {
            data?.forEach { element ->
                if (element.isAllow == 1) {
                    add(element)
                } else {
                    mFooterFoldDataList.add(element)
                }
            }
            // Page 1 replaces the list and later pages append, matching the fold list being
            // cleared only on page 1.
            if (getPn() == 1) {
                mAdapter.setList(this)
            } else {
                mAdapter.addData(this)
            }
            // summary is the server's folded count shown in the footer, not the size of the local
            // fold list; below 1 the footer is removed.
            addFootFoldView(summary)
        }
    }

    override fun showLoading() {
        // Only a page-1 load shows the pull-to-refresh spinner; later pages rely on the load-more
        // footer.
        if (getPn() == 1) findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.apply {
            if (!isRefreshing) {
                isRefreshing = true
            }
        }
    }

    /**
     * Clears both indicators whichever kind of load finished.
     */
    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.apply {
            if (isRefreshing) {
                isRefreshing = false
            }
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * The header is added before the item decoration is built, so headCount counts it.
     */
    private fun initRecyclerView() {
        createHeadView()
        mRvHeadView?.also {
            mAdapter.addHeaderView(it)
        }
        findViewById<RecyclerView>(R.id.rv_discount)?.apply {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt()).apply {
                leftEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                rightEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                bottomEdgeSpacing = resources.getDimension(R.dimen.dp_25).toInt()
                isTopSpacing = true
                headCount = mAdapter.headerLayout?.childCount ?: 0
            })
            layoutManager = LinearLayoutManager(
                this@DiscountActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = mAdapter
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Folded items count as received even though they are hidden. Example: total 25, 14
            // shown and 6 folded gives 20 < 25, so page _loadedPn + 1 is requested; at 25 it ends.
            if (_total > (mAdapter.data.size + mFooterFoldDataList.size)) {
                _pn = _loadedPn + 1
                mPresenter?.httpGetMoneyOffProjectList()
            } else {
                // The argument is true only while a fold footer is shown.
                mAdapter.loadMoreModule.loadMoreEnd((mAdapter.footerLayout?.childCount ?: 0) > 0)
            }
        }
        // Opens the project detail with the item's techId as the business id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position).run {
                startProjectServiceDetails(this.techId, this.projectId)
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun createHeadView() {
        mRvHeadView =
            LayoutInflater.from(this)
                .inflate(R.layout.view_head_list_item_discount, null, false)
        mRvHeadView?.run {
            findViewById<AppCompatImageView>(R.id.iv_activity_discount_top)?.loaderIcon(
                view = mRvHeadView,
                resId = R.string.iv_activity_discount_top
            )
        }
        mRvHeadView?.run {
            findViewById<AppCompatImageView>(R.id.iv_activity_discount_top_split_sale)?.loaderIcon(
                view = mRvHeadView,
                resId = R.string.iv_activity_discount_top_split_sale
            )
        }
        initTopRecycler()
        initTagRecycler()
        setupTopDefault()
    }

    private fun initTopRecycler() {
        mRvHeadView?.run {
            findViewById<RecyclerView>(R.id.rv_discount_top_activity)?.apply {
                addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt()).apply {
                    leftEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                    rightEdgeSpacing = resources.getDimension(R.dimen.dp_15).toInt()
                })
                layoutManager =
                    LinearLayoutManager(
                        this@DiscountActivity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                adapter = mTopAdapter
                // Nested scrolling is off so the top list moves with the outer list instead of
                // scrolling on its own.
                isNestedScrollingEnabled = false
            }
        }
        mTopAdapter.setOnItemClickListener { adapter, view, position ->
            mTopAdapter.getItem(position).run {
                startProjectServiceDetails(this.techId, this.projectId)
            }
        }
    }

    private fun initTagRecycler() {
        mRvHeadView?.run {
            findViewById<RecyclerView>(R.id.rv_discount_tab)?.apply {
                addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt()).apply {
                    isTopSpacing = true
                })
                layoutManager = mTagLinearLayoutManager
                adapter = mTagAdapter
            }
        }
        // Scrolls to and selects the tapped tag, then refreshes; with tags present, the refresh
        // goes straight to page 1 of the list for the new catalog id.
        mTagAdapter.setOnItemClickListener { adapter, view, position ->
            mTagLinearLayoutManager.scrollToPosition(position)
            mTagAdapter.setSelectPosition(position)
            findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * Inflates the stub only once and keeps the view, since the stub leaves the hierarchy once
     * inflated; the button listeners and text are set again on each call.
     */
    private fun initNotOpenLocationView() {
        if (mNotOpenLocationView == null) {
            mRvHeadView?.run {
                mNotOpenLocationView = findViewById<ViewStub>(R.id.vs_discount_not_location)?.inflate()
            } ?: run {
                mNotOpenLocationView = null
            }
        }
        mNotOpenLocationView?.run {
            findViewById<View>(R.id.btn_view_not_open_location_go_open)?.run {
                setOnClickListener {
                    applyPermissions()
                }
            }
        }
        mNotOpenLocationView?.run {
            findViewById<View>(R.id.btn_view_not_open_location_close)?.run {
                setOnClickListener {
                    hideNotOpenLocationView()
                }
            }
        }
        mNotOpenLocationView?.run {
            findViewById<AppCompatTextView>(R.id.tv_view_not_open_location)?.run {
                text = "定位服务尚未开启\n开启后才能看到附近技师及服务"
            }
        }
    }

    private fun initEvent() {
        findViewById<FrameLayout>(R.id.btn_discount_share)?.run {
            setOnClickListener {
                showShareDialog()
            }
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatImageView>(R.id.iv_discount_share)?.loaderIcon(
            activity = this,
            resId = R.string.iv_activity_share
        )
    }

    /**
     * Checked once when the header is built; granting permission later hides the prompt through
     * applyPermissions.
     */
    private fun setupTopDefault() {
        if (!UserSelectLaLongInstance.isOpenLocationPermission(this)) {
            initNotOpenLocationView()
        }
    }

    @SuppressLint("InflateParams")
    private fun addFootFoldView(summary: Int) {
        if (summary < 1) {
            mFootFoldView?.run {
                mAdapter.removeFooterView(this)
            }
            return
        }
        if (mFootFoldView == null) {
            mFootFoldView =
                LayoutInflater.from(this)
                    .inflate(R.layout.view_list_item_footer_text, null, false)
        }
        mFootFoldView?.setOnClickListener { view ->
            mAdapter.addData(mFooterFoldDataList)
            mFooterFoldDataList.clear()
            mAdapter.removeFooterView(view)
        }
        // Added only when the footer area is empty, so later pages do not stack copies.
        if ((mAdapter.footerLayout?.childCount ?: 0) == 0) {
            mFootFoldView?.let { mAdapter.addFooterView(it) }
        }
        val text = "已折叠${summary}条对您无法服务的项目"
        mFootFoldView?.findViewById<AppCompatTextView>(R.id.tv_view_list_item_footer_text)?.run {
            setText(text)
        }
        mFootFoldView?.findViewById<AppCompatImageView>(R.id.iv_view_list_item_footer_right_arrow)?.run {
            loaderIcon(activity = this@DiscountActivity, resId = R.string.iv_activity_new_project_bottom_right_arrow)
        }
    }

    private fun hideNotOpenLocationView() {
        mNotOpenLocationView?.visibility = View.GONE
    }

    /**
     * Asks for the location permissions; on success it hides the prompt, posts a
     * StartLocationEvent and refreshes so the list reloads with the new coordinates. A denial
     * changes nothing.
     */
    private fun applyPermissions() {
        val permissionList = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )

        val callback = RequestCallback { result, grantedList, deniedList ->
            if (result) {
                hideNotOpenLocationView()
                EventBus.getDefault().post(StartLocationEvent())
                // With tags already loaded, this refresh reloads only page 1 of the project list.
                findViewById<SwipeRefreshLayout>(R.id.srl_discount)?.post {
                    mOnRefreshListener.onRefresh()
                }
            }
        }

        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request(callback)
    }

    /**
     * The two WeChat options differ only in the integer passed to shareWeb. All three share the
     * activity title and _shareUrl, so a share before the info loads uses an empty title.
     */
    private fun showShareDialog() {
        ShareDialogFragment().run {
            listener = object : ShareDialogFragment.OnDialogShareListener {
                override fun onWeChat() {
                    WxShareUtils.getShareBitmap(this@DiscountActivity, "http://app.share-host.example/qqshare.png") {
                        WxShareUtils.shareWeb(
                            this@DiscountActivity,
                            0,
                            _shareUrl,
                            _titleStr,
                            "惊喜折扣 · 助力品质生活",
                            it
                        )
                    }
                }

                override fun onWeChatPyq() {
                    WxShareUtils.getShareBitmap(this@DiscountActivity, "http://app.share-host.example/qqshare.png") {
                        WxShareUtils.shareWeb(
                            this@DiscountActivity,
                            1,
                            _shareUrl,
                            _titleStr,
                            "惊喜折扣 · 助力品质生活",
                            it
                        )
                    }
                }

                override fun onQQ() {
                    // Set before the QQ screen opens so onActivityResult forwards its result.
                    isShareQQ = true
                    QQShareUtils.shareQQ(
                        this@DiscountActivity,
                        _titleStr,
                        "惊喜折扣 · 助力品质生活",
                        _shareUrl,
                        "http://app.share-host.example/qqshare.png",
                        mQQShareUiListener
                    )
                }

            }
            show(supportFragmentManager, "javaClass")
        }
    }

    /**
     * The same listener is passed to shareQQ and to Tencent.onActivityResultData, so both report
     * to one place.
     */
    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {
            }
        }
    }

    /**
     * Built from the activity id on first use.
     */
    internal val _shareUrl: String by lazy {
        "https://m.share-host.example/prefecture/discount/index?activityId=${getActivityId()}"
    }

    /**
     * Opens the service project detail route with the given business and project ids.
     */
    private fun startProjectServiceDetails(businessId: Int, projectId: Int) {
        // businessId:业务ID
        // projectId:项目ID
        ARouter.getInstance().apply {
            build("/user/activity/serviceProjectDetails")
                .withInt("parameter_business_id", businessId)
                .withInt("parameter_project_id", projectId)
                .navigation(this@DiscountActivity)
        }
    }

}
