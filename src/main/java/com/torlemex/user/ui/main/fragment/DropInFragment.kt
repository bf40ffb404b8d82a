/*
 * Shows a paged, sortable list of services and technicians for the chosen city, with a horizontal
 * strip of first-level categories above it. Two presenters share the work: CatalogListPresenter
 * loads the categories and DropInPresenter loads the list, and both read their query values back
 * through this view's getters (coordinates, category IDs, order, price range, gender, page). A
 * refresh runs through mOnRefreshListener: when no categories are loaded it fetches them first,
 * onGetCatalogListSuccess fills the strip and replays any pending category switch, and that switch
 * posts a second refresh that requests page 1 of the list. Sort buttons, the filter drawer, the
 * list/grid toggle and city-change events all change the shared filter fields and then start that
 * same refresh path.
 */
package com.torlemex.user.ui.main.fragment

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.event.SwitchCitySuccess
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.ui.city.SwitchAddressActivity
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.api.CatalogListBean
import com.torlemex.user.api.HomeCategoryBean
import com.torlemex.user.comparator.DropInComparator
import com.torlemex.user.decoration.DropInGridItemDecoration
import com.torlemex.user.mvp.contract.CatalogListContract
import com.torlemex.user.mvp.presenter.CatalogListPresenter
import com.torlemex.user.ui.main.UserMainActivity
import com.torlemex.user.ui.main.fragment.adapter.DropInAdapter
import com.torlemex.user.ui.main.fragment.adapter.DropInCatalogListFirstAdapter
import com.torlemex.user.ui.main.mvp.contract.DropInContract
import com.torlemex.user.ui.main.mvp.presenter.DropInPresenter
import com.torlemex.user.ui.main.view.OnDropInFilterAllDrawerRightViewListener
import com.torlemex.user.ui.service.ServiceProjectDetailsAct
import org.greenrobot.eventbus.Subscribe
import java.util.Collections

/**
 * 上门
 */
