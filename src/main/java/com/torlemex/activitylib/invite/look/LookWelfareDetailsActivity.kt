/*
 * Shows a paged list of welfare and rebate records, with a summary bar of three amounts and two
 * overlay filter panels, one for first-level catalog and one for date range. The presenter pulls
 * the current filter and page through getCatalogFirstId, getStartTime, getEndTime and getPn. It
 * answers through onGetLookWelfareDetailsSuccess, which carries the summary and total count, and
 * onGetLookWelfareDetailsListSuccess, which carries the rows. Every filter change and every
 * pull-to-refresh goes through mOnRefreshListener, which resets to page 1 before requesting.
 * Load-more sets _pn to the page after _loadedPn before calling the presenter, because the
 * presenter reads the page back through getPn.
 */
package com.torlemex.activitylib.invite.look

import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.activitylib.api.LookWelfareDetailsBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapter
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapterBean
import com.torlemex.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.torlemex.activitylib.invite.look.mvp.LookWelfareDetailsContract
import com.torlemex.activitylib.invite.look.mvp.LookWelfareDetailsPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.GridSpacingItemDecoration
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.ValueUtil

/**
 * 查看福利详情页面
 */
@Route(path = "/activity/activity/look_welfare_details")
class LookWelfareDetailsActivity : BaseMvpActivity<LookWelfareDetailsContract.View, LookWelfareDetailsPresenter>(), LookWelfareDetailsContract.View {
    //---------------------------------------widget---------------------------------------------------------
    private var mSuspensionCatalogFirstView: View? = null
    /**
     * Each panel view stays null until its panel is first opened. A ViewStub can inflate only
     * once, so the inflated view is kept here, and the null check in the show methods runs the
     * one-time setup.
     */
    private var mSuspensionDateView: View? = null
    //---------------------------------------fields---------------------------------------------------------
    private var _total = 0
    /**
     * List adapter: page 1 replaces its data, and later pages are appended to it.
     */
    private val mAdapter: LookWelfareDetailsAdapter by lazy { LookWelfareDetailsAdapter() }
    /**
     * The two filter panels use separate instances of the same adapter class, so each keeps its
     * own selectPosition.
     */
    private val mSuspensionCatalogFirstAdapter: InvitePoliteSuspensionFilterAdapter by lazy { InvitePoliteSuspensionFilterAdapter() }
    private val mSuspensionDateAdapter: InvitePoliteSuspensionFilterAdapter by lazy { InvitePoliteSuspensionFilterAdapter() }

    /**
     * Set to show_time_picker_type_start or show_time_picker_type_end just before showTimePicker.
     * It picks the picker title and decides which text the chosen date fills. -1 means none, and
     * showTimePicker then returns without showing anything.
     */
    private var _showTimePickerType = -1

    /**
     * These start at -1 and reach the presenter unchanged through the getters; updateTime puts
     * both times back to -1 for an option whose value is -1.
     */
    private var _catalogFirstId = -1
    private var _startTime = -1L
    private var _endTime = -1L
    /**
     * Page the presenter will request next; 1 means the list is replaced rather than appended.
     */
    private var _pn = 1

    /**
     * Last page whose list arrived successfully. Load-more asks for the page after it.
     */
    private var _loadedPn = 1

    /**
     * Date-panel position that was selected before "自定义" was tapped, kept so reopening the panel
     * without completing a custom range restores that selection; -1 means nothing is cached.
     */
    private var _tempSuspensionSelectPosition = -1

