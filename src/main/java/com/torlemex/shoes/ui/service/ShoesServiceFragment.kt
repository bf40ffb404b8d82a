/*
 * Shows a pull-to-refresh list of service classes whose header holds a banner and a row or grid of
 * second-level catalog entries. A pull starts a chain of requests in a fixed order: the banner
 * presenter loads banners, its success asks the main presenter for the second-level list, and that
 * success asks the class presenter for the classes. The last step filters the header entries,
 * fills both adapters and ends the refresh. An error at any step ends the refresh as failed. The
 * fragment drives three presenters. The base class owns the main one; the other two are created
 * with it, attached after layout and detached when the view is destroyed. The location and
 * message-count entry points may run before the view exists, so they wait and retry.
 */
package com.torlemex.shoes.ui.service

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.api.mvp.contract.BannerContract
import com.torlemex.common.api.mvp.presenter.BannerPresenter
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.shoes.R
import com.torlemex.shoes.adapter.TDBannerAdapter
import com.torlemex.shoes.api.ShoesServiceClassBean
import com.torlemex.shoes.api.ShoesServiceSecondBean
import com.torlemex.shoes.ui.main.ShoesMainActivity
import com.torlemex.shoes.ui.service.adapter.ShoesServiceAdapter
import com.torlemex.shoes.ui.service.adapter.ShoesServiceHeadSecondAdapter
import com.torlemex.shoes.ui.service.mvp.ShoesServiceClassContract
import com.torlemex.shoes.ui.service.mvp.ShoesServiceClassPresenter
import com.torlemex.shoes.ui.service.mvp.ShoesServiceContract
import com.torlemex.shoes.ui.service.mvp.ShoesServicePresenter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.youth.banner.Banner

