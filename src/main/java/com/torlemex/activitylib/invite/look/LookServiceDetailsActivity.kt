/*
 * Shows a paged list of invite records with an invited-friends count, filtered by a date range
 * picked in a floating panel inflated from a ViewStub. A refresh sets _pn to 1 and asks the
 * presenter to fetch. The paging and date state (_pn, _startTime, _endTime) is exposed through the
 * contract getters. Replies arrive in two callbacks: one for the total and summary, one for the
 * rows of the page. Load-more compares loaded rows with that total and requests the page after
 * _loadedPn. The filter panel sets _startTime and _endTime from preset day offsets or two date
 * pickers, then starts a refresh; -1 in both means no date bound.
 */
package com.torlemex.activitylib.invite.look

import android.view.View
import android.view.ViewGroup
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
import com.torlemex.activitylib.api.LookServiceDetailsBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapter
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapterBean
import com.torlemex.activitylib.invite.look.adapter.LookServiceDetailsAdapter
import com.torlemex.activitylib.invite.look.mvp.LookServiceDetailsContract
import com.torlemex.activitylib.invite.look.mvp.LookServiceDetailsPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.GridSpacingItemDecoration
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors

/**
 * 查看免费享服务 页面
 */
@Route(path = "/activity/activity/look_service_details")
class LookServiceDetailsActivity : BaseMvpActivity<LookServiceDetailsContract.View, LookServiceDetailsPresenter>(),
    LookServiceDetailsContract.View {

    companion object {
        /**
         * Day-precision pattern used both to show dates and to parse them back into milliseconds,
         * so any parsed value carries no time of day.
         */
        private const val date_format = "yyyy-MM-dd"
        /**
         * Codes stored in _showTimePickerType so the shared picker callback knows which field to
         * fill; any other value makes showTimePicker return without opening.
         */
        private const val show_time_picker_type_start = 161
        private const val show_time_picker_type_end = 162
    }

    /**
     * These getters hand the current query to the presenter; -1 start and end means the whole
     * range, as set by updateTime.
     */
    override fun getStartTime(): Long = _startTime
    override fun getEndTime(): Long = _endTime
    override fun getPn(): Int = _pn

    /**
     * Total from the last summary reply; load-more stops once the counted rows reach it.
     */
    private var _total = 0
    /**
     * Null until the filter panel is first opened and the stub inflated.
     */
    private var mSuspensionView : View? = null
    private val mAdapter by lazy { LookServiceDetailsAdapter() }
    private val mSuspensionAdapter by lazy { InvitePoliteSuspensionFilterAdapter() }
    /**
     * Stays -1 until a start or end field is tapped.
     */
    private var _showTimePickerType = -1
    private var _startTime = -1L
    private var _endTime = -1L
    /**
     * Page to request next; each refresh resets it to 1, and load-more sets it from _loadedPn.
     */
    private var _pn = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1
    /**
     * Grid position to restore when the panel is reopened after "自定义" was tapped but not
     * confirmed; -1 means nothing pending.
     */
    private var _tempSuspensionSelectPosition = -1
    /**
     * Used for pull-to-refresh, the first load and every filter change; resetting to page 1 makes
     * the list callback replace the rows instead of appending.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetLookServiceDetails()
        }
    }

    /**
     * While the filter panel is visible, back only closes it; the panel's background tap also
     * routes here.
     */
    override fun onBackPressed() {
        if (isSuspensionFilterViewShow()) {
            hideSuspensionFilterView()

        } else {
            super.onBackPressed()
        }
    }

    override fun createPresenter(): LookServiceDetailsPresenter {
        return LookServiceDetailsPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Listeners, adapter and default header text are set before the first load. The load is posted
     * to the refresh view, so it runs on a later pass of the message queue. If that view is
     * absent, no initial load happens.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            toolbarView = findViewById<ToolbarNavigationView>(R.id.toolbar_look_service_details),
            title = "免费享服务",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black
        )

        initSwipeRefreshLayout()
        initRecycler()
        initEvent()

        setupDefault()

        findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_look_service_details

    /**
     * The summary label changes only when a summary is present; otherwise it keeps its last value.
     * A total of 0 turns the root white, any other total the grey app background.
     */
    override fun onGetLookServiceDetailsSuccess(
        data: LookServiceDetailsBean?,
        total: Int
    ) {
        _total = total

        data?.summary?.let { setSuspensionTextValue(it.feeInviteSummary) }

        if (_total == 0) {
            findViewById<RelativeLayout>(R.id.root_look_service_details)?.run {
                setBackgroundColor(ContextCompat.getColor(this@LookServiceDetailsActivity, android.R.color.white))
            }

        } else {
            findViewById<RelativeLayout>(R.id.root_look_service_details)?.run {
                setBackgroundColor(ContextCompat.getColor(this@LookServiceDetailsActivity, R.color.bg_app_color_F1F5F6))
            }

        }
    }

    /**
     * A null list is treated as empty. _loadedPn records the page that actually arrived, so the
     * next load-more continues from it. Page 1 replaces the adapter data; later pages append.
     */
    override fun onGetLookServiceDetailsListSuccess(
        list: List<LookServiceDetailsBean.InviteDetailsList>?
    ) {
        val tempList = mutableListOf<LookServiceDetailsBean.InviteDetailsList>().apply {
            list?.let { addAll(it) }
        }
        _loadedPn = getPn()

        if (getPn() == 1) {
            mAdapter.setList(tempList)

        } else {
            mAdapter.addData(tempList)
        }
    }

    /**
     * The spinner is started only for first-page loads, and not again when a pull gesture has
     * already started it.
     */
    override fun showLoading() {
        if (getPn()== 1 && findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.isRefreshing != true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.isRefreshing = true
        }
    }

    /**
     * Each call both stops the spinner and returns the load-more footer to idle.
     */
    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.isRefreshing != false) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_look_service_details)?.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_look_service_details)?.run {
            // 10dp between rows, 15dp side margins, spacing above the first row and 30dp below the
            // last.
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
                setTopSpacing(true)
                setBottomEdgeSpacing(resources.getDimension(R.dimen.dp_30).toInt())
            })

            layoutManager = LinearLayoutManager(this@LookServiceDetailsActivity, RecyclerView.VERTICAL, false)

            adapter = mAdapter
        }

        mAdapter.loadMoreModule.run {
            // Example: total 25 and the adapter holds 20 rows plus one of type 163, so count is 20
            // and 25 > 20; with _loadedPn 1 page 2 is requested. With 25 counted rows loadMoreEnd
            // is called instead.
            setOnLoadMoreListener {
                // items of type 163 are not counted against the total
                var count = 0
                mAdapter.data.forEach {
                    if (it.itemType != 163) count++
                }

                if (_total > count) {
                    _pn = _loadedPn + 1
                    mPresenter?.httpGetLookServiceDetails()

                } else {
                    loadMoreEnd()
                }
            }
        }

        // Shown by the adapter whenever its data list is empty.
        mAdapter.setEmptyView(R.layout.view_empty_data)
    }

    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.btn_look_service_details_select)?.setOnClickListener {
            showSuspensionFilterView()
        }
    }

    /**
     * Header state before any reply: count 0 and the "全部" range title.
     */
    private fun setupDefault() {
        setSuspensionTextValue()
        setSuspensionDateTitle("全部")
    }

    private fun setSuspensionTextValue(total: Int = 0) {
        findViewById<AppCompatTextView>(R.id.tv_look_service_details_suspension)?.text = "邀请好友数:$total"
    }

    private fun setSuspensionDateTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tv_look_service_details_select_date)?.text = title
    }

    /**
     * The first call inflates the stub, wires the background to onBackPressed and builds the grid.
     */
    private fun showSuspensionFilterView() {
        if (mSuspensionView == null) {
            mSuspensionView = findViewById<ViewStub>(R.id.vs_look_service_details)?.inflate()

            mSuspensionView?.findViewById<View>(R.id.v_look_service_details_suspension_bg)?.setOnClickListener {
                onBackPressed()
            }

            initSuspensionRecyclerView()
        }

        // Restores the choice left before an unconfirmed "自定义" tap. Example: "全部" (0) was selected
        // and "自定义" (4) tapped, then cancelled; on reopening item 0 is not custom, so the date
        // fields hide and the selection returns to 0.
        if (_tempSuspensionSelectPosition != -1) {
            if (mSuspensionAdapter.getItem(_tempSuspensionSelectPosition).isCustomize) {
                showSuspensionChooseTime()

            } else {
                hideSuspensionChooseTime()
            }

            mSuspensionAdapter.selectPosition = _tempSuspensionSelectPosition

            _tempSuspensionSelectPosition = -1
        }

        // The arrow's selected state mirrors whether the panel is shown.
        findViewById<AppCompatImageView>(R.id.iv_look_service_details_choose_arrow)?.isSelected = true

        mSuspensionView?.visibility = View.VISIBLE
    }

    private fun hideSuspensionFilterView() {
        mSuspensionView?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.iv_look_service_details_choose_arrow)?.isSelected = false
    }

    private fun isSuspensionFilterViewShow(): Boolean {
        // False before the first inflation, when no panel exists.
        return mSuspensionView != null && mSuspensionView?.visibility == View.VISIBLE
    }

    private fun initSuspensionRecyclerView() {
        makeSuspensionDataList()

        // Four columns, with 10dp spacing that also applies to the outer edges.
        val gridLayoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val gridSpacingItemDecoration = GridSpacingItemDecoration(
            gridLayoutManager.spanCount,
            resources.getDimension(R.dimen.dp_10).toInt(),
            true
        )

        mSuspensionView?.findViewById<RecyclerView>(R.id.rv_look_service_details_suspension)?.run {
            layoutManager = gridLayoutManager
            addItemDecoration(gridSpacingItemDecoration)
            adapter = mSuspensionAdapter
        }

        mSuspensionAdapter.run {
            // A custom tap keeps the panel open with the date fields and saves the old selection
            // first, which is why selectPosition is read before it is overwritten at the end. A
            // preset tap closes the panel, sets the title and range, and refreshes.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)

                if (item.isCustomize) {
                    _tempSuspensionSelectPosition = selectPosition

                    showSuspensionChooseTime()

                } else {
                    hideSuspensionFilterView()

                    hideSuspensionChooseTime()

                    _tempSuspensionSelectPosition = -1

                    setSuspensionDateTitle(item.label)

                    updateTime(item)

                    mOnRefreshListener.onRefresh()
                }

                selectPosition = position
            }
        }
    }

    /**
     * value is the number of days before today. Formatting now with the day-only pattern and
     * parsing it back strips the time of day. Example "近7日", value 6: start is today's start minus
     * 6 × 86,400,000 ms, end is today's start plus 86,399,000 ms, seven days in all. "今日" (0)
     * covers only today.
     */
    private fun updateTime(bean: InvitePoliteSuspensionFilterAdapterBean) {
        if (bean.value == -1) {
            _startTime = -1

            _endTime = -1

        } else {
            val current = TimeUtils.getDateTimerToString(System.currentTimeMillis(), date_format)

            val start = TimeUtils.getStringToDateTimer(current, date_format)

            // last second of today
            _endTime = start + (86400000 - 1000)

            _startTime = start - bean.value * 86400000L
        }
    }

    private fun makeSuspensionDataList() {
        mutableListOf<InvitePoliteSuspensionFilterAdapterBean>().run {
            // "全部" sets no value, so it relies on the bean's default; updateTime treats -1 as
            // unbounded.
            add(InvitePoliteSuspensionFilterAdapterBean(label = "全部", isSelect = true))
            add(InvitePoliteSuspensionFilterAdapterBean(label = "今日", value = 0))
            // Offsets 6 and 29 include today, giving 7 and 30 calendar days.
            add(InvitePoliteSuspensionFilterAdapterBean(label = "近7日", value = 6))
            add(InvitePoliteSuspensionFilterAdapterBean(label = "近30日", value = 29))
            // The custom item never reaches updateTime; its range is committed only by the
            // complete button.
            add(InvitePoliteSuspensionFilterAdapterBean(label = "自定义", isCustomize = true))

            mSuspensionAdapter.setList(this)
        }
    }

    /**
     * The fields are filled from the current range, blank where it is -1. Click listeners are set
     * again on each call, replacing the earlier ones.
     */
    private fun showSuspensionChooseTime() {
        setChooseTimeStartTextValue(getStartTime())

        setChooseTimeEndTextValue(getEndTime())

        mSuspensionView?.findViewById<View>(R.id.cl_look_service_details_suspension_choose_time)?.visibility = View.VISIBLE

        mSuspensionView?.findViewById<View>(R.id.btn_look_service_details_suspension_choose_time_start)?.setOnClickListener {
            mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_service_details_suspension_choose_time_start_arrow)?.isSelected = true

            _showTimePickerType = show_time_picker_type_start

            showTimePicker()
        }

        mSuspensionView?.findViewById<View>(R.id.btn_look_service_details_suspension_choose_time_end)?.setOnClickListener {
            mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_service_details_suspension_choose_time_end_arrow)?.isSelected = true

            _showTimePickerType = show_time_picker_type_end

            showTimePicker()
        }

        mSuspensionView?.findViewById<View>(R.id.btn_look_service_details_suspension_choose_time_cancel)?.setOnClickListener {
            hideSuspensionFilterView()
        }

        // The range is read back from the field text, not from the picker. The end is pushed to
        // the last second of its day.
        mSuspensionView?.findViewById<View>(R.id.btn_look_service_details_suspension_choose_time_complete)?.setOnClickListener {
            val start = getChooseTimeStartTextValueLong()
            val end = getChooseTimeEndTextValueLong()

            // Both fields must hold a date before the presenter check runs.
            if (start == -1L || end == -1L) {
                showError("请选择日期")

            } else {
                // When the check does not return true, the panel stays open and the range is left
                // unchanged.
                if (mPresenter?.checkTimeQualified(start, end) == true) {
                    hideSuspensionFilterView()

                    _startTime = getChooseTimeStartTextValueLong()

                    _endTime = getChooseTimeEndTextValueLong()

                    setSuspensionDateTitle(
                        TimeUtils.getDateTimerToString(getStartTime(), date_format) + " - " + TimeUtils.getDateTimerToString(
                            getEndTime(),
                            date_format
                        )
                    )

                    mOnRefreshListener.onRefresh()

                    // Clears the pending restore, so reopening keeps "自定义" selected.
                    _tempSuspensionSelectPosition = -1
                }
            }
        }

    }

    private fun hideSuspensionChooseTime() {
        mSuspensionView?.findViewById<View>(R.id.cl_look_service_details_suspension_choose_time)?.visibility = View.GONE
    }

    private fun showTimePicker() {
        val title = when (_showTimePickerType) {
            show_time_picker_type_start -> {
                "请选择开始日期"
            }
            show_time_picker_type_end -> {
                "请选择结束日期"
            }
            else -> {
                ""
            }
        }

        // An unknown picker type gives an empty title and no picker.
        if (title.isEmpty()) return

        // The picker only writes the chosen date into a text field; the query range changes on
        // complete.
        TimePickerBuilder(this@LookServiceDetailsActivity) { date, v ->
            when (_showTimePickerType) {
                show_time_picker_type_start -> {
                    setChooseTimeStartTextValue(date.time)
                }
                show_time_picker_type_end -> {
                    setChooseTimeEndTextValue(date.time)
                }
            }
        }
            .setupDefault()
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDecorView(findViewById<ViewGroup>(R.id.root_look_service_details))
            .build()
            .apply {
                setTitleText(title)

                // Dismissing the picker clears both arrows, whichever field opened it.
                setOnDismissListener {
                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_service_details_suspension_choose_time_start_arrow)
                        ?.isSelected = false

                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_service_details_suspension_choose_time_end_arrow)
                        ?.isSelected = false
                }

                show(true)
            }
    }

    private fun setChooseTimeStartTextValue(value: Long) {
        // -1 becomes blank text, which the matching getter turns back into -1.
        mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_service_details_suspension_choose_time_start_date)?.text = if (value == -1L) "" else TimeUtils.getDateTimerToString(value, date_format)
    }

    private fun getChooseTimeStartTextValueLong(): Long {
        val value = mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_service_details_suspension_choose_time_start_date)?.text?.toString() ?: ""

        // Blank text gives -1; otherwise the parsed start of the shown day.
        return if (value.isEmpty()) -1 else TimeUtils.getStringToDateTimer(value, date_format)
    }

    private fun setChooseTimeEndTextValue(value: Long) {
        mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_service_details_suspension_choose_time_end_date)?.text = if (value == -1L) "" else TimeUtils.getDateTimerToString(
            value,
            date_format
        )
    }

    private fun getChooseTimeEndTextValueLong(): Long {
        val value = mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_service_details_suspension_choose_time_end_date)?.text?.toString() ?: ""

        // last second of the chosen day
        return if (value.isEmpty()) -1 else TimeUtils.getStringToDateTimer(value, date_format) + (86400000 - 1000)
    }
}