    /**
     * 下拉刷新
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        // Resetting to page 1 here means every filter change, the initial load and the pull
        // gesture all reload from the first page.
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetLookWelfareDetails()
        }
    }

    //--------------------------------------method----------------------------------------------------------
    override fun onBackPressed() {
        // Back first closes whichever filter panel is open, and only finishes the activity when
        // neither is visible. The panels' dimmed backgrounds also call onBackPressed, so tapping
        // outside a panel closes it the same way.
        when {
            isSuspensionFilterCatalogFirstViewShow() -> {
                hideSuspensionFilterCatalogFirstView()
            }
            isSuspensionFilterDateViewShow() -> {
                hideSuspensionFilterDateView()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }
    //--------------------------------------implements------------------------------------------------------
    override fun createPresenter(): LookWelfareDetailsPresenter = LookWelfareDetailsPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The list, refresh layout and click handlers are wired before setupDefault writes the default
     * labels. The first load is posted to the SwipeRefreshLayout, so it runs on a later
     * main-thread pass rather than inside createLater.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_look_welfare_details), "消费大福利", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, true)
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        setupDefault()

        findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_look_welfare_details

    /**
     * The presenter reads filter state through these getters, so a request uses whatever the
     * fields hold at the moment it reads them.
     */
    override fun getCatalogFirstId(): Int = _catalogFirstId

    override fun getStartTime(): Long = _startTime

    override fun getEndTime(): Long = _endTime

    override fun getPn(): Int = _pn

    /**
     * The total is saved even when data is null, because load-more compares it with the loaded row
     * count. A total of 0 switches the root to a white background, where the empty view shows; any
     * other total uses the grey app background.
     */
    override fun onGetLookWelfareDetailsSuccess(data: LookWelfareDetailsBean?, total: Int) {
        _total = total
        data?.summary?.apply {
            setSuspensionTextValue(friendConsumeFee, accountFrozenFee, accumulativeRebateFee)
        }

        if (_total == 0) {
            findViewById<RelativeLayout>(R.id.root_look_welfare_details)?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            findViewById<RelativeLayout>(R.id.root_look_welfare_details)?.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * A null list becomes an empty list, so on page 1 the adapter is still cleared and the empty
     * view can show.
     */
    override fun onGetLookWelfareDetailsListSuccess(list: List<LookWelfareDetailsAdapter.Bean>?) {
        val dataList = mutableListOf<LookWelfareDetailsAdapter.Bean>()
        list?.let { dataList.addAll(it) }
        // _loadedPn moves only when a list arrives. After a failed load-more it stays behind, so
        // the next attempt asks for the same page again.
        _loadedPn = getPn()

        if (getPn() == 1) {
            mAdapter.setList(dataList)
        } else {
            mAdapter.addData(dataList)
        }
    }

    /**
     * Only page 1 drives the swipe spinner; later pages rely on the adapter's load-more footer.
     * The check avoids setting the spinner again while a pull gesture already shows it.
     */
    override fun showLoading() {
        if (getPn() == 1) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing == true) {
                //正在刷新
            } else {
                findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing = true
            }
        }
    }

