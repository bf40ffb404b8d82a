/*
 * Lets the user pick a service date from seven day tabs starting today and a time slot from a
 * four-column grid, then returns both to the caller as a ResultDataBean under result_data with
 * result_code. Callers launch it through start, which packs the tech id, coordinates and service
 * time into extras that the contract getters read back. Selecting a tab restyles its custom view
 * and, on the root view's next post, either runs the service-range check first (while
 * _orderDistance is still 0.0) or fetches the slot list directly. A successful range check also
 * triggers the list fetch. The range presenter is created with the main presenter, attached in
 * afterLayout, and detached and cleared in onDestroy.
 */
package com.torlemex.user.ui.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.CheckTechServiceRangeBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.ItemDetectorGridHV
import com.torlemex.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.torlemex.common.ui.address.mvp.presenter.CheckTechServiceRangePresenter
import com.torlemex.user.R
import com.torlemex.user.api.ChooseServiceTimeBean
import com.torlemex.user.ui.order.adapter.ChooseServiceTimeAdapter
import com.torlemex.user.ui.order.mvp.contract.ChooseServiceTimeContract
import com.torlemex.user.ui.order.mvp.presenter.ChooseServiceTimePresenter
import com.google.android.material.tabs.TabLayout

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.parcel.Parcelize

