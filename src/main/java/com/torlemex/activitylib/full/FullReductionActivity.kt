/*
 * Shows a money-off activity page: a header with a top list of good projects, a horizontal tag
 * strip of catalogs and an optional location hint, above a paged list of projects loaded through
 * the presenter. The first refresh, posted from createLater, requests the activity info while the
 * tag adapter is still empty. The info success handler fills the header adapters, selects a tag
 * and then requests the project list. The list handler splits items by isAllow into shown rows and
 * a folded footer, and tracks paging with _pn, _loadedPn and _total. Sharing opens a dialog, and
 * onActivityResult forwards the result to the QQ SDK only after a QQ share.
 */
package com.torlemex.activitylib.full

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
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
import com.torlemex.activitylib.full.adapter.FullReductionAdapter
import com.torlemex.activitylib.full.adapter.FullReductionTopAdapter
import com.torlemex.activitylib.full.adapter.TagFullReductionAdapter
import com.torlemex.activitylib.mvp.MoneyOffProjectListContract
import com.torlemex.activitylib.mvp.MoneyOffProjectListPresenter
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseMvpActivity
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
import kotlinx.android.synthetic.main.activity_full_reduction.*
import org.greenrobot.eventbus.EventBus

/**
 * The route path matches the one built in start(), so both open this page through ARouter.
 */
