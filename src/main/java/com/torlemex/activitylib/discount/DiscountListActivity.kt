/*
 * Shows a paged discount-zone list with pull-to-refresh and load-more, fetching pages through
 * DiscountListPresenter, which reads the page number from pn. A refresh or load-more sets _pn and
 * calls the presenter. onGetDiscountListSuccess records the page and total, replaces or appends
 * the adapter data, and restarts an hourly timer that stamps a new time into the adapter. Item
 * clicks open the discount detail, and clicks on inner products route to the project detail
 * screen.
 */
package com.torlemex.activitylib.discount

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.DiscountListBean
import com.torlemex.activitylib.discount.adapter.DiscountListAdapter
import com.torlemex.activitylib.discount.adapter.OnDiscountListListener
import com.torlemex.activitylib.discount.mvp.DiscountListContact
import com.torlemex.activitylib.discount.mvp.DiscountListPresenter
import com.torlemex.activitylib.rule.ActivityRuleActivity
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.setupDefaultColors
import kotlinx.android.synthetic.main.activity_discount_list.*

@Route(path = "/activity/activity/discount_list")
class DiscountListActivity : BaseMvpActivity<DiscountListContact.View, DiscountListPresenter>(),
    DiscountListContact.View {

    private val mAdapter: DiscountListAdapter by lazy { DiscountListAdapter() }
    // The page the next request asks for, read by the presenter through pn.
    private var _pn: Int = 1
    // Last page whose list arrived; load-more asks for the page after it.
    private var _loadedPn = 1
    // Stays -1 until the first response arrives, so load-more cannot end before the total is
    // known.
    private var _total: Int = -1

    // Resetting to page 1 makes the success callback replace the list instead of appending to it.
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetDiscountList()
        }
    }

    override fun createPresenter() = DiscountListPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_discount_list,
            "折扣专区", ContextCompat.getColor(this,R.color.color_text_333333),
            R.mipmap.iv_back_black, false, true
        )

        initSwipeRefreshLayout()
        initRecyclerView()
        setupDefault()
        
        // Calling the listener directly is what starts the first load; posting defers it until
        // this setup has finished and the view runs its queue.
        srl_discount_list?.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes() = R.layout.activity_discount_list

    override val pn: Int get() = _pn

    override fun onGetDiscountListSuccess(data: MutableList<DiscountListBean>?, total: Int) {
        _total = total
        // Set only on success, so a failed page is asked for again: with _loadedPn at 2, a failed
        // page-3 call leaves the next load-more asking for page 3.
        _loadedPn = pn

        mAdapter.curHttpTime = System.currentTimeMillis()
        // Cancelled before the data changes; startCountDownTimer below reuses the same timer
        // object and starts its full hour again.
        mCountDownTimer?.cancel()

        // Copies into a fresh list; null data gives an empty list, which clears the adapter when
        // pn is 1.
        val list = ArrayList<DiscountListBean>()
        data?.let { list.addAll(it) }

        if (pn == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list)
        }

        startCountDownTimer()
    }

    override fun showLoading() {
        // Only first-page loads use the swipe spinner; later pages rely on the load-more footer.
        if (pn == 1 && srl_discount_list?.isRefreshing != true) {
            srl_discount_list?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        when (pn) {
            1 -> if (srl_discount_list?.isRefreshing != false) srl_discount_list?.isRefreshing = false
        }

        // Runs for every page, so the load-more footer is released each time loading ends.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        srl_discount_list?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {
        rv_discount_list?.apply {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_15).toInt()))
            layoutManager = LinearLayoutManager(this@DiscountListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // For example, with a total of 25 and 25 items loaded, paging ends; while _total
                // is still -1, the next page is always requested.
                if (_total >= 0 && mAdapter.data.size >= _total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    _pn = _loadedPn + 1
                    mPresenter?.httpGetDiscountList()
                }
            }
        })

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            DiscountActivity.start(this@DiscountListActivity, item.activityId)
        }

        mAdapter.childListener = object : OnDiscountListListener {
            override fun onChildClick(superPosition: Int, childPosition: Int) {
                // A null product list makes the click do nothing.
                mAdapter.getItem(superPosition).zoneProjectGoodList?.get(childPosition)?.let {
                    startProjectServiceDetails(it.techId, it.projectId)
                }
            }
        }
    }

    private fun setupDefault() {
        toolbar_discount_list?.setBtnRightText("活动规则")?.setBtnRightTextColor(ContextCompat.getColor(this,R.color.color_text_333333))?.setBtnRightClickListener {
            ActivityRuleActivity.start(this@DiscountListActivity, "折扣规则", "discount")
        }
    }

    private var mCountDownTimer: CountDownTimer? = null

    // Refreshes the adapter's reference time every hour
    private fun startCountDownTimer() {
        // Created once and then reused, so repeated calls restart the same hour-long countdown
        // instead of stacking timers.
        mCountDownTimer = mCountDownTimer ?: object : CountDownTimer(60 * 60 * 1000L, 1000L) {
            override fun onFinish() {
                mAdapter.curHttpTime = System.currentTimeMillis()
                // Rebinds every row so each one picks up the new time.
                mAdapter.notifyItemRangeChanged(
                    0, mAdapter.itemCount
                )
                // Starts the same timer again, which gives a repeating hourly cycle until
                // onDestroy.
                startCountDownTimer()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mCountDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from restarting the cycle after the activity is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    private fun startProjectServiceDetails(techId: Int, projectId: Int) {
        ARouter.getInstance().build("/user/activity/serviceProjectDetails")
            .withInt("parameter_business_id", techId)
            .withInt("parameter_project_id", projectId)
            .navigation(this)
    }
}
