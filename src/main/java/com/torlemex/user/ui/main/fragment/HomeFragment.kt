/*
 * Home screen fragment that loads its content in a chain started by pull-to-refresh: banners
 * first, then the catalog list (only while none is cached), then the activity list, each result
 * being pushed into one multi-section HomeAdapter. The shared mCatalogDataList decides whether the
 * catalog step is skipped, and the refresh spinner is closed only by the activity-list success or
 * by showError. Three presenters serve one view: the banner presenter comes from the base class,
 * while the catalog and activity presenters are created, attached and detached here by hand.
 * Scrolling fades in the navigation background, pulling the header moves the navigation bar with
 * it, and a city-switch event reloads the page.
 */
package com.torlemex.user.ui.main.fragment

import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.activitylib.list.ActivityListContract
import com.torlemex.activitylib.list.ActivityListPresenter
import com.torlemex.baselib.api.BannerBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.api.mvp.contract.BannerContract
import com.torlemex.common.api.mvp.presenter.BannerPresenter
import com.torlemex.common.decoration.manager.TopLayoutManager
import com.torlemex.common.event.SwitchCitySuccess
import com.torlemex.common.ui.city.SwitchAddressActivity
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.api.CatalogListBean
import com.torlemex.user.mvp.contract.CatalogListContract
import com.torlemex.user.mvp.presenter.CatalogListPresenter
import com.torlemex.user.ui.main.UserMainActivity
import com.torlemex.user.ui.main.fragment.adapter.HomeAdapter
import com.torlemex.user.ui.main.fragment.adapter.HomeAdapterBean
import com.torlemex.user.ui.main.fragment.adapter.HomeHeadCatalogFirstAdapter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.Subscribe

/**
 * The path is the key under which ARouter finds this fragment.
 */
