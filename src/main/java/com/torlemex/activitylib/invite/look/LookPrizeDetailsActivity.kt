/*
 * Shows a paged list of invite reward records with a summary line and a date-range filter, loading
 * data through LookPrizeDetailsPresenter. A refresh resets the page to 1 and calls the presenter.
 * The presenter's callbacks fill the summary, the background and the adapter, and the load-more
 * listener asks for the page after the last one that arrived until the counted rows reach the
 * reported total. The filter panel is a ViewStub inflated on first open; choosing a preset or
 * completing a custom range writes _startTime and _endTime and then triggers the same refresh.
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
import com.torlemex.activitylib.api.LookPrizeDetailsBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapter
import com.torlemex.activitylib.invite.adapter.InvitePoliteSuspensionFilterAdapterBean
import com.torlemex.activitylib.invite.look.adapter.LookPrizeDetailsAdapter
import com.torlemex.activitylib.invite.look.mvp.LookPrizeDetailsContract
import com.torlemex.activitylib.invite.look.mvp.LookPrizeDetailsPresenter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.GridSpacingItemDecoration

/**
 * describe:  邀请好友奖励明细
 */
@Route(path = "/activity/activity/look_prize_details")
class LookPrizeDetailsActivity :
    BaseMvpActivity<LookPrizeDetailsContract.View, LookPrizeDetailsPresenter>(),
    LookPrizeDetailsContract.View {

    /**
     * The date pattern is used both to print and to parse dates, so formatting and then parsing
     * drops the time of day. The two integer tags only tell showTimePicker which field a picked
     * date belongs to.
     */
    companion object {
        private const val date_format = "yyyy-MM-dd"
        private const val show_time_picker_type_start = 161
        private const val show_time_picker_type_end = 162
    }

    /**
     * Holds the reward rows; page 1 replaces its data and later pages append to it.
     */
    private val mAdapter by lazy {
        LookPrizeDetailsAdapter()
    }

    //筛选弹框
    private var _total: Int = 0
    /**
     * Backs the four-column preset grid; its selectPosition marks the highlighted choice and can
     * be restored from _tempSuspensionSelectPosition.
     */
    private val mSuspensionAdapter by lazy {
        InvitePoliteSuspensionFilterAdapter()
    }
    /**
     * Stays null until the panel is first opened, so every lookup inside the panel is null-safe
     * and does nothing before that.
     */
    private var mSuspensionView: View? = null
    /**
     * Set to one of the companion tags just before showTimePicker is called; -1 makes
     * showTimePicker return without a picker.
     */
    private var _showTimePickerType = -1
    /**
     * -1 on either bound means no date limit, which is what the first preset selects in
     * updateTime.
     */
    private var _startTime: Long = -1
    private var _endTime: Long = -1
    /**
     * Page to request next; every refresh resets it to 1 and load-more sets it to _loadedPn + 1.
     */
    private var _pn = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1

    /**
     * View-contract accessors for the filter and page fields; httpGetLookPrizeDetails is always
     * called here with no arguments, so these fields must be set before each call.
     */
    override fun getStartTime(): Long = _startTime

    override fun getEndTime(): Long = _endTime

    override fun getPn(): Int = _pn

    /**
     * Back first closes an open filter panel and only leaves the screen when no panel is showing;
     * tapping the panel's dimmed background routes here too.
     */
    override fun onBackPressed() {
        when {
            isSuspensionFilterViewShow() ->
                hideSuspensionFilterView()
            else ->
                super.onBackPressed()
        }
    }

    override fun createPresenter(): LookPrizeDetailsPresenter =
        LookPrizeDetailsPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_look_prize_details),
            "邀请都领奖",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )

        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        setupDefault()

        // Posting defers the first load until the refresh layout is attached, so showLoading can
        // turn its spinner on.
        findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)
            ?.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes(): Int =
        R.layout.activity_look_prize_details

    /**
     * Stores the total that load-more compares against; a null data or summary leaves the summary
     * line as it was, such as the zeros from setupDefault.
     */
    override fun onGetLookPrizeDetailsSuccess(
        data: LookPrizeDetailsBean?,
        total: Int
    ) {
        _total = total
        data?.summary
            ?.apply {
                setSuspensionTextValue(
                    amountInvite,
                    amountDirectInvite,
                    amountIndirectInvite
                )
            }

        // A total of 0 gives a plain white background behind the empty view; any other total uses
        // the app background colour resource.
        if (_total == 0) {
            findViewById<RelativeLayout>(R.id.root_look_prize_details)
                ?.setBackgroundColor(
                    ContextCompat.getColor(this, android.R.color.white)
                )
        } else {
            findViewById<RelativeLayout>(R.id.root_look_prize_details)
                ?.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.bg_app_color_F1F5F6)
                )
        }
    }

    /**
     * Copies into a fresh list so a null list becomes an empty one; getPn() decides between
     * replacing (page 1) and appending (any later page).
     */
    override fun onGetLookPrizeDetailsListSuccess(list: List<LookPrizeDetailsBean.InviteDetailsList>?) {
        val arrayList = arrayListOf<LookPrizeDetailsBean.InviteDetailsList>()
            .apply { list?.run { addAll(this) } }
        // Recorded only on success, so if a later page fails, the next load-more asks for that
        // same page again.
        _loadedPn = getPn()

        when (getPn()) {
            1 -> mAdapter.setList(arrayList)
            else -> mAdapter.addData(arrayList)
        }
    }

    /**
     * The pull spinner is shown only for page 1, since later pages use the adapter's load-more
     * footer; the check avoids re-setting a spinner that a swipe already started.
     */
    override fun showLoading() {
        if (getPn() == 1 &&
            findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)?.isRefreshing != true
        ) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)?.isRefreshing =
                true
        }
    }

    /**
     * Runs after each request: turns off the spinner if it is on and returns the load-more footer
     * to idle.
     */
    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)?.isRefreshing =
                false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * One listener shared by the swipe gesture, the first load, preset choices and the
     * custom-range Complete button, so every new query starts again from page 1.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetLookPrizeDetails()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_look_prize_details)
            ?.apply {
                this.setOnRefreshListener(mOnRefreshListener)
                this.setupDefaultColors()
            }
    }

    /**
     * Spacing is 10dp between rows, 15dp on the left and right edges and 30dp below the last row,
     * with top spacing turned on.
     */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_look_prize_details)
            ?.apply {
                this.addItemDecoration(
                    CMMainLinearItemDecoration(
                        resources
                            .getDimension(R.dimen.dp_10)
                            .toInt()
                    ).apply {
                        this.setLeftEdgeSpacing(
                            resources.getDimension(R.dimen.dp_15)
                                .toInt()
                        )
                        this.setRightEdgeSpacing(
                            resources.getDimension(R.dimen.dp_15)
                                .toInt()
                        )
                        this.setTopSpacing(true)
                        this.setBottomEdgeSpacing(
                            resources.getDimension(R.dimen.dp_30)
                                .toInt()
                        )
                    }
                )
                this.layoutManager =
                    LinearLayoutManager(this@LookPrizeDetailsActivity)
                this.adapter =
                    mAdapter
            }

        // Counts loaded rows other than item type 163 and compares them with _total. With a total
        // of 25 and 20 counted rows it asks for page _loadedPn + 1; with a total of 20 and 20 rows
        // it ends loading.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // items of type 163 are not counted against the total
            val size = mAdapter.data.filter {
                it.itemType != 163
            }
                .size

            if (_total > size) {
                _pn = _loadedPn + 1
                mPresenter?.httpGetLookPrizeDetails()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        mAdapter.setEmptyView(R.layout.view_empty_data)
    }

    private fun initEvent() {
        findViewById<LinearLayoutCompat>(R.id.btn_look_prize_details_select)
            ?.setOnClickListener {
                showSuspensionFilterView()
            }
    }

    /**
     * Puts zeros in the summary and the first preset's label in the date title before any response
     * arrives.
     */
    private fun setupDefault() {
        setSuspensionTextValue()
        setSuspensionDateTitle("全部")
    }

    /**
     * Missing counts default to 0; the three values are joined with five-space gaps into one line.
     */
    private fun setSuspensionTextValue(
        total: Int = 0,
        buddy: Int = 0,
        invite: Int = 0
    ) {
        var string = "下级总人数:$total"
        string += "     "
        string += "下级好友数:$buddy"
        string += "     "
        string += "好友邀请人数:$invite"
        findViewById<AppCompatTextView>(R.id.tv_look_prize_details_suspension)
            ?.apply {
                this.text = string
            }
    }

    private fun setSuspensionDateTitle(str: String) {
        findViewById<AppCompatTextView>(R.id.tv_look_prize_details_select_date)
            ?.apply {
                this.text = str
            }
    }

    /**
     * Holds the position that was selected before the custom item was tapped, so closing the panel
     * without completing a range brings that choice back on the next open; -1 means there is
     * nothing to restore.
     */
    private var _tempSuspensionSelectPosition = -1
    /**
     * The first call inflates the stub and builds the preset grid; later calls only restore state
     * and make the panel visible again.
     */
    private fun showSuspensionFilterView() {
        //添加筛选视图
        if (mSuspensionView == null) {
            mSuspensionView = findViewById<ViewStub>(R.id.vs_look_prize_details)
                ?.inflate()
                ?.apply {
                    findViewById<View>(R.id.v_look_prize_details_suspension_bg)
                        ?.setOnClickListener {
                            onBackPressed()
                        }
                }
            initSuspensionRecyclerView()
        }

        //显示上一次的选中状态
        if (_tempSuspensionSelectPosition != -1) {
            // Restores the earlier choice. For example, with the 7-day preset at position 2,
            // tapping custom (position 4) stores 2, Cancel hides the panel, and reopening hides
            // the range chooser and reselects 2.
            when (
                    mSuspensionAdapter
                        .getItem(_tempSuspensionSelectPosition)
                        .isCustomize
                ) {
                true ->
                    showSuspensionChooseTime()
                else ->
                    hideSuspensionChooseTime()
            }
            //显示上一次的选择上次
            mSuspensionAdapter.selectPosition = _tempSuspensionSelectPosition
            // Cleared so the restore happens only once.
            _tempSuspensionSelectPosition = -1
        }

        // The arrow is selected while the panel is open and cleared again in
        // hideSuspensionFilterView.
        findViewById<AppCompatImageView>(R.id.iv_look_prize_details_choose_arrow)?.isSelected =
            true
        mSuspensionView?.visibility = View.VISIBLE
    }

    private fun hideSuspensionFilterView() {
        mSuspensionView?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_look_prize_details_choose_arrow)?.isSelected =
            false
    }

    private fun isSuspensionFilterViewShow(): Boolean =
        mSuspensionView != null && mSuspensionView?.visibility == View.VISIBLE

    /**
     * Called only once, right after the stub inflates, so the list, layout, decoration and click
     * listener are set up a single time.
     */
    private fun initSuspensionRecyclerView() {
        makeSuspensionDataList()

        val manager = GridLayoutManager(this@LookPrizeDetailsActivity, 4, RecyclerView.VERTICAL, false)
        val decoration = GridSpacingItemDecoration(4, resources.getDimension(R.dimen.dp_10).toInt(), true)
        mSuspensionView?.findViewById<RecyclerView>(R.id.rv_look_prize_details_suspension)?.apply {
            layoutManager = manager
            addItemDecoration(decoration)
            adapter = mSuspensionAdapter
        }

        // The custom item keeps the panel open and shows the date chooser after storing the old
        // position. Any other item closes the panel, sets the title and bounds, and reloads from
        // page 1.
        mSuspensionAdapter.setOnItemClickListener { _, _, position ->
            val temp = mSuspensionAdapter.getItem(position)
            when (temp.isCustomize) {
                true -> {
                    _tempSuspensionSelectPosition = mSuspensionAdapter.selectPosition
                    showSuspensionChooseTime()
                }
                else -> {
                    hideSuspensionFilterView()
                    hideSuspensionChooseTime()
                    _tempSuspensionSelectPosition = -1
                    setSuspensionDateTitle(temp.label)
                    // Must run before the refresh so the request sees the new bounds.
                    updateTime(temp)
                    mOnRefreshListener.onRefresh()
                }
            }
            //设置当前选择
            mSuspensionAdapter.selectPosition = position
        }
    }

    /**
     * value counts days back from today: 0 gives today only, 6 gives today and the six days before
     * it, and -1 clears both bounds.
     */
    private fun updateTime(bean: InvitePoliteSuspensionFilterAdapterBean) {
        if (bean.value == -1) {
            _startTime = -1
            _endTime = -1
            return
        }

        //今天零点
        var dateTimerToString =
            TimeUtils.getDateTimerToString(System.currentTimeMillis(), date_format)
        // Formatting the current time and parsing it back gives local midnight today, because the
        // pattern keeps only the date.
        val currentDayStartTime = TimeUtils.getStringToDateTimer(dateTimerToString, date_format)
        // The end is one second before the next midnight: midnight + 86,400,000 − 1,000 ms gives
        // 23:59:59 today.
        _endTime = currentDayStartTime + 1000 * 60 * 60 * 24 - 1000
        // For value 6, the start is midnight minus 6 × 86,400,000 ms, so the range covers seven
        // calendar days including today.
        _startTime = currentDayStartTime - bean.value * 1000L * 60 * 60 * 24
    }

    /**
     * Order matters, because _tempSuspensionSelectPosition indexes into this list and the custom
     * item sits last at index 4.
     */
    private fun makeSuspensionDataList() {
        val list = arrayListOf<InvitePoliteSuspensionFilterAdapterBean>()
            .apply {
                this.add(InvitePoliteSuspensionFilterAdapterBean("全部", -1, true))
                this.add(InvitePoliteSuspensionFilterAdapterBean("今日", 0))
                this.add(InvitePoliteSuspensionFilterAdapterBean("近7日", 6))
                this.add(InvitePoliteSuspensionFilterAdapterBean("近30日", 29))
                // Its value 0 never reaches updateTime, because the custom item's click path opens
                // the date chooser instead.
                this.add(InvitePoliteSuspensionFilterAdapterBean("自定义", 0, false, true))
            }

        mSuspensionAdapter.setList(list)
    }

    /**
     * Fills both fields from the current bounds, leaving a field blank when its bound is -1, and
     * rebinds the chooser buttons; each setOnClickListener replaces the one set on an earlier
     * call.
     */
    private fun showSuspensionChooseTime() {
        setChooseTimeStartTextValue(getStartTime())
        setChooseTimeEndTextValue(getEndTime())

        mSuspensionView?.findViewById<View>(R.id.cl_look_prize_details_suspension_choose_time)
            ?.apply {
                visibility = View.VISIBLE
            }

        //选择开始时间
        mSuspensionView?.findViewById<View>(R.id.btn_look_prize_details_suspension_choose_time_start)
            ?.apply {
                this.setOnClickListener {
                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_prize_details_suspension_choose_time_start_arrow)
                        ?.isSelected = true
                    _showTimePickerType = show_time_picker_type_start
                    showTimePicker()
                }
            }

        //选择结束时间
        mSuspensionView?.findViewById<View>(R.id.btn_look_prize_details_suspension_choose_time_end)
            ?.apply {
                this.setOnClickListener {
                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_prize_details_suspension_choose_time_end_arrow)
                        ?.isSelected = true
                    _showTimePickerType = show_time_picker_type_end
                    showTimePicker()
                }
            }

        //取消
        mSuspensionView?.findViewById<View>(R.id.btn_look_prize_details_suspension_choose_time_cancel)
            ?.apply {
                // Cancel only hides the panel; the bounds stay as they were, and the stored
                // position lets the next open restore the earlier choice.
                this.setOnClickListener {
                    hideSuspensionFilterView()
                }
            }

        //完成
        mSuspensionView?.findViewById<View>(R.id.btn_look_prize_details_suspension_choose_time_complete)
            ?.apply {
                this.setOnClickListener {
                    // Both dates are read back from their text fields; a blank field gives -1 and
                    // shows the prompt instead of querying.
                    if (getChooseTimeStartTextValueLong() == -1L ||
                        getChooseTimeEndTextValueLong() == -1L
                    ) {
                        showError("请选择日期")
                    } else if (mPresenter?.checkTimeQualified(getChooseTimeStartTextValueLong(), getChooseTimeEndTextValueLong()) == true) {
                        hideSuspensionFilterView()

                        //合格的时间 设置参数
                        _startTime = getChooseTimeStartTextValueLong()
                        // The end value already covers the whole last day because
                        // getChooseTimeEndTextValueLong adds one day minus one second.
                        _endTime = getChooseTimeEndTextValueLong()
                        //设置标题
                        setSuspensionDateTitle(
                            TimeUtils.getDateTimerToString(getStartTime(), date_format) +
                                    " - " +
                                    TimeUtils.getDateTimerToString(getEndTime(), date_format)
                        )
                        //刷新数据
                        mOnRefreshListener.onRefresh()

                        //清除暂存的位置
                        _tempSuspensionSelectPosition = -1
                    }
                }
            }
    }

    private fun hideSuspensionChooseTime() {
        mSuspensionView?.findViewById<View>(R.id.cl_look_prize_details_suspension_choose_time)
            ?.apply {
                visibility = View.GONE
            }
    }

    private fun showTimePicker() {
        var title = ""
        when (_showTimePickerType) {
            show_time_picker_type_start -> {
                title = "请选择开始日期"
            }
            show_time_picker_type_end -> {
                title = "请选择结束日期"
            }
        }

        // Guards against a picker opened with no field tag; in that case no picker is shown.
        if (title.isEmpty()) {
            return
        }

        // The picker shows only year, month and day, and writes the picked date into the start or
        // end text field. The fields hold the draft until Complete copies it into _startTime and
        // _endTime.
        TimePickerBuilder(this) { date, _ ->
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
            .setDecorView(
                findViewById<RelativeLayout>(R.id.root_look_prize_details)
            )
            .build()
            .apply {
                setTitleText(title)
                // Dismissing the picker clears both field arrows, whichever one was set when it
                // opened.
                setOnDismissListener {
                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_prize_details_suspension_choose_time_start_arrow)
                        ?.isSelected = false
                    mSuspensionView?.findViewById<AppCompatImageView>(R.id.iv_look_prize_details_suspension_choose_time_end_arrow)
                        ?.isSelected = false
                }
            }
            .show(true)
    }

    private fun setChooseTimeStartTextValue(time: Long) {
        mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_prize_details_suspension_choose_time_start_date)
            ?.apply {
                // -1 blanks the field, so the matching getter reports it as unset.
                this.text = if (time == -1L) {
                    ""
                } else {
                    TimeUtils.getDateTimerToString(time, date_format)
                }
            }
    }

    /**
     * Returns -1 for a blank field, otherwise midnight of the date shown.
     */
    private fun getChooseTimeStartTextValueLong(): Long {
        val timeStr = mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_prize_details_suspension_choose_time_start_date)?.text?.toString()
                ?: ""

        return if (timeStr.isEmpty()) {
            -1
        } else {
            TimeUtils.getStringToDateTimer(timeStr, date_format)
        }
    }

    private fun setChooseTimeEndTextValue(time: Long) {
        mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_prize_details_suspension_choose_time_end_date)
            ?.apply {
                this.text = if (time == -1L) {
                    ""
                } else {
                    TimeUtils.getDateTimerToString(time, date_format)
                }
            }
    }

    private fun getChooseTimeEndTextValueLong(): Long {
        val timeStr = mSuspensionView?.findViewById<AppCompatTextView>(R.id.tv_look_prize_details_suspension_choose_time_end_date)?.text?.toString()
                ?: ""
        return if (timeStr.isEmpty()) {
            -1
        } else {
            // Same parse as the start field, plus one day minus one second, so an end date of the
            // 10th covers up to 23:59:59 on the 10th.
            TimeUtils.getStringToDateTimer(timeStr, date_format) + 1000 * 60 * 60 * 24 - 1000
        }
    }
}
