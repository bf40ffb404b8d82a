/*
 * Shows a paged list of full-reduction activities with pull-to-refresh, load-more and a repeating
 * one-minute timer. Refresh resets the page to 1; load-more asks for the page after the last one
 * that arrived, until the adapter holds as many rows as the reported total. Each response stores
 * the total, replaces or appends rows, stamps the adapter with the current time and restarts the
 * timer, whose finish re-stamps and redraws every row. Tapping a row opens its activity page, and
 * tapping a nested goods item routes to the service project details screen.
 */
package com.torlemex.activitylib.full

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.FullReductionListBean
import com.torlemex.activitylib.full.adapter.FullReductionListAdapter
import com.torlemex.activitylib.full.adapter.OnFullReductionListListener
import com.torlemex.activitylib.full.mvp.FullReductionListContact
import com.torlemex.activitylib.full.mvp.FullReductionListPresenter
import com.torlemex.activitylib.rule.ActivityRuleActivity
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration

@Route(path = "/activity/activity/full_reduction_list")
class FullReductionListActivity : BaseMvpActivity<FullReductionListContact.View, FullReductionListPresenter>(),
    FullReductionListContact.View {

    /**
     * Built once on first use and then reused; cancelled on each response and on destroy, where it
     * is also cleared.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private val mAdapter: FullReductionListAdapter by lazy { FullReductionListAdapter() }


    /**
     * Page the presenter reads through pn: 1 for refresh, _loadedPn + 1 for load-more.
     */
    private var _pn: Int = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1
    override val pn: Int
        get() = _pn
    override fun createPresenter(): FullReductionListPresenter {
        return FullReductionListPresenter()
    }

    /**
     * Total from the last response; -1 until one arrives, so load-more cannot end before the first
     * page loads.
     */
    private var _total: Int = -1

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_full_reduction_list),
            "满减专区",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )
        initSwipeRefreshLayout()
        initRecyclerView()
        setupDefault()
        // Posted to the refresh view, so the first fetch runs after createLater has finished
        // setting up the list and toolbar.
        findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_full_reduction_list
    }

    /**
     * 下拉刷新
     */
    private val mOnRefreshListener by lazy {
        // Resetting to page 1 makes the response replace the list and lets showLoading and
        // hideLoading drive the spinner.
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetFullReductionList()
        }
    }

    override fun onGetFullReductionListSuccess(
        data: MutableList<FullReductionListBean>?,
        total: Int
    ) {
        _total = total
        // pn still holds the requested page; a failed request leaves _loadedPn as it was, so the
        // next load-more retries that page.
        _loadedPn = pn
        mAdapter.curHttpTime = System.currentTimeMillis()
        // Stopped here and started again below, so the minute is counted from this response.
        mCountDownTimer?.cancel()
        val list = mutableListOf<FullReductionListBean>()
        data?.let { list.addAll(it) }
        // Page 1 replaces the rows and other pages append, so a refresh after pages 1 and 2 leaves
        // only the new page 1.
        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }
        startCountDownTimer()
    }

    override fun showLoading() {
        // Only page 1 toggles the swipe spinner, and only when its state differs.
        if (pn == 1) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)?.isRefreshing != true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)
                    ?.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (pn == 1) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)?.isRefreshing != false) {
                findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)
                    ?.isRefreshing = false
            }
        }
        //加载更多停止
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_full_reduction_list)?.let {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_full_reduction_list)?.let {
            val decoration = CMMainLinearItemDecoration(
                resources.getDimension(R.dimen.dp_15).toInt()
            )
            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.addItemDecoration(decoration)
            it.layoutManager = manager
            it.adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            FullReductionActivity.start(this, bean.activityId)
        }
        mAdapter.childListener = object : OnFullReductionListListener {
            // superPosition picks the activity row and childPosition the goods entry in its
            // zoneProjectGoodList; a null list does nothing.
            override fun onChildClick(superPosition: Int, childPosition: Int) {
                val bean = mAdapter.getItem(superPosition)
                val childBean = bean.zoneProjectGoodList?.get(childPosition)
                childBean?.let {
                    startProjectServiceDetails(it.techId, it.projectId)
                }
            }
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With a total of 25 and 25 rows, load-more ends; with 20 rows it requests page
            // _loadedPn + 1, for example page 2 after page 1.
            if (_total >= 0 && mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _pn = _loadedPn + 1
                mPresenter?.httpGetFullReductionList()
            }
        }
    }

    /**
     * Title默认状态
     */
    private fun setupDefault() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_full_reduction_list)
            ?.setBtnRightText("活动规则")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener {
                ActivityRuleActivity.start(this, "满减规则", "cut")
            }

    }
    /**
     * 开始倒计时
     */
    private fun startCountDownTimer() {
        // Keeps an existing timer, so onFinish and each response restart the same 60-second timer;
        // its one-second ticks do nothing.
        mCountDownTimer = mCountDownTimer ?: object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // Re-stamps the time, rebinds every row and restarts itself, repeating each minute
            // until cancelled.
            override fun onFinish() {
                mAdapter.curHttpTime = System.currentTimeMillis()
                mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
                startCountDownTimer()
            }
        }
        mCountDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating onFinish from touching the adapter after the activity is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }


    /**
     * Sends techId under the business id key together with the project id.
     */
    private fun startProjectServiceDetails(techId: Int, projectId: Int) {
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_business_id", techId)
            .withInt("parameter_project_id", projectId)
            .navigation(this)
    }
}