    /**
     * Both indicators are cleared here, because the same request path serves refresh and
     * load-more.
     */
    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_look_welfare_details)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView?>(R.id.rv_look_welfare_details)?.apply {
            // Items get 10dp gaps, 15dp side margins, top spacing and a 30dp gap after the last
            // item.
            val mainLinearItemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            mainLinearItemDecoration.apply {
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setTopSpacing(true)
                setBottomEdgeSpacing(resources.getDimension(R.dimen.dp_30).toInt())
            }
            addItemDecoration(mainLinearItemDecoration)
            layoutManager = LinearLayoutManager(this@LookWelfareDetailsActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        // Rows with itemType 162 are not counted against the server total. With _total 25 and 20
        // countable rows loaded, the next page is requested; with 25 loaded, loadMoreEnd stops
        // further loading.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            //如果当前页面加载到的数据量小于总量，才会去加载数据（类型162的条目不计入）
            val size = mAdapter.data.filter {
                it.itemType != 162
            }.size

            if (_total > size) {
                // Set the next page before the request, because the presenter reads the page
                // through getPn().
                _pn = _loadedPn + 1
                mPresenter?.httpGetLookWelfareDetails()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // This layout shows whenever the adapter's data is empty.
        mAdapter.setEmptyView(R.layout.view_empty_data)
    }

    private fun initEvent() {
        // Opening one panel hides the other first, so at most one overlay is visible at a time.
        findViewById<LinearLayoutCompat?>(R.id.btn_look_welfare_details_select_catalog_first)?.setOnClickListener {
            hideSuspensionFilterDateView()
            showSuspensionFilterCatalogFirstTitleView()
        }

        findViewById<LinearLayoutCompat?>(R.id.btn_look_welfare_details_select_date)?.setOnClickListener {
            hideSuspensionFilterCatalogFirstView()
            showSuspensionFilterDateView()
        }
    }

    /**
     * The bare setupDefault() call in createLater reaches this member function, while the call
     * chained on TimePickerBuilder uses the imported extension. Before any data arrives, this
     * shows three zero amounts and "全部" on both filter buttons.
     */
    private fun setupDefault() {
        //初始化悬停金额
        setSuspensionTextValue()
        //初始化一级分类
        setSuspensionCatalogFirstIdTitle("全部")
        //初始化日期
        setSuspensionDateTitle("全部")
    }

    /**
     * 设置：悬停金额
     */
    private fun setSuspensionTextValue(consumeMoney: Int = 0, freezeMoney: Int = 0, rebateMoney: Int = 0) {
        // Every amount goes through ValueUtil.money_points_transition; the zero defaults let
        // setupDefault call this with no arguments.
        val resultText = "好友总消费:${ValueUtil.money_points_transition(consumeMoney)}     冻结金额:${ValueUtil.money_points_transition(freezeMoney)}     返利金额:${ValueUtil.money_points_transition(rebateMoney)}"
        findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_suspension)?.text = resultText
    }

    /**
     * 设置：悬停一级分类文本
     */
    private fun setSuspensionCatalogFirstIdTitle(str: String) {
        findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_select_catalog_first)?.text = str
    }

    /**
     * 设置：悬停日期文本
     */
    private fun setSuspensionDateTitle(str: String) {
        findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_select_date)?.text = str
    }

    /**
     * 显示根据一级分类选择框
     */
    private fun showSuspensionFilterCatalogFirstTitleView() {
        // The background tap calls onBackPressed, which hides this panel because it is the visible
        // one. The arrow's selected state marks the panel as open, and the hide method clears it.
        if (mSuspensionCatalogFirstView == null) {
            mSuspensionCatalogFirstView = findViewById<ViewStub>(R.id.vs_look_welfare_details_catalog_first)?.inflate()
            mSuspensionCatalogFirstView?.findViewById<View>(R.id.v_look_welfare_details_suspension_catalog_first_bg)?.setOnClickListener {
                onBackPressed()
            }
            initSuspensionCatalogFirstRecyclerView()
        }
        findViewById<AppCompatImageView?>(R.id.iv_look_welfare_details_choose_arrow_catalog_first)?.isSelected = true
        mSuspensionCatalogFirstView?.visibility = View.VISIBLE
    }

    /**
     * 隐藏根据一级分类选择框
     */
    private fun hideSuspensionFilterCatalogFirstView() {
        mSuspensionCatalogFirstView?.visibility = View.GONE
        findViewById<AppCompatImageView?>(R.id.iv_look_welfare_details_choose_arrow_catalog_first)?.isSelected = false
    }

    /**
     * A null view means the panel was never opened, which counts as not shown.
     */
    private fun isSuspensionFilterCatalogFirstViewShow(): Boolean = mSuspensionCatalogFirstView != null && mSuspensionCatalogFirstView?.visibility == View.VISIBLE

    /**
     * 显示根据查看日期选择框
     */
    private fun showSuspensionFilterDateView() {
        if (mSuspensionDateView == null) {
            mSuspensionDateView = findViewById<ViewStub>(R.id.vs_look_welfare_details_date)?.inflate()
            mSuspensionDateView?.findViewById<View>(R.id.v_look_welfare_details_suspension_date_bg)?.setOnClickListener {
                onBackPressed()
            }
            initSuspensionDateRecyclerView()
        }
        // If a custom range was started but not completed, this restores the earlier selection and
        // the chooser visibility that belongs to it, then clears the cache so the restore runs
        // only once.
        if (_tempSuspensionSelectPosition != -1) {
            //有缓存数据 则需要切换到上一次选择的数据 并且移除缓存数据
            mSuspensionDateAdapter.apply {
                if (getItem(_tempSuspensionSelectPosition).isCustomize) {
                    showSuspensionChooseTime()
                } else {
                    hideSuspensionChooseTime()
                }

                selectPosition = _tempSuspensionSelectPosition

                _tempSuspensionSelectPosition = -1
            }
        }
        findViewById<AppCompatImageView?>(R.id.iv_look_welfare_details_choose_arrow_date)?.isSelected = true
        mSuspensionDateView?.visibility = View.VISIBLE
    }

    /**
     * 隐藏根据查看日期选择框
     */
    private fun hideSuspensionFilterDateView() {
        mSuspensionDateView?.visibility = View.GONE
        findViewById<AppCompatImageView?>(R.id.iv_look_welfare_details_choose_arrow_date)?.isSelected = false
    }

    private fun isSuspensionFilterDateViewShow(): Boolean = mSuspensionDateView != null && mSuspensionDateView?.visibility == View.VISIBLE

    /**
     * 初始化根据一级分类选择置悬浮框RecyclerView 并填充数据
     */
    private fun initSuspensionCatalogFirstRecyclerView() {
        makeSuspensionCatalogFirstDataList()

        // Catalog options are laid out in a four-column grid with 10dp spacing.
        val layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        val gridSpacingItemDecoration = GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_10).toInt(), true)

        mSuspensionCatalogFirstView?.findViewById<RecyclerView?>(R.id.rv_look_welfare_details_suspension_catalog_first)?.apply {
            this.layoutManager = layoutManager
            addItemDecoration(gridSpacingItemDecoration)
            adapter = mSuspensionCatalogFirstAdapter
        }

        // Picking a catalog closes the panel, shows the label on the filter button, stores the id
        // and reloads from page 1.
        mSuspensionCatalogFirstAdapter.setOnItemClickListener { _, _, position ->
            mSuspensionCatalogFirstAdapter.selectPosition = position
            val selectItem = mSuspensionCatalogFirstAdapter.getItem(position)

            hideSuspensionFilterCatalogFirstView()

            setSuspensionCatalogFirstIdTitle(selectItem.label)
            //更新一级分类id 并执行接口请求
            _catalogFirstId = selectItem.value
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * 初始化根据查看日期选择置悬浮框RecyclerView 并填充数据
     */
    private fun initSuspensionDateRecyclerView() {
        makeSuspensionDateDataList()
        val layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        val gridSpacingItemDecoration = GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_10).toInt(), true)

        mSuspensionDateView?.findViewById<RecyclerView?>(R.id.rv_look_welfare_details_suspension_date)?.apply {
            this.layoutManager = layoutManager
            addItemDecoration(gridSpacingItemDecoration)
            adapter = mSuspensionDateAdapter
        }

        // Tapping "自定义" only reveals the range chooser and does not request anything. Any other
        // option commits its range, closes the panel and reloads.
        mSuspensionDateAdapter.setOnItemClickListener { _, _, position ->
            val selectItem = mSuspensionDateAdapter.getItem(position)

            if (selectItem.isCustomize) {
                //说明是自定义数据
                //缓存一下上一次选中的position
                _tempSuspensionSelectPosition = mSuspensionDateAdapter.selectPosition

                showSuspensionChooseTime()
            } else {
                hideSuspensionFilterDateView()
                hideSuspensionChooseTime()
                _tempSuspensionSelectPosition = -1

                setSuspensionDateTitle(selectItem.label)
                //更新日期范围 并执行接口请求
                updateTime(selectItem)
                mOnRefreshListener.onRefresh()
            }

            // Setting selectPosition after the branch lets the cache above capture the previous
            // position before it is overwritten.
            mSuspensionDateAdapter.selectPosition = position
        }
    }

    /**
     * Today's midnight comes from formatting the current time to a date string and parsing it
     * back. The end is that midnight plus 86,400,000 ms minus 1000, which is 23:59:59 today. For
     * "近7日" (value 6) the start is midnight six days earlier, so the range spans seven calendar
     * days including today.
     */
    private fun updateTime(bean: InvitePoliteSuspensionFilterAdapterBean) {
        if (bean.value == -1) {
            _startTime = -1
            _endTime = -1
        } else {
            val today = TimeUtils.getDateTimerToString(System.currentTimeMillis(), date_format)
            val todayLong = TimeUtils.getStringToDateTimer(today, date_format)

            _endTime = (todayLong + 1000 * 60 * 60 * 24) - 1000
            _startTime = todayLong - bean.value * 1000L * 60 * 60 * 24
        }
    }

    /**
     * 制作：悬停一级分类列表数据
     */
    private fun makeSuspensionCatalogFirstDataList() {
        // Options come from the launching intent's extras; without that list the panel offers only
        // "全部". A null catalog name becomes an empty label.
        val beanList = intent.extras?.getParcelableArrayList<InvitePoliteWelfareRebateRatioBean>(parameter_catalog_first_list_bean)

        val dataList = mutableListOf<InvitePoliteSuspensionFilterAdapterBean>()
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("全部", isSelect = true))
        beanList?.forEach { b ->
            val bean = InvitePoliteSuspensionFilterAdapterBean(b.catalogFirstName ?: "", b.catalogFirstId)
            dataList.add(bean)
        }

        mSuspensionCatalogFirstAdapter.setList(dataList)
    }

    /**
     * 制作：悬停日期数据列表数据
     */
    private fun makeSuspensionDateDataList() {
        // The values 0, 6 and 29 are the days updateTime subtracts from today's midnight, so each
        // range includes today.
        val dataList = mutableListOf<InvitePoliteSuspensionFilterAdapterBean>()
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("全部", isSelect = true))
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("今日", 0))
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("近7日", 6))
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("近30日", 29))
        dataList.add(InvitePoliteSuspensionFilterAdapterBean("自定义", isCustomize = true))

        mSuspensionDateAdapter.setList(dataList)
    }

    //-------------自定义部分日期start
    /**
     * 显示自定义时间选择器
     */
    private fun showSuspensionChooseTime() {
        // The chooser is prefilled with the committed range; -1 shows as empty text.
        setChooseTimeStartTextValue(getStartTime())
        setChooseTimeEndTextValue(getEndTime())

        mSuspensionDateView?.findViewById<View?>(R.id.cl_look_welfare_details_suspension_date_choose_time)?.visibility = View.VISIBLE

        // Listeners are set again each time the chooser shows; setOnClickListener replaces the
        // previous one, so handlers do not pile up.
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_start)?.setOnClickListener {
            mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_start_arrow)?.isSelected = true
            //显示开始时间
            _showTimePickerType = show_time_picker_type_start
            showTimePicker()
        }

        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_end)?.setOnClickListener {
            mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_end_arrow)?.isSelected = true
            //显示结束时间
            _showTimePickerType = show_time_picker_type_end
            showTimePicker()
        }

        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_cancel)?.setOnClickListener {
            //退出时间选择框
            hideSuspensionFilterDateView()
        }

        // Either empty date gives -1 and an error message. Otherwise the presenter's
        // checkTimeQualified decides, and only an accepted range is committed, titled as "start -
        // end" and reloaded. The cache is cleared so reopening keeps "自定义" selected.
        mSuspensionDateView?.findViewById<View>(R.id.btn_look_welfare_details_suspension_date_choose_time_complete)?.setOnClickListener {
            val startTime = getChooseTimeStartTextValueLong()
            val endTime = getChooseTimeEndTextValueLong()

            if (startTime == -1L || endTime == -1L) {
                showError("请选择日期")
            } else {
                if (mPresenter?.checkTimeQualified(startTime, endTime) == true) {
                    hideSuspensionFilterDateView()

                    _startTime = getChooseTimeStartTextValueLong()
                    _endTime = getChooseTimeEndTextValueLong()

                    setSuspensionDateTitle("${TimeUtils.getDateTimerToString(getStartTime(), date_format)} - ${TimeUtils.getDateTimerToString(getEndTime(), date_format)}")
                    mOnRefreshListener.onRefresh()

                    _tempSuspensionSelectPosition = -1
                }
            }
        }
    }

    private fun hideSuspensionChooseTime() {
        mSuspensionDateView?.findViewById<View?>(R.id.cl_look_welfare_details_suspension_date_choose_time)?.visibility = View.GONE
    }

    private fun showTimePicker() {
        val title = when (_showTimePickerType) {
            show_time_picker_type_start -> "请选择开始日期"
            show_time_picker_type_end -> "请选择结束日期"
            else -> ""
        }
        // An unexpected picker type leaves the title empty, and no picker is shown.
        if (title.isEmpty()) return

        TimePickerBuilder(this) { date, _ ->
            when (_showTimePickerType) {
                show_time_picker_type_start -> {
                    setChooseTimeStartTextValue(date.time)
                }
                show_time_picker_type_end -> {
                    setChooseTimeEndTextValue(date.time)
                }
            }
        }.setupDefault().apply {
            // Only the year, month and day columns are shown. The picker is attached to this
            // screen's root view, and dismissing it clears both arrow highlights.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setDecorView(findViewById<RelativeLayout>(R.id.root_look_welfare_details))
            build().apply {
                setTitleText(title)
                setOnDismissListener {
                    mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_start_arrow)?.isSelected = false
                    mSuspensionDateView?.findViewById<AppCompatImageView>(R.id.iv_look_welfare_details_suspension_date_choose_time_end_arrow)?.isSelected = false
                }
                show(true)
            }
        }
    }

    /**
     * 设置：自定义开始时间文本
     */
    private fun setChooseTimeStartTextValue(time: Long) {
        // The text view also holds the custom choice: the matching getter parses it back, so
        // whatever is shown here is what gets committed.
        mSuspensionDateView?.findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_suspension_date_choose_time_start_date)?.text = if (time == -1L) {
            ""
        } else {
            TimeUtils.getDateTimerToString(time, date_format)
        }
    }

    /**
     * 获取：自定义开始时间长整型
     */
    private fun getChooseTimeStartTextValueLong(): Long {
        // Empty text gives -1, and any other text gives midnight of that date.
        val time = mSuspensionDateView?.findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_suspension_date_choose_time_start_date)?.text?.toString() ?: ""
        return if (time.isEmpty()) {
            -1
        } else {
            TimeUtils.getStringToDateTimer(time, date_format)
        }
    }

    /**
     * 设置：自定义结束时间文本
     */
    private fun setChooseTimeEndTextValue(time: Long) {
        mSuspensionDateView?.findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_suspension_date_choose_time_end_date)?.text = if (time == -1L) {
            ""
        } else {
            TimeUtils.getDateTimerToString(time, date_format)
        }
    }

    /**
     * 获取：自定义结束时间长整型
     */
    private fun getChooseTimeEndTextValueLong(): Long {
        val time = mSuspensionDateView?.findViewById<AppCompatTextView?>(R.id.tv_look_welfare_details_suspension_date_choose_time_end_date)?.text?.toString() ?: ""
        return if (time.isEmpty()) {
            -1
        } else {
            // Moves the end date to the last second of its day: midnight T becomes T + 86,399,000
            // ms.
            TimeUtils.getStringToDateTimer(time, date_format) + (1000 * 60 * 60 * 24) - 1000
        }
    }
    //-------------自定义部分日期end

    companion object {
        /**
         * Extras key for the catalog list read by makeSuspensionCatalogFirstDataList; it is public
         * so the launching code can use the same key.
         */
        const val parameter_catalog_first_list_bean = "parameter_catalog_first_list_bean"

        /**
         * 格式化日期格式
         */
        private const val date_format = "yyyy-MM-dd"

        /**
         * 时间选择器类型：开始日期
         */
        private const val show_time_picker_type_start = 161

        /**
         * 时间选择器类型：结束日期
         */
        private const val show_time_picker_type_end = 162
    }
}