@Route(path = "/user/fragment/dropIn")
class DropInFragment : BaseMvpFragment<DropInContract.View, DropInPresenter>(), DropInContract.View,
    CatalogListContract.View {

    /**
     * Each constant is also the span count, so mAdapterLayoutManagerSpanCount holds 1 or 2. Item
     * types follow from it: list mode gives itemType 3 and grid mode gives itemType 2.
     */
    companion object {
        /** 适配器显示列表样式(一行展示一个) */
        private const val ADAPTER_LAYOUT_MANAGER_LIST = 1

        /** 适配器显示格子(一行展示两个) */
        private const val ADAPTER_LAYOUT_MANAGER_GRID = 2
    }

    /** 服务项目分类 Presenter */
    private var mCatalogListPresenter: CatalogListPresenter? = null

    /** 城市Tv */
    private var mCityTextView: AppCompatTextView? = null

    /** 一级分类适配器 */
    private val mCatalogListFirstAdapter: DropInCatalogListFirstAdapter by lazy { DropInCatalogListFirstAdapter() }

    /**
     * The horizontal manager for the category strip is kept in a field so code can scroll it to
     * the selected category.
     */
    private val firstLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    /** 适配器Adapter StaggeredGrid 布局 */
    private val adapterStaggeredGridLinearLayoutManager: StaggeredGridLayoutManager by lazy {
        // This manager is created on first access and takes the span count at that moment. It is
        // only read in the grid branch of changeRecyclerViewLayout, where the count is 2.
        StaggeredGridLayoutManager(
            mAdapterLayoutManagerSpanCount,
            StaggeredGridLayoutManager.VERTICAL
        )
    }

    /** 适配器Adapter 布局 */
    private val adapterLinearLayoutManager: LinearLayoutManager by lazy {
        // Vertical list manager. initRecycler installs it first, and list mode switches back to
        // it.
        LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    /** 适配器显示样式行数 */
    private var mAdapterLayoutManagerSpanCount = ADAPTER_LAYOUT_MANAGER_LIST

    /** 列表item适配器 */
    private val mAdapter: DropInAdapter by lazy { DropInAdapter() }

    /** 服务项目所有Total */
    private var _total: Int = -1

    /** 分页 */
    private var _page: Int = 1
    /**
     * This is the page of the last successful list response. Load-more asks for _loadedPage + 1,
     * so if a request fails, the next scroll asks for the same page again.
     */
    private var _loadedPage: Int = 1

    /** 选中的ID */
    private var switchCatalogFirstId = -1
    /**
     * These IDs hold a category switch that arrived before the categories loaded. -1 means none is
     * pending, and onGetCatalogListSuccess replays them.
     */
    private var switchCatalogSecondId = -1

    /** 订单排序 */
    private var _orderType: String = ""

    /** 选中的二级ID */
    private var _selectSecondId: Int = -1

    /** 最小价格&最大价格 */
    private var _inputMinPrice: Int = 0
    /**
     * 0 is the starting value and the value onReset restores. onComplete sets both prices from the
     * filter drawer.
     */
    private var _inputMaxPrice: Int = 0

    /** 性别 */
    private var _lookGender = -1

    /**
     * This flag makes the delayed default selection in setValue run once per fragment instance.
     */
    private var isValue = false
    override fun setValue() {
        if (!isValue) {
            Handler().postDelayed({
                mCatalogListFirstAdapter.getItemOrNull(0)?.let {
                    it.isSelect = true
                    // map returns the same bean objects, so clearing isSelect here and then
                    // setting it on the first bean changes the first category's own second-level
                    // list.
                    val secondList = it.secondList.map { bean ->
                        bean.isSelect = false
                        bean
                    }
                    secondList.firstOrNull()?.isSelect = true
                    mCatalogListFirstAdapter.notifyItemChanged(0)
                }
                // The simulated click goes through the sorting button's listener, which resets
                // every button's state, sets the order back to "" and refreshes.
                view?.findViewById<FrameLayout>(R.id.fl_drop_in_comprehensive_sorting)?.performClick()
            }, 150)
            isValue = true
        }
    }

    /**
     * Shows the selected city's name, or the "locating" text when there is no selection or the
     * name is empty. It then reloads the data for that city.
     */
    fun updateCityTextView() {
        //设置新的
        val cityName = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
        mCityTextView?.text = cityName.ifEmpty { "定位中..." }
        httpRefresh(true)
    }

    /**
     * When the categories are not loaded yet, the IDs are stored and the method returns;
     * onGetCatalogListSuccess calls it again later. Otherwise, after 50 ms it selects the category
     * whose ID matches, or index 0 if none does. It marks the matching second-level beans, stores
     * the second ID and refreshes. Example: first ID 7 at index 3 with second ID -1 selects index
     * 3, marks its first second-level bean, and requests with second ID -1.
     */
    fun switchCatalogFirstOrCatalogSecond(catalogFirstId: Int, catalogSecondId: Int) {
        if (mCatalogListFirstAdapter.data.isEmpty()) {
            switchCatalogFirstId = catalogFirstId
            switchCatalogSecondId = catalogSecondId
            return
        }

        // The pending values are cleared here so a later category load does not replay this
        // switch.
        switchCatalogFirstId = -1
        switchCatalogSecondId = -1

        Handler().postDelayed({
            var select = 0
            for (index in 0..mCatalogListFirstAdapter.data.size - 1) {
                if (mCatalogListFirstAdapter.getItem(index).catalogFirstId == catalogFirstId) {
                    select = index
                    break
                }
            }

            mCatalogListFirstAdapter.setSelectPosition(select)
            val item = mCatalogListFirstAdapter.getItem(select)
            val secondList = ArrayList<DropInCatalogListFirstAdapter.SecondBean>()
            for (index in 0..item.secondList.size - 1) {
                val bean = item.secondList[index]
                // The flag is written onto the category's own beans; the local list holds the same
                // references.
                bean.isSelect = bean.catalogSecondId == catalogSecondId
                secondList.add(bean)
            }

            // When no second-level category is given (-1), the first one is marked as selected,
            // while the request still uses -1.
            if (catalogSecondId == -1) {
                secondList.firstOrNull()?.isSelect = true
            }

            _selectSecondId = catalogSecondId
            firstLinearLayoutManager.scrollToPosition(select)
            httpRefresh()
        }, 50)

    }

    /**
     * The category presenter is created together with the main one. afterLayout attaches it and
     * onDestroyView detaches it and clears the field.
     */
    override fun createPresenter(): DropInPresenter {
        mCatalogListPresenter = CatalogListPresenter()
        return DropInPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mCatalogListPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCatalogListPresenter?.detachView()
        mCatalogListPresenter = null
    }

    override fun afterLayoutRes() = R.layout.fragment_drop_in

    /**
     * Views and listeners must be set up before updateCityTextView, because that call posts the
     * first refresh through the swipe layout and the refresh listener.
     */
    override fun createLater(view: View) {
        mCityTextView = view.findViewById(R.id.tv_drop_in_city)
        initSwipeRefreshLayout()
        initRecycler(view)
        initEvent()
        //设置外层title;
        updateCityTextView()
        UMUtils.postUmCustomEvent(context,"DoorPage")
    }

    /** 服务项目分类获取成功 */
    override fun onGetCatalogListSuccess(list: List<CatalogListBean>?) {
        // Only categories whose bizCode is "NORMAL" are kept. Null names and icon paths become
        // empty strings, and every category starts unselected.
        val items = ArrayList<DropInCatalogListFirstAdapter.FirstBean>()
        list?.forEach { bean ->
            //只获取正常服务项目分类
            if (bean.bizCode == "NORMAL") {
                val secondList = ArrayList<DropInCatalogListFirstAdapter.SecondBean>()
                bean.catalogSecond?.forEach {
                    val secondBean = DropInCatalogListFirstAdapter.SecondBean(
                        it.catalogSecondId,
                        it.catalogSecondName ?: ""
                    )
                    secondList.add(secondBean)
                }

                val firstBean = DropInCatalogListFirstAdapter.FirstBean(
                    bean.catalogFirstId,
                    bean.catalogFirstName ?: "",
                    bean.iconPath ?: "",
                    secondList,
                    false
                )
                items.add(firstBean)
            }
        }

        // After the list is set, this call either applies the stored IDs, or with -1/-1 selects
        // index 0; either way it posts the refresh that loads the list.
        mCatalogListFirstAdapter.setList(items)

        //等待数据刷新
        switchCatalogFirstOrCatalogSecond(switchCatalogFirstId, switchCatalogSecondId)
    }

    override fun getLon(): Double {
        // Both coordinates fall back to 0.0 when there is no selected city.
        return UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
    }

    override fun getLat(): Double {
        return UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
    }

    /** 获取选取服务ID */
    override fun getCatalogFirstId(): Int {
        // With no selected category this returns -1; otherwise it returns the ID of the category
        // at the selected position.
        if (mCatalogListFirstAdapter.getSelectPosition() == -1) {
            return -1
        }

        val selectFirst = mCatalogListFirstAdapter.getItem(mCatalogListFirstAdapter.getSelectPosition())
        return selectFirst.catalogFirstId
    }

    /** 获取选取服务二级ID */
    override fun getCatalogSecondId(): Int {
        return _selectSecondId
    }

    /** 获取排序类型*/
    override fun getOrder(): String {
        return _orderType
    }

    /** 获取最小价格 */
    override fun getMinPrice(): Int {
        return _inputMinPrice
    }

    /** 获取最大价格 */
    override fun getMaxPrice(): Int {
        return _inputMaxPrice
    }

    /** 性别 */
    override fun getGender(): Int {
        return _lookGender
    }

    /** 获取页面 */
    override fun getPn(): Int {
        return _page
    }

    override fun onGetDropInListSuccess(
        list: List<HomeCategoryBean>?,
        total: Int
    ) {
        // The page is recorded first, so load-more continues from the page that actually arrived.
        _loadedPage = _page
        val projectList = ArrayList<HomeCategoryBean>()
        //根据显示样式设置item类型
        val itemType = if (mAdapterLayoutManagerSpanCount == 1) 3 else 2
        list?.forEach {
            it.itemType = itemType
            projectList.add(it)
        }
        // Each page is sorted on its own before it is added, so items are never reordered across
        // pages.
        Collections.sort(projectList, DropInComparator())

        // A refresh resets _page to 1, so page 1 replaces the old data, including the
        // placeholders, and later pages are appended.
        if (getPn() == 1) {
            mAdapter.setList(projectList)
        } else {
            mAdapter.addData(projectList)
        }

        //看看数据，如果需要则添加一个拆分item
        view?.findViewById<RecyclerView>(R.id.rv_drop_in)?.post {
            if (isAddSplit()) {
                addGridSplitItem()
            }
        }

        // Load-more compares the adapter's data size with this total.
        _total = total
    }

    override fun showLoading() {
        if (getPn() == -1) {
            if (!view!!.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in).isRefreshing) {
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in).isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        // Stops the spinner and marks the load-more step complete, so the next scroll to the end
        // can trigger it again.
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in).isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in)?.apply {
            // A pull gesture calls the same listener that httpRefresh posts.
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler(view: View) {
        //初始化服务项目分类
        initRecyclerCatalogList()

        //商品/技师
        val listDecoration = view.context.resources.getDimension(R.dimen.dp_5).toInt()
        val horizontalSpacing = view.context.resources.getDimension(R.dimen.dp_6).toInt()
        //根视图下内边距
        val paddingBottom =
            view.context.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()

        // Item spacing comes from dp_5 and dp_6. The last spacing uses the bottom tool bar height
        // dimension.
        val gridItemDecoration = DropInGridItemDecoration(2,listDecoration, horizontalSpacing)
        gridItemDecoration.apply {
            setLastSpacing(paddingBottom)
            setFirstSpacing(listDecoration)
            setLeftEdgeSpacing(listDecoration)
            setRightEdgeSpacing(listDecoration)
        }

        view.findViewById<RecyclerView>(R.id.rv_drop_in).apply {
            layoutManager = adapterLinearLayoutManager
            addItemDecoration(gridItemDecoration)
            adapter = mAdapter
        }
        // Loading stops when the adapter holds at least _total items. Otherwise the next page is
        // requested: with 20 of 25 loaded and _loadedPage 1, _page becomes 2, and getPn reports it
        // to the presenter.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            /** 根据RecyclerView last item 加载更多*/
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _page = _loadedPage + 1
                mPresenter?.httpGetDropInList()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_data)
        // showType 1 opens technician details and 2 opens project details. Placeholders (-1) and
        // split markers match neither, so tapping them does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.getItem(position).also {
                when (it.showType) {
                    //技师
                    1 -> jumpTechDetails(it.techId)
                    //商品
                    2 -> jumpProjectDetails(it.techId, it.projectId)
                }
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val size = mAdapter.headerLayout?.childCount ?: 0
            val i = position - size
            val item by lazy { mAdapter.getItem(i) }
            jumpTechDetails(item.techId)
        }

        // _selectSecondId starts at -1, so the first setup fills ten placeholder rows (showType
        // -1) in the current item type until real data replaces them.
        if (getCatalogFirstId() == -1 || getCatalogSecondId() == -1) {
            val items = ArrayList<HomeCategoryBean>()
            val type = if (mAdapterLayoutManagerSpanCount == 1) 3 else 2
            for (index in 1..10) {
                val item = HomeCategoryBean(
                    showType = -1,
                    itemType = type
                )
                items.add(item)
            }
            mAdapter.setList(items)
        }
    }

    /** 初始化RecyclerView 下拉式服务项目分类 */
    private fun initRecyclerCatalogList() {
        // The strip gets 5 dp spacing between items and at both ends.
        view?.findViewById<RecyclerView>(R.id.rv_drop_in_catalog_list_first)
            ?.also { recyclerView ->
                val decoration =
                    CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_5).toInt())

                decoration.apply {
                    setFirstSpacing(resources.getDimension(R.dimen.dp_5).toInt())
                    setLastSpacing(resources.getDimension(R.dimen.dp_5).toInt())
                }
                recyclerView.addItemDecoration(decoration)
                recyclerView.layoutManager = firstLinearLayoutManager
                recyclerView.adapter = mCatalogListFirstAdapter
            }

        mCatalogListFirstAdapter.setOnItemClickListener { adapter, view, position ->
            UMUtils.postUmCustomEvent(context,"FirstCategory1-FirstCategoryN")
            val item = mCatalogListFirstAdapter.getItem(position)
            // Tapping the category that is already selected does nothing and sends no request.
            if (getCatalogFirstId() == item.catalogFirstId) {
                return@setOnItemClickListener
            }


            //切换新的
            mCatalogListFirstAdapter.setSelectPosition(position)

            //切换二级下新的
            val secondList = ArrayList<DropInCatalogListFirstAdapter.SecondBean>()
            item.secondList.forEach {
                it.isSelect = false
                secondList.add(it)
            }
            //选中第一项
            secondList.firstOrNull()?.isSelect = true

            // Changing the first-level category always resets the request to all second-level
            // categories (-1), even though the first bean is marked as selected.
            _selectSecondId = -1

            //请求接口数据
            httpRefresh()

            (activity?.application as? BaseApplication?)?.behaviorBuriedPoint(
                1,
                0L,
                getCatalogFirstId(),
                3
            )
        }
    }

    private fun initEvent() {
        //切换城市
        mCityTextView?.setOnClickListener { jumpChooseCity() }
        //搜索
        view?.findViewById<LinearLayoutCompat>(R.id.btn_drop_in_search)
            ?.setOnClickListener { jumpSearch() }
        //综合排序
        view?.findViewById<FrameLayout>(R.id.fl_drop_in_comprehensive_sorting)?.setOnClickListener {
            // The sorting and sales buttons clear all three buttons first, then highlight only
            // their own.
            closeFilterBtnSelectStatus()
            onClickComprehensiveSortingListener()
        }
        //销量
        view?.findViewById<LinearLayoutCompat>(R.id.ll_drop_in_sales)?.setOnClickListener {
            closeFilterBtnSelectStatus()
            onClickSalesListener()
        }
        //列表
        view?.findViewById<FrameLayout>(R.id.fl_drop_in_list_switch)
            ?.setOnClickListener { onClickSwitchList() }
        //过滤
        view?.findViewById<LinearLayoutCompat>(R.id.fl_drop_in_filter_all)?.setOnClickListener {
            // The filter drawer needs the category list, so it will not open until the categories
            // have loaded.
            if (mCatalogListFirstAdapter.data.isEmpty()) {
                showError("未获取到服务项目类型，请稍后")
            } else {
                closeFilterBtnSelectStatus()
                onClickFilterAllListener()
            }
        }
    }

    /** 关闭所有过滤按钮选中状态 */
    private fun closeFilterBtnSelectStatus() {
        //设置综合排序不选中
        setComprehensiveSortingSelect()
        //设置销量按钮选择状态
        setSalesSelect()
        //设置过滤按钮选择状态
        setFilterAllSelect()
    }

    /** 设置综合排序按钮选择状态 */
    private fun setComprehensiveSortingSelect(select: Boolean = false) {
        // Selected buttons use a bold typeface and unselected ones use the default.
        view?.findViewById<AppCompatTextView>(R.id.tv_drop_in_comprehensive_sorting)
            ?.apply { typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
    }

    /** 设置销量按钮选择状态 */
    private fun setSalesSelect(select: Boolean = false) {
        view?.findViewById<AppCompatTextView>(R.id.tv_drop_in_sales)
            ?.apply { typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
        if (!select) {
            // When sales is deselected its arrow goes back to the neutral icon.
            view!!.findViewById<AppCompatImageView>(R.id.iv_drop_in_sales_sort)
                .setImageResource(R.mipmap.iv_sort_status_normal)
        }
    }

    /** 设置过滤按钮选择状态 */
    private fun setFilterAllSelect(select: Boolean = false) {
        view?.findViewById<AppCompatTextView>(R.id.tv_drop_in_filter_all)
            ?.apply { typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
        if (!select) {
            // When filter is deselected its arrow goes back to the down triangle.
            view!!.findViewById<AppCompatImageView>(R.id.iv_drop_in_filter_all)
                .setImageResource(R.mipmap.iv_triangle_e2e4ea_down_arrow)
        }
    }

    /** 刷新信息 */
    private fun httpRefresh(isSwipeCity: Boolean = false) {
        // The refresh is posted to the swipe layout's queue, so it runs after pending layout work.
        // With no view it does nothing; isSwipeCity is only logged.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in)?.post {
            mOnRefreshListener.onRefresh()
        }
        LogUtils.d("刷新数据", "是否刷新成功->${isSwipeCity}")
    }

    // region 综合排序设置
    private fun onClickComprehensiveSortingListener() {
        // An empty order string means comprehensive sorting.
        if (_orderType != "") {
            _orderType = ""
        }

        setComprehensiveSortingSelect(true)
        //刷新数据
        httpRefresh()

        UMUtils.postUmCustomEvent(context,"Comprehensive")
    }
    // endregion

    // region 销量点击事件
    private fun onClickSalesListener() {
        setSalesSelect(true)

        var iconResId = R.mipmap.iv_sort_status_down
        // Sales cycles between descending and ascending. Any other order ("", "filtrate") starts
        // at descending. Example: three taps give countDesc, countAsc, countDesc, with down, up
        // and down arrows.
        _orderType = when (_orderType) {
            "countAsc" -> {
                iconResId = R.mipmap.iv_sort_status_down
                "countDesc"
            }
            "countDesc" -> {
                iconResId = R.mipmap.iv_sort_status_up
                "countAsc"
            }
            //销量默认状态为由大到小
            else -> {
                iconResId = R.mipmap.iv_sort_status_down
                "countDesc"
            }
        }

        view?.findViewById<AppCompatImageView>(R.id.iv_drop_in_sales_sort)
            ?.also {
                it.setImageResource(iconResId)
            }

        //刷新数据
        httpRefresh()

        UMUtils.postUmCustomEvent(context,"SalesVolume")
    }
    // endregion

    // region 切换显示样式
    /** 切换RecyclerView 显示样式 */
    private fun onClickSwitchList() {
        //切换样式
        mAdapterLayoutManagerSpanCount =
            if (mAdapterLayoutManagerSpanCount == ADAPTER_LAYOUT_MANAGER_LIST) ADAPTER_LAYOUT_MANAGER_GRID else ADAPTER_LAYOUT_MANAGER_LIST
        //设置类型
        val itemType = if (mAdapterLayoutManagerSpanCount == 1) 3 else 2
        //切换头视图
        val iconResId =
            if (mAdapterLayoutManagerSpanCount == ADAPTER_LAYOUT_MANAGER_GRID) {
                R.mipmap.iv_drop_in_list_switch_list
            } else {
                R.mipmap.iv_drop_in_list_switch_grid
            }
        //更新为新的显示样式
        mAdapter.data.forEach {
            // Split markers (itemType 0) keep their type, so they stay markers in both modes.
            if (it.itemType != 0) {
                it.itemType = itemType
            }
        }

        changeRecyclerViewLayout()
        val size = mAdapter.headerLayout?.childCount ?: 0
        // The change range starts after the header views so every data row is bound again in the
        // new type.
        mAdapter.notifyItemRangeChanged(size, mAdapter.itemCount)

        view?.findViewById<AppCompatImageView>(R.id.iv_drop_in_list_switch)
            ?.setImageResource(iconResId)
    }

    /**
     * 切换RecyclerView 显示样式
     */
    private fun changeRecyclerViewLayout() {
        // Both modes reuse the two lazily created managers instead of building new ones on each
        // toggle.
        when (mAdapterLayoutManagerSpanCount) {
            //列表
            ADAPTER_LAYOUT_MANAGER_LIST -> {
                view?.findViewById<RecyclerView>(R.id.rv_drop_in)
                    ?.apply {
                        layoutManager = adapterLinearLayoutManager
                    }
            }
            //格子
            ADAPTER_LAYOUT_MANAGER_GRID -> {
                view?.findViewById<RecyclerView>(R.id.rv_drop_in)
                    ?.apply {
                        layoutManager = adapterStaggeredGridLinearLayoutManager
                    }
            }
        }
    }
    // endregion

    // region 过滤设置
    private fun onClickFilterAllListener() {
        // Opening the filter sets the order to "filtrate", and it stays that way until sorting or
        // sales is tapped. The host must be a UserMainActivity.
        _orderType = "filtrate"
        setFilterAllSelect(true)
        (activity as UserMainActivity).openDropInFilterAllDrawerRightView {
            it.dropInFilterAllDrawerRightViewListener = mOnDropInFilterAllDrawerRightViewListener
            it.openDropInFilterAllDrawerRightView(
                this.mCatalogListFirstAdapter.data,
                getCatalogFirstId(),
                getCatalogSecondId(),
                getMinPrice(),
                getMaxPrice(),
                getGender()
            )
        }
    }

    /**
     * The drawer reports its results through this listener. Reset and complete both store the new
     * filters, change the selected category and post a refresh.
     */
    private val mOnDropInFilterAllDrawerRightViewListener by lazy {
        object : OnDropInFilterAllDrawerRightViewListener {
            override fun onReset() {
                //设置重置
                _selectSecondId = -1
                _inputMinPrice = 0
                _inputMaxPrice = 0
                _lookGender = -1
                firstLinearLayoutManager.scrollToPosition(0)
                mCatalogListFirstAdapter.setSelectPosition(0)
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in)?.post {
                    mOnRefreshListener.onRefresh()
                }
            }

            override fun onComplete(
                selectFirstId: Int,
                selectSecondId: Int,
                minPrice: Int,
                maxPrice: Int,
                lookGender: Int
            ) {
                (activity as UserMainActivity).closeDropInFilterAllDrawerRightView()

                // forEachIndexed is inline, so return here leaves the local function at the first
                // match. If there is no match it returns 0.
                fun getSelectFirstIdPosition(): Int {
                    mCatalogListFirstAdapter.data.forEachIndexed { position, item ->
                        if (item.catalogFirstId == selectFirstId) {
                            return position
                        }
                    }
                    return 0
                }

                val selectFirstIdPosition = getSelectFirstIdPosition()
                // The drawer's first ID is not stored; getCatalogFirstId reads it back from the
                // selected position set below.
                _selectSecondId = selectSecondId
                _inputMinPrice = minPrice
                _inputMaxPrice = maxPrice
                _lookGender = lookGender

                mCatalogListFirstAdapter.setSelectPosition(selectFirstIdPosition)
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in)?.post {
                    // Scrolling and the refresh are posted together, so the strip moves after the
                    // selection change is processed.
                    firstLinearLayoutManager.scrollToPosition(selectFirstIdPosition)
                    mOnRefreshListener.onRefresh()
                }
                (activity?.application as? BaseApplication?)?.behaviorBuriedPoint(
                    1,
                    0L,
                    getCatalogFirstId(),
                    3
                )
            }
        }
    }
    // endregion

    // region 下拉刷新事件
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Sets the spinner directly, because showLoading only shows it when the page is -1.
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_drop_in)?.isRefreshing = true
            // With no categories yet, only they are fetched. Their success handler then posts the
            // list refresh.
            if ( mCatalogListFirstAdapter.data.isEmpty()) {
                mCatalogListPresenter?.httpGetCatalogList()
            } else {
                // The page is reset before the request, so getPn returns 1 and the response
                // replaces the list.
                _page = 1
                mPresenter?.httpGetDropInList()
            }
        }
    }
    // endregion

    // region 拆分
    /** 是否需要添加拆分item */
    private fun isAddSplit(): Boolean {
        // Returns true only when the data has no split marker (itemType 0) and at least one item
        // has isAllow 0. Once a marker is inserted this is false, so at most one marker is added.
        var isAddHot = true
        var isAll = false


        for (index in 0..mAdapter.data.size - 1) {
            val item = mAdapter.getItem(index)
            if (item.itemType == 0 && isAddHot) {
                isAddHot = false
            }

            if (item.isAllow == 0 && !isAll) {
                isAll = true
            }
        }

        return isAddHot && isAll
    }

    /** 添加拆分符号 */
    private fun addGridSplitItem() {
        //获取第一个不允许的数据index
        var splitIndex: Int = -1
        // Finds the first item with isAllow 0. For isAllow values [1, 1, 0, 0] the marker goes in
        // at index 2, before the first such item.
        loop@ for (index in 0..mAdapter.data.size - 1) {
            val item = mAdapter.getItem(index)
            if (item.isAllow == 0) {
                splitIndex = index
                break@loop
            }
        }

        // The marker has isAllow -1, so later searches for 0 never match it.
        if (splitIndex != -1) {
            //添加拆分符号
            val splitItem = HomeCategoryBean(isAllow = -1, itemType = 0)
            //在第一个不允许的数据前面插入
            mAdapter.addData(splitIndex, splitItem)
        }
    }
    // endregion


    // region 跳转
    /** 跳转切换城市 */
    private fun jumpChooseCity() {
        SwitchAddressActivity.startSwitchAddress(context)
    }

    /** 跳转搜索页面 */
    private fun jumpSearch() {
        ARouter.getInstance().build("/user/activity/search")
            .navigation(context)
        UMUtils.postUmCustomEvent(context,"DoorSearch")
    }

    /** 跳转服务项目详情 */
    private fun jumpProjectDetails(techId: Int, projectId: Int) {
        ServiceProjectDetailsAct.start(context, techId, projectId)
    }

    /** 跳转到技师详情页 */
    private fun jumpTechDetails(techId: Int) {
        // The technician ID is passed as the int extra "parameter_tech_id".
        ARouter.getInstance().build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(context)
    }
    // endregion

    //region 切换地址
    override fun useEventBus(): Boolean = true

    /**
     * useEventBus returns true, so city-change events reach this handler, which refreshes the city
     * label and reloads the data.
     */
    @Subscribe
    fun onSwitchCitySuccess(e: SwitchCitySuccess) {
        updateCityTextView()
    }
    //endregion
}