@Route(path = "/activity/activity/full_reduction")
class FullReductionActivity : BaseMvpActivity<MoneyOffProjectListContract.View, MoneyOffProjectListPresenter>(),
    MoneyOffProjectListContract.View {

    /**
     * Total count from the last list response; load-more compares it with the shown rows plus the
     * folded items.
     */
    private var _total = 0
    /**
     * Set just before a QQ share starts and cleared on every onActivityResult, so only the result
     * that follows a QQ share reaches the Tencent callback.
     */
    private var isShareQQ = false

    /**
     * Footer that reports the folded items, inflated once and reused across pages.
     */
    private var mFootFoldView: View? = null
    /**
     * Location hint inflated from its ViewStub on first use and reused afterwards.
     */
    private var mNotOpenLocationView: View? = null
    /**
     * List header holding the background image, the top list, the tag strip and the stub for the
     * location hint.
     */
    private var mRvHeadView: View? = null

    /**
     * 本页的标题名称
     */
    var _titleStr: String = ""

    /**
     * Holds the good projects from the info response, shown inside the list header.
     */
    private val mTopAdapter: FullReductionTopAdapter by lazy {
        FullReductionTopAdapter()
    }
    /**
     * Kept as a field so tag clicks and the catalog preselection can scroll the tag strip.
     */
    private val mTagLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }
    /**
     * Its selected bean supplies getCatalogFirstId; empty data means the info request has not yet
     * succeeded.
     */
    private val mTagAdapter: TagFullReductionAdapter by lazy {
        TagFullReductionAdapter()
    }
    /**
     * Main paged list; the header view and the fold footer are attached to this adapter.
     */
    private val mAdapter: FullReductionAdapter by lazy {
        FullReductionAdapter()
    }

    /**
     * Page index, starting at 1. Each refresh resets it to 1 and each load-more moves it past the
     * last page loaded.
     */
    private var _pn: Int = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1

    /**
     * Extra keys read from the intent; start() sets only the activity id, and the project and
     * catalog ids are read only if a caller supplies them.
     */
    companion object {
        const val parameter_activity_id = "parameter_activity_id"
        const val parameter_project_id = "parameter_project_id"
        const val parameter_catalog_first_id = "parameter_catalog_first_id"

        /**
         * Without this extra, getActivityId returns -1 and createLater closes the page.
         */
        fun start(context: Context?, activityId: Int) {
            ARouter.getInstance().build("/activity/activity/full_reduction")
                .withInt(parameter_activity_id, activityId)
                .navigation(context)
        }
    }

    /**
     * Items whose isAllow is not 1 collect here; a footer click appends them to the main list, and
     * each page-1 result clears them.
     */
    private val mFooterFoldDataList: MutableList<MoneyOffInfoProjectBean.ProjectBean> = mutableListOf()

    /**
     * getLat and getLon read the city coordinates from this instance and fall back to 0.0 when it
     * is null.
     */
    private val mUserSelectLaLongInstance by lazy {
        UserSelectLaLongInstance.createUserSelect()
    }

    /**
     * Shared by the swipe gesture, the first load, tag clicks and a granted location permission,
     * so each of them restarts from page 1.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Page 1 makes the success handler replace the list and clear the folded items instead
            // of appending.
            _pn = 1
            // Without tags there is no catalogFirstId yet, so the info request runs first. Its
            // success handler then fetches the project list.
            if (mTagAdapter.data.isEmpty()) {
                mPresenter?.httpGetMoneyOffInfo()
            } else {
                mPresenter?.httpGetMoneyOffProjectList()
            }
        }
    }

    /**
     * Passed both to the QQ share call and to Tencent.onActivityResultData; completion does
     * nothing.
     */
    private val mQQShareUiListener by lazy {
        object : QQShareUtils.ShareUiListener() {
            override fun onShareComplete() {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isShareQQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareUiListener)
        }
        // Cleared whatever the request code is, so a later unrelated result is not routed to the
        // QQ callback.
        isShareQQ = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): MoneyOffProjectListPresenter {
        return MoneyOffProjectListPresenter()
    }

    /**
     * Header, adapters and listeners are set up before the refresh, which is posted so that it
     * runs after layout and showLoading can start the spinner.
     */
    override fun createLater() {
        // For example, an intent built without parameter_activity_id yields -1 and the page
        // finishes before any request.
        if (getActivityId() == -1) {
            finish()
            return
        }

        // 标题名称
        setToolbarNavigationTitle(
            toolbar_full_reduction, _titleStr, ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, false, true
        )

        initSwipeRefreshLayout()

        initRecyclerView()

        initEvent()

        setupDefault()

        // 开始获取数据
        srl_full_reduction?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_full_reduction
    }

    /**
     * Returns -1 both when there are no extras and when the key is absent.
     */
    override fun getActivityId(): Int {
        return intent.extras?.getInt(parameter_activity_id, -1) ?: -1
    }

    override fun getProjectId(): Int {
        return intent.extras?.getInt(parameter_project_id, -1) ?: -1
    }

    override fun getLat(): Double {
        return mUserSelectLaLongInstance?.cityLatitude ?: 0.0
    }

    override fun getLon(): Double {
        return mUserSelectLaLongInstance?.cityLongitude ?: 0.0
    }

    /**
     * Returns -1 when no tag is selected, for example when the info response carried no catalogs.
     */
    override fun getCatalogFirstId(): Int {
        return mTagAdapter.getSelectBean()?.catalogFirstId ?: -1
    }

    /**
     * The presenter reads the page from here, so _pn must be set before each list request.
     */
    override fun getPn(): Int {
        return _pn
    }

    /**
     * A null response yields an empty title, zero amounts and empty top and tag lists.
     */
    override fun onGetMoneyOffInfoSuccess(data: MoneyOffInfoBean?) {
        _titleStr = data?.activityName ?: ""
        toolbar_full_reduction?.let {
            it.setTitle(_titleStr)
        }

        // 顶部滑动View
        mTopAdapter.setFullAmount(data?.fullAmount ?: 0)
        // Both adapters receive the same full and cut amounts.
        mTopAdapter.setCutAmount(data?.cutAmount ?: 0)
        // Adapter传递过去
        mAdapter.setFullAmount(data?.fullAmount ?: 0)
        mAdapter.setCutAmount(data?.cutAmount ?: 0)

        // Copied into a fresh mutable list, so a null goodProjectList gives an empty top list.
        mutableListOf<MoneyOffInfoBean.GoodProject>().apply {
            data?.goodProjectList?.let {
                addAll(it)
            }
        }.let {
            mTopAdapter.setList(it)
        }

        val tagList = mutableListOf<ActivityCatalogBean>().apply {
            data?.zoneCatalogList?.let {
                addAll(it)
            }
        }

        // 默认选中第一条
        tagList.getOrNull(0)?.let {
            it.isSelect = true
        }

        mTagAdapter.setList(tagList)

        // 默认刷新一次
        srl_full_reduction?.post {
            // 根据传递参数获取选中Position
            val position = getOpenCatalogFirstPosition()
            if (position != -1) {
                mTagLinearLayoutManager.scrollToPosition(position)
                mTagAdapter.setSelectPosition(position)
            }
            // The project list is requested directly, even when the tag list came back empty.
            mPresenter?.httpGetMoneyOffProjectList()
        }
    }

    /**
     * Handles each page: page 1 replaces the list, and later pages append to it.
     */
    override fun onGetMoneyOffInfoProjectListSuccess(
        data: MutableList<MoneyOffInfoProjectBean.ProjectBean>?,
        total: Int,
        summary: Int
    ) {
        // Folded items from an earlier tag or refresh are dropped when page 1 arrives.
        if (getPn() == 1) mFooterFoldDataList.clear()

        _total = total
        // Load-more derives the next page from this, not from _pn, so a failed page request is
        // retried rather than skipped.
        _loadedPn = getPn()

        val selList = mutableListOf<MoneyOffInfoProjectBean.ProjectBean>()
        data?.let { list ->
            list.forEach {
                // Only isAllow == 1 is shown; any other value goes to the folded list.
                if (it.isAllow == 1) {
                    selList.add(it)
                } else {
                    mFooterFoldDataList.add(it)
                }
            }
        }

        if (getPn() == 1) {
            mAdapter.setList(selList)
        } else {
            mAdapter.addData(selList)
        }

        // summary drives the footer: a value below 1 removes it, and anything else shows or
        // updates it.
        addFootFoldView(summary)
    }

    /**
     * The swipe spinner shows only for page 1; later pages use the adapter's load-more indicator.
     */
    override fun showLoading() {
        if (getPn() == 1 && srl_full_reduction?.isRefreshing == false) {
            srl_full_reduction?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_full_reduction?.isRefreshing == true) {
            srl_full_reduction?.isRefreshing = false
        }
        // Ends the load-more state for every request, including page 1.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        srl_full_reduction?.apply {
            // 设置刷新监听
            setOnRefreshListener(mOnRefreshListener)
            // 设置刷新动画的颜色
            setupDefaultColors()
        }
    }

    private fun initRecyclerView() {
        createHeadView()
        mRvHeadView?.let {
            mAdapter.addHeaderView(it)
        }

        // The header was added just above, so the decoration gets the real header count for its
        // spacing.
        val headCount = mAdapter.headerLayout?.childCount ?: 0
        rv_full_reduction?.let {
            val decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setTopSpacing(true)
            decoration.setHeadCount(headCount)
            decoration.setBottomEdgeSpacing(resources.getDimension(R.dimen.dp_25).toInt())
            it.addItemDecoration(decoration)

            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: _total 25, 18 shown and 2 folded gives 20 < 25, so page _loadedPn + 1 is
            // requested; at 25 or more, loading ends.
            if (_total > mAdapter.data.size + mFooterFoldDataList.size) {
                _pn = _loadedPn + 1
                mPresenter?.httpGetMoneyOffProjectList()
            } else {
                // Passes whether a footer is present, so the end state takes the fold footer into
                // account.
                mAdapter.loadMoreModule.loadMoreEnd((mAdapter.footerLayout?.childCount ?: 0) > 0)
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).let { item ->
                startProjectServiceDetails(item.techId, item.projectId)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun createHeadView() {
        mRvHeadView = LayoutInflater.from(this).inflate(R.layout.view_head_list_item_full_reduction, null, false)
        mRvHeadView?.findViewById<AppCompatImageView>(R.id.iv_full_reduction_top_activity_bg)?.let {
            // Loads the header background by string resource id through the shared loaderIcon
            // helper.
            it.loaderIcon(null, null, null, mRvHeadView, R.string.iv_activity_full_reduction_top)
        }
        // The header children are wired up here, before initRecyclerView adds the header to the
        // adapter.
        initTopRecycler()
        initTagRecycler()
        setupTopDefault()
    }

    private fun initTopRecycler() {
        mRvHeadView?.findViewById<RecyclerView>(R.id.rv_full_reduction_top_activity)?.let {
            val decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            it.addItemDecoration(decoration)

            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = mTopAdapter
            // 关闭嵌套滑动
            it.isNestedScrollingEnabled = false
        }

        mTopAdapter.setOnItemClickListener { _, _, position ->
            mTopAdapter.getItem(position).let { item ->
                startProjectServiceDetails(item.techId, item.projectId)
            }
        }
    }

    private fun initTagRecycler() {
        mRvHeadView?.findViewById<RecyclerView>(R.id.rv_full_reduction_tab)?.let {
            val decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            decoration.setTopSpacing(true)
            it.addItemDecoration(decoration)

            it.layoutManager = mTagLinearLayoutManager
            it.adapter = mTagAdapter
        }

        // The selection is updated before the refresh runs, so getCatalogFirstId returns the new
        // tag; since tags exist, the refresh requests only the project list.
        mTagAdapter.setOnItemClickListener { _, _, position ->
            // 滚动到选中项并选中
            mTagLinearLayoutManager.scrollToPosition(position)
            mTagAdapter.setSelectPosition(position)
            srl_full_reduction?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so later calls reuse the stored view instead of
     * looking up the stub again.
     */
    private fun initNotOpenLocationView() {
        val v = mNotOpenLocationView
        val tmpView = if (v == null) {
            mRvHeadView?.findViewById<ViewStub>(R.id.vs_full_reduction_not_location)?.inflate()
        } else {
            v
        }
        mNotOpenLocationView = tmpView
        tmpView?.findViewById<View>(R.id.btn_view_not_open_location_go_open)?.setOnClickListener {
            applyPermissions()
        }
        tmpView?.findViewById<View>(R.id.btn_view_not_open_location_close)?.setOnClickListener {
            hideNotOpenLocationView()
        }
        // The hint text says location is off and that nearby technicians and services appear once
        // it is on.
        tmpView?.findViewById<AppCompatTextView>(R.id.tv_view_not_open_location)?.text = "定位服务尚未开启\n开启后才能看到附近技师及服务"
    }

    private fun initEvent() {
        // 分享按钮
        btn_full_reduction_share?.setOnClickListener {
            showShareDialog()
        }
    }

    private fun setupDefault() {
        iv_full_reduction_share?.loaderIcon(null, this, null, null, R.string.iv_activity_share)
    }

    // -------------- 顶部数据 --------------

    private fun setupTopDefault() {
        // The hint is added only when the permission is missing at header creation; a granted
        // request hides it.
        val isOpenLocation = UserSelectLaLongInstance.isOpenLocationPermission(this)
        if (!isOpenLocation) {
            initNotOpenLocationView()
        }
    }

    /**
     * 获取打开时传递过来的 catalogFirstId 在标签列表中的位置
     */
    private fun getOpenCatalogFirstPosition(): Int {
        // Linear search for the first tag with the passed catalog id; it returns -1 when the extra
        // is absent or not found, which keeps the default first tag.
        val catalogFirstId = intent.extras?.getInt(parameter_catalog_first_id, -1) ?: -1
        if (catalogFirstId == -1) return -1

        var position = -1
        for (index in 0 until mTagAdapter.data.size) {
            val item = mTagAdapter.getItem(index)
            if (item.catalogFirstId == catalogFirstId) {
                position = index
                break
            }
        }
        return position
    }

    // -------------- 底部折叠数据 --------------

    @SuppressLint("InflateParams")
    private fun addFootFoldView(summary: Int) {
        // 没有折叠内容则直接删除 FootView
        if (summary < 1) {
            mFootFoldView?.let {
                mAdapter.removeFooterView(it)
            }
            return
        }

        // Reuses the same footer view, so removing and adding it always deals with a single
        // instance.
        mFootFoldView = if (mFootFoldView == null) {
            LayoutInflater.from(this).inflate(R.layout.view_list_item_footer_text, null, false)
        } else {
            mFootFoldView
        }
        // A click moves every folded item into the main list, empties the folded list and removes
        // the footer; the listener is set again on each call with the same behaviour.
        mFootFoldView?.setOnClickListener {
            mAdapter.addData(mFooterFoldDataList)
            mFooterFoldDataList.clear()
            mAdapter.removeFooterView(it)
        }

        // 添加到Adapter 里面
        if ((mAdapter.footerLayout?.childCount ?: 0) == 0) {
            mFootFoldView?.let {
                mAdapter.addFooterView(it)
            }
        }
        // Footer text with the folded count taken from summary.
        val str = "已折叠${summary}条对您无法服务的项目"
        mFootFoldView?.let {
            it.findViewById<AppCompatTextView>(R.id.tv_view_list_item_footer_text)?.text = str
            it.findViewById<AppCompatImageView>(R.id.iv_view_list_item_footer_right_arrow)?.let { v ->
                v.loaderIcon(null, this, null, null, R.string.iv_activity_new_project_bottom_right_arrow)
            }
        }
    }

    /**
     * 隐藏定位权限未打开的View
     */
    private fun hideNotOpenLocationView() {
        mNotOpenLocationView?.visibility = View.GONE
    }

    /**
     * 申请定位权限
     */
    private fun applyPermissions() {
        // Fine and coarse location plus Wi-Fi state, asked together with an explanation before the
        // request.
        val permissionList = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )

        // Acts only when every permission is granted; a partial grant leaves the hint visible.
        val requestCallBack = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                // 隐藏
                hideNotOpenLocationView()
                // 通知开启定位
                EventBus.getDefault().post(StartLocationEvent())
                // 刷新一次接口
                srl_full_reduction?.post {
                    mOnRefreshListener.onRefresh()
                }
            }
        }

        PermissionX.init(this)
            .permissions(permissionList)
            .explainReasonBeforeRequest()
            .request(requestCallBack)
    }


    // -------------- 分享 --------------

    /**
     * 分享dialog
     */
    private fun showShareDialog() {
        val dialog = ShareDialogFragment()
        dialog.listener = object : ShareDialogFragment.OnDialogShareListener {

            override fun onWeChat() {
                // Fetches the share image first, then shares the page link; the int argument is 0
                // here and 1 in onWeChatPyq, which tells the two targets apart.
                WxShareUtils.getShareBitmap(this@FullReductionActivity, "http://app.service.example/qqshare.png") {
                    WxShareUtils.shareWeb(
                        this@FullReductionActivity, 0, get_shareUrl(), _titleStr,
                        "专场服务 · 满减优惠", it
                    )
                }
            }

            override fun onWeChatPyq() {
                WxShareUtils.getShareBitmap(this@FullReductionActivity, "http://app.service.example/qqshare.png") {
                    WxShareUtils.shareWeb(
                        this@FullReductionActivity, 1, get_shareUrl(), _titleStr,
                        "专场服务 · 满减优惠", it
                    )
                }

            }

            override fun onQQ() {

                // Set before the share starts so that onActivityResult forwards the QQ result.
                isShareQQ = true
                QQShareUtils.shareQQ(
                    this@FullReductionActivity, _titleStr, "专场服务 · 满减优惠",
                    get_shareUrl(), "http://app.service.example/qqshare.png", mQQShareUiListener
                )
            }
        }

        dialog.apply {
            show(supportFragmentManager, "javaClass")
        }
    }

    /**
     * Lazy, so the activity id is read once, on first use.
     */
    private val _shareUrl by lazy {
        "https://m.service.example/prefecture/fullSubtract/index?activityId=${getActivityId()}"
    }

    /**
     * 获取分享链接
     */
    @JvmName("shareUrl")
    fun get_shareUrl(): String {
        // Exposed to Java as shareUrl() through @JvmName.
        return _shareUrl
    }

    private fun startProjectServiceDetails(techId: Int, projectId: Int) {
        // Opens service details, passing techId as the business id along with the project id.
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_business_id", techId)
            .withInt("parameter_project_id", projectId)
            .navigation(this)
    }

}