@Route(path = "/user/fragment/home")
class HomeFragment : BaseMvpFragment<BannerContract.View, BannerPresenter>(), BannerContract.View,
    ActivityListContract.View, CatalogListContract.View {
    // 活动列表-业务层
    private var mActivityListPresenter: ActivityListPresenter? = null

    /**
     * Created in createPresenter, attached in afterLayout and detached and nulled in
     * onDestroyView, so each call through ?. does nothing outside that span.
     */
    private var mCatalogListPresenter: CatalogListPresenter? = null

    /**
     * Copy of the last catalog response; once it is non-empty, later refreshes skip the catalog
     * request.
     */
    private val mCatalogDataList: MutableList<CatalogListBean> by lazy { mutableListOf() }
    /**
     * Both lateinit fields are set in afterLayout; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTopLayoutManager: TopLayoutManager
    private lateinit var mAdapter: HomeAdapter
    /**
     * Built lazily once per fragment instance and added to rv_home in initRecyclerView.
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The total offset rather than dy is used, so the alpha depends on the absolute
                // position and cannot drift from summing deltas.
                val scrollY = rv_home.computeVerticalScrollOffset()
                super.onScrolled(recyclerView, dx, dy)
                setAlphaNavAlpha(scrollY)
            }
        }
    }

    /**
     * Shows the selected city and, once the catalog menu holds more than one entry, scrolls to the
     * top and starts a refresh; on first setup the menu is still empty, so only the label changes.
     */
    fun updateCityTextView() {
        // With no saved selection the label is cleared to an empty string.
        val city = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
        tv_user_home_city?.text = city
        if (srl_home != null) {
            // Posting runs the check after pending layout work on the refresh layout's queue.
            srl_home.post {
                if (mAdapter.getCatalogFirstMenuListDataSize() > 1) {
                    if (srl_home != null && !srl_home.isRefreshing) {
                        mTopLayoutManager.scrollToPosition(0)
                        srl_home?.autoRefresh()
                    }
                }
            }
        }
    }

    override fun createPresenter(): BannerPresenter {
        mActivityListPresenter = ActivityListPresenter()
        mCatalogListPresenter = CatalogListPresenter()
        return BannerPresenter()
    }

    /**
     * The adapter is released before super; the two extra presenters are detached and nulled here
     * because the base class only knows mPresenter.
     */
    override fun onDestroyView() {
        mAdapter.onDestroy()
        super.onDestroyView()
        mActivityListPresenter?.detachView()
        mActivityListPresenter = null
        mCatalogListPresenter?.detachView()
        mCatalogListPresenter = null
    }

    override fun afterLayout(view: View) {
        // A new view needs its own layout manager and adapter; the old ones belong to the old list.
        mTopLayoutManager = TopLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = HomeAdapter(this)
        super.afterLayout(view)
        // Attaching after super keeps the extra presenters in step with the base view setup.
        mActivityListPresenter?.attachView(this)
        mCatalogListPresenter?.attachView(this)
    }

    override fun createLater(view: View) {
        // The order matters: the recycler view takes mAdapter and mTopLayoutManager, and
        // setupDefault fills the adapter that initRecyclerView has just bound.
        initSmartRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()
        // The delayed autoRefresh fires the refresh listener, which starts the banner, catalog and
        // activity chain.
        srl_home?.postDelayed({
            srl_home?.autoRefresh()
        }, 150)
        UMUtils.postUmCustomEvent(context, "HomePage")
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_home

    /**
     * Banner success moves the chain on: with cached catalogs it goes straight to the activity
     * list, otherwise it fetches catalogs first, and onGetCatalogListSuccess then asks for
     * activities.
     */
    override fun getHomeBannerListSuccess(list: List<HomeBannerBean>?) {
        mAdapter.updateBanner(list)
        if (mCatalogDataList.isNotEmpty()) {
            mActivityListPresenter?.httpGetActivityList(false)
        } else {
            mCatalogListPresenter?.httpGetCatalogList()
        }
    }

    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        mCatalogDataList.clear()
        // A null response is stored as an empty list, so the next banner success fetches catalogs
        // again.
        mCatalogDataList.addAll(list ?: mutableListOf())

        // Example: catalogs A(NORMAL), B(WASH), C(NORMAL) give the menu A, B, C and the home
        // content [全部 with id -1, A, C].
        val newCatalogDataList = mutableListOf<HomeHeadCatalogFirstAdapter.Bean>()
        val homeCatalogList = mutableListOf<CatalogListBean>()
        mCatalogDataList.forEach {
            val catalogBean = HomeHeadCatalogFirstAdapter.Bean(it.catalogFirstId, it.abbreviation, it.catalogFirstName)

            // 全部数据都展示
            homeCatalogList.add(it)

            // 首页数据只显示普通服务
            if (it.bizCode == "NORMAL") {
                newCatalogDataList.add(catalogBean)
            }
        }
        // The leading entry with id -1 and flag true is always first in the home content, ahead of
        // the NORMAL catalogs.
        newCatalogDataList.add(0, HomeHeadCatalogFirstAdapter.Bean(-1, "全部", "精选服务", true))

        if (newCatalogDataList.isNotEmpty()) {
            mAdapter.updateCatalogFirstMenu(homeCatalogList)
            mAdapter.updateHomeContent(newCatalogDataList)
        }

        mActivityListPresenter?.httpGetActivityList(false)
    }

    /**
     * Both coordinates fall back to 0.0 when no city is selected, and the activity presenter reads
     * them from here.
     */
    override val latitude: Double get() = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0

    override val longitude: Double get() = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0

    override fun getBannerListSuccess(data: BannerBean?) {
    }

    override fun getBannerCode(): Int = 1

    /**
     * The chain ends here: the refresh closes as successful before the content sections are
     * redrawn.
     */
    override fun onGetActivityListSuccess(data: ActivityListBean?) {
        mAdapter.updateActivity(data)
        srl_home?.finishRefresh(true)

        mAdapter.refreshHomeContent()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The views of all three presenters share this method, so an error at any step closes the
     * refresh as failed instead of leaving the header spinning.
     */
    override fun showError(error: String) {
        super.showError(error)
        srl_home?.finishRefresh(false)
    }

    private fun initSmartRefreshLayout() {
        srl_home?.apply {
            // The header is 100dp tall, taken from dimens and truncated to whole pixels.
            setHeaderHeightPx(this@HomeFragment.resources.getDimension(R.dimen.dp_100).toInt())
            setEnableRefresh(true)
            setEnableOverScrollBounce(true)
            // The list stays touchable while a refresh runs.
            setDisableContentWhenRefresh(false)
            setRefreshHeader(ClassicsHeader(this@HomeFragment.context))
            setOnRefreshListener {
                mPresenter?.httpGetHomeBannerList()
            }
            setOnMultiListener(object : OnMultiListener {
                override fun onHeaderMoving(
                    header: RefreshHeader?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    // The navigation bar moves by the header offset, so it slides down with the
                    // content while the header is pulled and returns as it closes.
                    fl_home_navigation.translationY = offset.toFloat()
                }

                override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                }

                override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
                }

                override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

                override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                }

                override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
                ) {

                }

                override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {

                }

                override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
                }

                override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
                }
            })
        }
    }

    /**
     * fraction = scrollY / bottom edge of the bar. With y 0 and height 200, a scrollY of 50 gives
     * 0.25 and alpha 0, while 150 gives 0.75, so the background appears at once at half opacity
     * and then grows.
     */
    internal fun setAlphaNavAlpha(scrollY: Int) {
        val homeNavigationView = mRootView?.findViewById<View>(R.id.fl_home_navigation)
        val homeNavigationBgView = mRootView?.findViewById<View>(R.id.v_home_navigation_bg)

        // Posting waits for layout, so y and height are measured values rather than 0.
        homeNavigationView?.post {
            val fraction: Float = scrollY / (homeNavigationView.y + homeNavigationView.height)
            if (fraction >= 0.5f) {
                homeNavigationBgView?.alpha = fraction
            } else {
                homeNavigationBgView?.alpha = 0f
            }
        }
    }

    private fun initRecyclerView() {
        rv_home?.apply {
            layoutManager = mTopLayoutManager
            adapter = mAdapter
            addOnScrollListener(mOnScrollListener)

            //这里的吸顶高度，中Sticky的高度例外还需要加上一个导航高度，就是吸顶的时候，需要高出距离屏幕顶部一个导航高度，不然就盖住了
            val fragmentResources = this@HomeFragment.resources
            val statusBarHeight = fragmentResources.getDimension(R.dimen.status_bar_view_height)
            val defaultNavigationHeight = fragmentResources.getDimension(R.dimen.dp_56).toInt()
            val typedValue = TypedValue()
            val height = statusBarHeight +
                    if (this@HomeFragment.context?.theme?.resolveAttribute(android.R.attr.actionBarSize, typedValue, true) == true) {
                        TypedValue.complexToDimensionPixelSize(typedValue.data, fragmentResources.displayMetrics)
                    } else {
                        defaultNavigationHeight
                    }
            rv_home?.setStickyHeight(height.toInt())
        }


        mAdapter.setClickCatalogFirstMenuListener {
            // WASH catalogs open a separate route; the rest switch tabs in the host by
            // catalogFirstId, using -1 when the item is null. The cast throws if the host is not
            // UserMainActivity.
            if (it?.bizCode == "WASH") {
                ARouter.getInstance().build("/shoes/activity/shoesMain")
                    .navigation()
            } else {
                ((activity as UserMainActivity).switchDropInHomeMenuJump(it?.catalogFirstId ?: -1))
            }
        }

        mAdapter.setClickEntryDropInListener {
            ((activity as UserMainActivity).switchDropIn())
        }
    }

    private fun initEvent() {
        btn_user_home_city?.setOnClickListener {
            SwitchAddressActivity.startSwitchAddress(context)
        }

        btn_user_home_search?.setOnClickListener {
            jumpSearch()
        }
    }

    /**
     * Each HomeAdapterBean type sets one section, and the list order is the order of the sections
     * on screen; later successes fill these sections with data.
     */
    private fun setupDefault() {
        updateCityTextView()
        val banner1 = HomeAdapterBean(838849)
        val bannerHome1 = HomeAdapterBean(838850)
        val bannerHome2 = HomeAdapterBean(838851)
        val bannerSmallFive = HomeAdapterBean(838852)
        val bannerSmallTwo = HomeAdapterBean(838853)
        val bannerAndestory = HomeAdapterBean(838854)
        mAdapter.setList(mutableListOf(banner1, bannerHome1, bannerHome2, bannerSmallFive, bannerSmallTwo, bannerAndestory))
    }

    //跳转到搜索
    private fun jumpSearch() {
        ARouter.getInstance()
            .build("/user/activity/search")
            .navigation(context)
    }

    override fun useEventBus(): Boolean = true

    @Subscribe
    fun onSwitchCitySuccess(e: SwitchCitySuccess) {
        // After a city switch the label updates and, if catalogs are loaded, the page reloads for
        // the new coordinates.
        updateCityTextView()
    }
}