//选择服务时间
@Route(path = "/user/activity/chooseServiceTime")
class ChooseServiceTimeActivity :
    BaseMvpActivity<ChooseServiceTimeContract.View, ChooseServiceTimePresenter>(),
    ChooseServiceTimeContract.View,
    CheckTechServiceRangeContract.View {
    /**
     * Extra keys are private so callers go through start; result_code and result_data are public
     * so the calling screen can match the code in its result callback and read the ResultDataBean.
     */
    companion object {
        private const val parameter_techId: String = "parameter_techId"
        private const val parameter_lon: String = "parameter_lon"
        private const val parameter_lat: String = "parameter_lat"
        private const val parameter_serviceTime: String = "parameter_serviceTime"

        const val result_code: Int = 10001
        const val result_data: String = "result_data"

        /**
         * Opens this screen for a result under requestCode; serviceTime is widened to Long because
         * getServiceTime reads it with getLong, which would fall back to 0 for an Int extra.
         */
        fun start(activity: BaseActivity, techId: Int, lon: Double, lat: Double, serviceTime: Int, requestCode: Int) {
            ARouter.getInstance().build("/user/activity/chooseServiceTime")
                .withInt(parameter_techId, techId)
                .withDouble(parameter_lon, lon)
                .withDouble(parameter_lat, lat)
                .withLong(parameter_serviceTime, serviceTime.toLong())
                .navigation(activity, requestCode)
        }
    }

    /** 距离 */
    private var _distance: Double = 0.0
    /** 距离 */
    var _orderDistance: Double = 0.0

    /**
     * Second presenter for the range check; it exists only between createPresenter and onDestroy,
     * so every use goes through a safe call.
     */
    var mCheckTechServiceRangePresenter: CheckTechServiceRangePresenter? = null

    //日期格式
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())

    private val mTabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tab_layout_choose_service_time) }
    private val mTabItemBeans: MutableList<TabItemBean> = mutableListOf()
    /**
     * Index of the selected date tab, -1 until a tab is selected; getDay and the confirm button
     * treat -1 as no date chosen.
     */
    var mTabSelectPosition: Int = -1

    /**
     * The adapter keeps the selected slot itself, and getSelectBean reads it back when the user
     * confirms.
     */
    private val mTimeAdapter: ChooseServiceTimeAdapter = ChooseServiceTimeAdapter()

    override fun afterLayoutRes(): Int {
        return R.layout.activity_choose_service_time
    }

    override fun createPresenter(): ChooseServiceTimePresenter {
        mCheckTechServiceRangePresenter = CheckTechServiceRangePresenter()
        return ChooseServiceTimePresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mCheckTechServiceRangePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and nulled so the range presenter keeps no reference to the destroyed activity,
        // and later safe calls do nothing.
        mCheckTechServiceRangePresenter?.detachView()
        mCheckTechServiceRangePresenter = null
    }

    override fun createLater() {
        //初始化标题栏
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_choose_service_time), "服务时间",
            bgColor = ContextCompat.getColor(this, R.color.color_FFB2B2)
        )
        // Order matters: the tab listener is registered before setupDefault adds the tabs and
        // selects the first, so that first selection reaches the listener and starts the initial
        // range check or list fetch.
        initTabLayout()
        initRecycler()
        initEvent()
        //更新默认
        setupDefault()
    }

    /**
     * Each contract getter reads a launch extra with a default: -1 for a missing tech id, 0.0 for
     * missing coordinates, 0 for missing service time; a null intent or extras gives the same
     * defaults.
     */
    override fun getTechId(): Int {
        return intent?.extras?.getInt(parameter_techId, -1) ?: -1
    }

    override fun getLon(): Double {
        return intent?.extras?.getDouble(parameter_lon, 0.0) ?: 0.0
    }

    override fun getLat(): Double {
        return intent?.extras?.getDouble(parameter_lat, 0.0) ?: 0.0
    }

    override fun getServiceTime(): Long {
        return intent?.extras?.getLong(parameter_serviceTime, 0L) ?: 0L
    }

    /**
     * Formats the selected tab's stored timestamp as yyyy-MM-dd, so the tab at index 2 yields the
     * calendar date two days after launch; with no tab selected it returns an empty string.
     */
    override fun getDay(): String {
        if (mTabSelectPosition == -1) {
            return ""
        }

        return TimeUtils.getDateTimerToString(mTabItemBeans[mTabSelectPosition].timeLong, "yyyy-MM-dd")
    }

    /**
     * A null result stops here without fetching the slot list, so the grid stays on its empty
     * view.
     */
    override fun onCheckTechServiceRangeSuccess(resultData: CheckTechServiceRangeBean?) {
        if (resultData == null) {
            return
        }

        //距离
        _distance = resultData.distance
        _orderDistance = resultData.orderDistance

        // Posting puts the fetch on the main thread after this callback returns, with both
        // distances already stored.
        findViewById<LinearLayoutCompat>(R.id.ll_choose_service_time_root).post { mPresenter?.httpGetChooseServiceTimeList() }
    }

    override fun onGetChooseServiceTimeListSuccess(list: List<ChooseServiceTimeBean>?) {
        // map returns the same bean objects, so isSelect is cleared on the caller's beans and no
        // slot arrives preselected; a null list becomes an empty one.
        val temp = list?.map {
            it.isSelect = false
            it
        }?.toMutableList() ?: mutableListOf()
        //移除最后一项
        if (temp.isNotEmpty()) {
            // The last slot is always dropped: five returned slots show four, and a single slot
            // leaves the list empty.
            temp.removeAt(temp.size - 1)
        }

        mTimeAdapter.setList(temp)
        // With no slots the confirm button is hidden but keeps its space, so the layout does not
        // shift.
        findViewById<AppCompatTextView>(R.id.btn_choose_service_time_affirm).visibility = if (temp.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    /** 初始化TabLayout */
    private fun initTabLayout() {
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
    }

    /** 初始化Recycler */
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_choose_service_time).also {
            // The decoration gets the same span count of 4 as the grid layout manager, with the
            // dp_5 and dp_10 dimensions as its spacing; the two counts must match for the gaps to
            // line up.
            it.addItemDecoration(ItemDetectorGridHV(4, false).apply {
                setHVSpace(
                    it.resources.getDimension(R.dimen.dp_5).toInt(),
                    it.resources.getDimension(R.dimen.dp_10).toInt()
                )
            })
            it.layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
            it.adapter = mTimeAdapter

            //空布局
            mTimeAdapter.setEmptyView(R.layout.view_choose_service_time_empty)
        }
    }

    /** 初始化事件 */
    private fun initEvent() {
        // A click only marks the slot selected in the adapter; the choice is committed by the
        // confirm button.
        mTimeAdapter.setOnItemClickListener { _, _, position ->
            mTimeAdapter.setSelectPosition(position)
        }

        // Confirming needs both a date tab and a slot: a missing tab returns silently, a missing
        // slot shows an error.
        findViewById<AppCompatTextView>(R.id.btn_choose_service_time_affirm).setOnClickListener {
            //未选择任何日期
            if (mTabSelectPosition == -1) {
                return@setOnClickListener
            }
            //1.获取选择时间
            val selectTime: ChooseServiceTimeBean? = mTimeAdapter.getSelectBean()
            if (selectTime == null) {
                showError("未选择服务时间段")
                return@setOnClickListener
            }
            val datePos: TabItemBean = mTabItemBeans[mTabSelectPosition]
            // The result carries the tab's MM-dd label, its full timestamp and the slot's period
            // string as timeQuantum.
            val resultData = ResultDataBean(
                datePos.date,
                datePos.timeLong,
                selectTime.period
            )
            val intent = Intent().apply {
                putExtra(result_data, resultData)
            }
            // result_code is returned instead of RESULT_OK, so the caller must compare against
            // result_code to accept the data.
            setResult(result_code, intent)
            finish()
        }
    }

    /** 默认 */
    private fun setupDefault() {
        //1.初始化TabLayout
        updateTabLayoutItem()
        findViewById<AppCompatTextView>(R.id.tv_choose_service_time_hint).text = "温馨提示:置灰时间即代表服务人员不在排班表或已接到其他订单。晚9点-早7点的订单技师将额外加收100元以内夜间交通费用。"
        // Selecting the first tab (today) makes a date active and starts the first fetch; the
        // listener's position check skips the work if position 0 is already recorded.
        mTabLayout.getTabAt(0)?.select()
    }

    /** 更新TabLayout数据 */
    private fun updateTabLayoutItem() {
        // Tabs and beans are cleared and rebuilt together so tab index i always matches
        // mTabItemBeans[i], which getDay and the confirm button rely on.
        mTabLayout.removeAllTabs()
        mTabItemBeans.clear()

        //当前时间戳
        val current: Long = System.currentTimeMillis()
        //明天
        val tomorrow: Long = current + 86400000

        //1.配置数据
        //0,1,2,3,4,5,6
        (0..6).onEach { count ->
            //- 日期差值:0 今天
            //- 日期差值:1 明天
            val span = current + count * 86400000
            // span is compared with exact timestamps: count 0 equals current and count 1 equals
            // tomorrow (current plus 86400000 ms), so those get fixed labels and counts 2 to 6 get
            // a Chinese weekday name.
            val dateStr = when (span) {
                current -> {
                    "今天"
                }
                tomorrow -> {
                    "明天"
                }
                else -> {
                    com.blankj.utilcode.util.TimeUtils.getChineseWeek(span)
                }
            }
            // The stored timestamp keeps the current time of day rather than midnight; the MM-dd
            // text uses the default locale.
            mTabItemBeans += TabItemBean(dateStr, com.blankj.utilcode.util.TimeUtils.millis2String(span, dateFormat), span)
        }

        //2.更新到TabLayout
        mTabItemBeans.onEachIndexed { index, tabItemBean ->
            mTabLayout.addTab(getTabItem(mTabLayout, tabItemBean.weekday, tabItemBean.date))
        }
    }

    /** 日期项 */
    private data class TabItemBean(
        /** 星期 */
        val weekday: String,
        /** 日期 */
        val date: String,
        /** 时间戳 */
        val timeLong: Long
    )

    /** 返回数据 */
    @Parcelize
    data class ResultDataBean(
        val date: String?,
        val dateTimer: Long,
        /** 服务时间段 */
        val timeQuantum: String?
    ) : Parcelable

    /**
     * The view is inflated with no parent; TabLayout hosts it once it becomes the tab's
     * customView.
     */
    @SuppressLint("InflateParams")
    /** 获取TabItem */
    private fun getTabItem(tabLayout: TabLayout, weekday: String, date: String): TabLayout.Tab {
        val tab = tabLayout.newTab()
        val itemView = LayoutInflater.from(this).inflate(R.layout.view_choose_service_time_tab_layout_item, null, false)
        itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_weekday).text = weekday
        itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_date).text = date

        //默认是不选择
        updateTabItemSelect(itemView, false)
        tab.customView = itemView
        return tab
    }

    /** 更新 Tab Item 选择 */
    fun updateTabItemSelect(itemView: View, isSelect: Boolean) {
        //当前选择
        val id: Int = if (isSelect) {
            // Selected tabs show white text and a visible underline; unselected ones use
            // color_text_FFB2B2 and hide the underline.
            android.R.color.white
        } else {
            R.color.color_text_FFB2B2
        }

        val weekday: AppCompatTextView = itemView.findViewById(R.id.tv_view_choose_service_time_tab_layout_item_weekday)
        val date: AppCompatTextView = itemView.findViewById(R.id.tv_view_choose_service_time_tab_layout_item_date)
        val line: View = itemView.findViewById(R.id.v_view_choose_service_time_tab_layout_item_line)

        weekday.fastSetTextColor(id)
        date.fastSetTextColor(id)

        line.visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
    }

    private val mOnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            /**
             * Reselecting the active tab does nothing, so it never refetches.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            /**
             * Restores the unselected style on the tab being left; a tab without a custom view is
             * ignored.
             */
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView: View = tab?.customView ?: return
                updateTabItemSelect(customView, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Skips a selection whose position is already recorded, so the same day is not
                // fetched twice.
                if (tab == null || mTabSelectPosition == tab.position) {
                    return
                }

                val customView: View = tab.customView ?: return
                updateTabItemSelect(customView, true)
                mTabSelectPosition = tab.position

                // While _orderDistance is still 0.0 (no successful range check yet, or the server
                // reported 0.0) the range check runs and its success fetches the list; otherwise
                // the new day's list is fetched directly.
                findViewById<LinearLayoutCompat>(R.id.ll_choose_service_time_root).post {
                    if (_orderDistance == 0.0) {
                        mCheckTechServiceRangePresenter?.httpCheckTechServiceRange()
                        return@post
                    }
                    mPresenter?.httpGetChooseServiceTimeList()
                }
            }

        }
    }

}