@Route(path = "/shoes/fragment/service")
class ShoesServiceFragment : BaseMvpFragment<ShoesServiceContract.View, ShoesServicePresenter>(),
    ShoesServiceContract.View, ShoesServiceClassContract.View, BannerContract.View {

    /**
     * Delay in milliseconds passed to autoRefresh, so the refresh animation starts shortly after
     * the address text changes.
     */
    private val delayed = 150

    private val mAdapter by lazy { ShoesServiceAdapter() }
    /**
     * Holds the full second-level list between the second-list callback and the class callback,
     * which reads it, so those two requests must run in that order.
     */
    private val mHeadSecond by lazy { mutableListOf<ShoesServiceSecondBean>() }
    private val mHeadSecondAdapter by lazy { ShoesServiceHeadSecondAdapter() }

    /**
     * Created in createPresenter, attached in afterLayout and set to null in onDestroyView, so
     * every later ?. call on it does nothing once the view is gone.
     */
    private var mShoesServiceClassPresenter: ShoesServiceClassPresenter? = null

    private var mBannerPresenter: BannerPresenter? = null
    /**
     * The banner and the header RecyclerView live inside the inflated header view, not the
     * fragment layout, so they are kept as fields instead of being looked up with
     * view?.findViewById.
     */
    private var mBannerView: Banner<String, TDBannerAdapter>? = null
    private var mRvHeaderSecond: RecyclerView? = null

    /**
     * If the layout is not built yet, it waits 500 ms once and then tries; there is no second
     * retry, so if the view still does not exist the ?. calls do nothing. Otherwise it posts to
     * the refresh layout so the work runs after pending layout. Both paths update the address and
     * then start an auto refresh, which runs the full request chain.
     */
    fun refreshLocation() {
        if (view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service) == null) {
            Handler().postDelayed({
                updateLocationText()
                view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.autoRefresh(delayed)
            }, 500)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.post {
                updateLocationText()
                view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.autoRefresh(delayed)
            }
        }
    }

    /**
     * Last requested count, kept so the delayed retry and setupDefault can apply a count set
     * before the view existed.
     */
    private var _messageCount = 0

    /**
     * Until the text view exists, it stores the count and calls itself again every 200 ms, with no
     * limit on retries. Once the view exists, 150 shows "99+" and stays visible, while 0 shows "0"
     * but is INVISIBLE, so the badge keeps its space in the layout.
     */
    fun updateMessageCount(count: Int = 0) {
        if (view?.findViewById<AppCompatTextView>(R.id.tv_fragment_shoes_service_message_count) == null) {
            _messageCount = count
            Handler().postDelayed({
                updateMessageCount(_messageCount)
            }, 200)
            return
        }
        view?.findViewById<AppCompatTextView>(R.id.tv_fragment_shoes_service_message_count)?.text =
            if (count > 99) "99+" else count.toString()
        view?.findViewById<AppCompatTextView>(R.id.tv_fragment_shoes_service_message_count)?.visibility =
            if (count > 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Both coordinates are read live from the host; the cast throws if the fragment sits in any
     * activity other than ShoesMainActivity.
     */
    override val lat: Double get() = (activity as ShoesMainActivity)._locationLat

    override val lon: Double get() = (activity as ShoesMainActivity)._locationLon

    override fun createPresenter(): ShoesServicePresenter {
        // The two extra presenters are built here next to the main one, so they exist before
        // afterLayout attaches them.
        mShoesServiceClassPresenter = ShoesServiceClassPresenter()
        mBannerPresenter = BannerPresenter()
        return ShoesServicePresenter()
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_shoes_service

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        // The extra presenters are attached only here, after layout, so their callbacks can reach
        // the view.
        mShoesServiceClassPresenter?.attachView(this)
        mBannerPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mShoesServiceClassPresenter?.detachView()
        mShoesServiceClassPresenter = null
        mBannerPresenter?.detachView()
        mBannerPresenter = null
    }

    /**
     * Order matters: initRecyclerView builds the header, which sets mBannerView and
     * mRvHeaderSecond, and setupDefault runs last so the badge text view already exists.
     */
    override fun createLater(view: View) {
        initSmartRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    override fun onGetServiceSecondListSuccess(list: List<ShoesServiceSecondBean>?) {
        // A null list counts as empty, and clearing first keeps repeated refreshes from piling up
        // entries.
        val secondBeans = list ?: emptyList()
        mHeadSecond.clear()
        mHeadSecond.addAll(secondBeans)
        // Third step of the refresh chain; the header filter in the class callback needs
        // mHeadSecond filled first.
        mShoesServiceClassPresenter?.httpGetShoesServiceClass()
    }

    /**
     * Keeps each stored second-level entry whose catalogId matches the catalogSecondId of any
     * class. Entries keep their stored order and appear at most once because of the break. For
     * example, ids [1,2,3] against classes with catalogSecondId [3,1,1] give [1,3]. A null list
     * keeps nothing.
     */
    override fun onGetShoesServiceClassSuccess(list: List<ShoesServiceClassBean>?) {
        val classSize = list?.size ?: 0
        val headData = mutableListOf<ShoesServiceSecondBean>()
        mHeadSecond.forEach {
            for (i in 0 until classSize) {
                if (it.catalogId == list?.get(i)?.catalogSecondId) {
                    headData.add(it)
                    break
                }
            }
        }
        // The layout manager is switched before the data arrives, so the new items are laid out
        // with the right row or grid mode.
        updateHeadSecondRecyclerLayoutManager(headData.size)
        mHeadSecondAdapter.setList(headData)
        mAdapter.setList(list)
        // Load-more is disabled, so each successful chain ends the refresh with no more data to
        // load.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.finishRefreshWithNoMoreData()
    }

    // banner 数据
    override fun getBannerListSuccess(data: BannerBean?) {
        // Null or empty filePath values are skipped. If none remain, the banner gets an empty list
        // rather than keeping old images.
        val bannerData = mutableListOf<String>()
        data?.bannerList?.let {
            it.forEach { bean ->
                (bean.filePath ?: "").let { path ->
                    if (path.isNotEmpty())
                        bannerData.add(path)
                }
            }
        }
        mBannerView?.setDatas(bannerData)
        // Second step of the refresh chain; it starts only after the banner data is set.
        mPresenter?.httpGetServiceSecondList()
    }

    override fun showError(error: String) {
        super.showError(error)
        // A failure in any request of the chain ends the refresh as failed, and the rest of the
        // chain is not started.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.finishRefresh(false)
    }

    private fun initSmartRefreshLayout() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_fragment_shoes_service)?.let {
            // Header height is set from dp_100, and load-more is turned off because the list is
            // filled in one request.
            it.setHeaderHeightPx(resources.getDimension(R.dimen.dp_100).toInt())
            it.setEnableRefresh(true)
            it.setEnableLoadMore(false)
            it.setEnableOverScrollBounce(true)
            it.setDisableContentWhenRefresh(false)
            it.setRefreshHeader(ClassicsHeader(context))
            // A pull starts the chain at the banner request.
            it.setOnRefreshListener {
                mBannerPresenter?.httpGetBannerList()
            }
            it.setOnMultiListener(object : OnMultiListener {
                override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {
                }

                // Moves the navigation bar down by the same offset as the pulled header, so it
                // follows the pull. The hard cast throws if the view is gone while the header
                // still moves.
                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    extendHeight: Int
                ) {
                    (view?.findViewById<ConstraintLayout>(R.id.cl_fragment_shoes_service_navigation) as ConstraintLayout)
                        .translationY = offset.toFloat()
                }

                override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                }

                override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {
                }

                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    extendHeight: Int
                ) {
                }

                override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
                }

                override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {
                }

                override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                }

                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {
                }
            })
        }
    }

    private fun initRecyclerView() {
        // The header must be added before counting, so headViewCount includes it (1 for the single
        // header view).
        mAdapter.addHeaderView(createHeadView())
        val headViewCount = mAdapter.headerLayout?.childCount ?: 0
        val heightSpacing = resources.getDimension(R.dimen.dp_25).toInt()
        val itemDecoration = CMMainLinearItemDecoration(heightSpacing).apply {
            setHeadCount(headViewCount)
            // The negative first spacing pulls the first item up by the same 25dp used between
            // items, and the last item gets 25dp below it.
            setFirstSpacing(-heightSpacing)
            setLastSpacing(heightSpacing)
        }
        view?.findViewById<RecyclerView>(R.id.rv_fragment_shoes_service)
            ?.addItemDecoration(itemDecoration)
        view?.findViewById<RecyclerView>(R.id.rv_fragment_shoes_service)
            ?.adapter = mAdapter
        view?.findViewById<RecyclerView>(R.id.rv_fragment_shoes_service)
            ?.addOnScrollListener(mOnScrollListener)
        // A tapped child item passes its washProjectId to the details screen.
        mAdapter.setServiceChildClickListener {
            jumpShoesServiceDetails(it.washProjectId)
        }
    }

    private fun initEvent() {
        view?.findViewById<FrameLayout>(R.id.btn_fragment_shoes_service_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        view?.findViewById<LinearLayoutCompat>(R.id.btn_fragment_shoes_service_address)?.setOnClickListener {
            (activity as ShoesMainActivity).jumpSwitchAddress()
        }
        view?.findViewById<LinearLayoutCompat>(R.id.btn_fragment_shoes_service_search)?.setOnClickListener {
            jumpSearch()
        }
        view?.findViewById<FrameLayout>(R.id.btn_fragment_shoes_service_message)?.setOnClickListener {
            jumpMessageManagerAct()
        }

    }

    private fun setupDefault() {
        // Applies any count stored while the view did not exist yet.
        updateMessageCount(_messageCount)
    }

    @SuppressLint("InflateParams")
    private fun createHeadView(): View {
        // Inflated with a null parent, which is why the lint warning is suppressed; the header's
        // root layout params are not taken from a parent here.
        val headView = LayoutInflater.from(context)
            .inflate(R.layout.view_fragment_shoes_service_header, null, false)
        initHeadBannerView(headView)
        initHeadSecondRecyclerView(headView)
        return headView
    }

    private fun initHeadBannerView(headView: View) {
        mBannerView = headView?.findViewById(R.id.banner_view_fragment_shoes_service_header)
        mBannerView?.let {
            // The banner follows the fragment lifecycle and starts with an empty adapter until
            // getBannerListSuccess supplies paths.
            it.addBannerLifecycleObserver(this)
            it.setAdapter(TDBannerAdapter(context, mutableListOf()))
        }
    }

    private fun initHeadSecondRecyclerView(headView: View) {
        mRvHeaderSecond = headView?.findViewById(R.id.rv_view_fragment_shoes_service_header_second)
        mRvHeaderSecond?.adapter = mHeadSecondAdapter
        // Nested scrolling is off so this inner list does not take vertical scroll from the outer
        // service list.
        mRvHeaderSecond?.isNestedScrollingEnabled = false
        // With no data yet, the size defaults to 0, and 0 % 5 == 0 picks the five-column grid.
        updateHeadSecondRecyclerLayoutManager()
        mHeadSecondAdapter.setOnItemClickListener { _, _, position ->
            jumpShoesServiceClass(mHeadSecondAdapter.getItem(position))
        }
    }

    /**
     * Counts that are not a multiple of 5 get a horizontal scrolling row with each item a fifth of
     * the screen wide (1080px gives 216px), so 7 entries scroll. Multiples of 5, including 0, get
     * a five-column grid with edge and column spacing, and itemViewWidth -1 marks the grid case
     * for the adapter.
     */
    private fun updateHeadSecondRecyclerLayoutManager(dataSize: Int = 0) {
        val isScroll = dataSize % 5 != 0
        val horizontalMarginSize = resources.getDimension(R.dimen.dp_12)
        val hEdgeSize = resources.getDimension(R.dimen.dp_15)
        // 移除所有间距
        val itemDecorationCount = mRvHeaderSecond?.itemDecorationCount ?: 0
        // At most one decoration is ever present, because only the grid branch adds one and each
        // call clears before adding.
        if (itemDecorationCount > 0) {
            for (i in 0 until itemDecorationCount) {
                mRvHeaderSecond?.removeItemDecorationAt(i)
            }
        }
        if (isScroll) {
            val itemViewWidth = resources.displayMetrics.widthPixels / 5
            val llm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            //绑定布局管理器
            mRvHeaderSecond?.layoutManager = llm
            mHeadSecondAdapter.itemViewWidth = (itemViewWidth)
        } else {
            val itemDecoration = CMMainGridItemDecoration(5, horizontalMarginSize.toInt()).apply {
                setLeftEdgeSpacing(hEdgeSize.toInt())
                setRightEdgeSpacing(hEdgeSize.toInt())
            }
            //创建一个5列的控制管理器
            val gl = GridLayoutManager(context, 5, LinearLayoutManager.VERTICAL, false)
            //绑定布局管理器
            mRvHeaderSecond?.layoutManager = gl
            mRvHeaderSecond?.addItemDecoration(itemDecoration)
            mHeadSecondAdapter.itemViewWidth = (-1)
        }
    }


    private fun updateLocationText() {
        // With a street it shows city, district and street. Without one it shows province, city
        // and district. A missing singleton or location bean, or all-empty fields, leaves the text
        // empty, so the placeholder "定位中..." is shown instead.
        val text = StringBuilder()
        ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.locationBean?.let {
            if (it.streetName.isNotEmpty()) {
                text.append(it.cityName)
                text.append(it.districtName)
                text.append(it.streetName)
            } else {
                text.append(it.provinceName)
                text.append(it.cityName)
                text.append(it.districtName)
            }
        }
        if (text.isEmpty()) text.append("定位中...")
        view?.findViewById<AppCompatTextView>(R.id.tv_fragment_shoes_service_address)?.text = text.toString()
    }

    /**
     * Alpha is the scroll offset divided by half the banner height. With a 400px banner, scrolling
     * 100px gives 0.5 and is applied, while 90px gives 0.45 and is forced to 0, so the bar appears
     * only from halfway through the banner. It is posted so the banner height is measured first.
     */
    internal fun setAlphaNavAlpha(scrollY: Int) {
        mBannerView?.post {
            val alphaVal =
                scrollY / ((mBannerView?.height ?: 0) / 2f)
            if (alphaVal >= 0.5f) {
                view?.findViewById<View>(R.id.v_fragment_shoes_service_navigation_bg)?.alpha = alphaVal
            } else {
                view?.findViewById<View>(R.id.v_fragment_shoes_service_navigation_bg)?.alpha = 0f
            }
        }
    }

    private fun jumpShoesServiceClass(bean: ShoesServiceSecondBean) {
        // Each jump returns early when FastClickUtil.isFastClick reports a fast click.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/shoes/activity/shoesServiceClass")
            .withInt("parameter_select_catalog_id", bean.catalogId)
            .navigation(context)
    }

    private fun jumpShoesServiceDetails(washProjectId: Int) {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/shoes/activity/shoesServiceDetails")
            .withInt("parameter_project_id", washProjectId)
            .navigation(context)
    }

    private fun jumpSearch() {
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/shoes/activity/shoesSearch")
            .navigation(context)
    }

    private fun jumpMessageManagerAct() {
        if (FastClickUtil.isFastClick()) return
        // Messages open only for logged-in users, with show type 1; anyone else is sent to phone
        // login.
        if (LoginResultHelp.isUserLogin()) {
            ARouter.getInstance()
                .build("/user/activity/messageManager")
                .withInt("parameter_show_type", 1)
                .navigation(context)
        } else {
            jumpLogin()
        }
    }

    private fun jumpLogin() {
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .navigation(context)
    }

    private val mOnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // It uses the total vertical scroll offset rather than dy, so the nav alpha
                // depends on the absolute position, not on how far the last scroll step moved.
                val offset = (view?.findViewById<RecyclerView>(R.id.rv_fragment_shoes_service) as RecyclerView)
                    .computeVerticalScrollOffset()
                super.onScrolled(recyclerView, dx, dy)
                setAlphaNavAlpha(offset)
            }
        }
    }

    /**
     * Only the plain banner list is used here, so the home banner callback is empty.
     */
    override fun getHomeBannerListSuccess(list: List<HomeBannerBean>?) {
    }

    override fun getBannerCode(): Int = 3

    /**
     * No separate loading UI is shown; progress appears only through the refresh header.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
