/*
 * Screen that lists the followed items with pull-to-refresh and paged loading. A refresh resets
 * the page to 1 and asks the presenter for the list. The presenter reads the page, longitude and
 * latitude back through this view's getters, and the result lands in onGetMyFollowListSuccess.
 * That method replaces the list on page 1 and appends on later pages. Load-more moves to the next
 * page only while fewer rows are shown than the last reported total. A follow-update event from
 * the event bus triggers the same full refresh.
 */
package com.torlemex.user.ui.follow

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.user.R
import com.torlemex.user.api.MyFollowBean
import com.torlemex.user.bus.FollowUpdateEventSuccess
import com.torlemex.user.ui.follow.adapter.MyFollowAdapter
import com.torlemex.user.ui.follow.mvp.contract.MyFollowContract
import com.torlemex.user.ui.follow.mvp.prsenter.MyFollowPresenter
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_my_follow.*

import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/activity/myFollow")
class MyFollowActivity : BaseMvpActivity<MyFollowContract.View, MyFollowPresenter>(),
    MyFollowContract.View
{

    private val mAdapter: MyFollowAdapter by lazy {
        MyFollowAdapter()
    }

    override fun createPresenter(): MyFollowPresenter = MyFollowPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this@MyFollowActivity, ContextCompat.getColor(this@MyFollowActivity, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this@MyFollowActivity)
    }

    override fun createLater() {
        initToolbar()
        initSwipeRefreshLayout()
        initRecycler()
        // Posting delays the first refresh until the swipe layout has been laid out.
        srl_my_follow.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.activity_my_follow

    override fun useEventBus() = true

    override fun getLon(): Double = UserCurrentLaLongHelp.longitude

    override fun getLat(): Double = UserCurrentLaLongHelp.latitude

    // Current page, starting at 1. A refresh resets it and load-more raises it.
    private var _page = 1
    override fun getPn(): Int = _page

    // Total from the last response. It stays -1 until the first result arrives, so an early
    // load-more sees 0 < -1 as false and ends paging.
    private var _total = -1
    override fun onGetMyFollowListSuccess(list: List<MyFollowBean>?, total: Int) {
        // Copies into a new mutable list, so a null result becomes an empty page.
        val _list = mutableListOf<MyFollowBean>().apply {
            list?.let {
                addAll(it)
            }
        }
        _total = total

        // Page 1 replaces all rows, so a refresh drops stale entries. Later pages are appended.
        if (getPn() == 1){
            mAdapter.setList(_list)
        }else {
            mAdapter.addData(_list)
        }
    }

    override fun showLoading() {
        if (getPn() == -1 && !srl_my_follow.isRefreshing) {
            srl_my_follow.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_my_follow.isRefreshing) {
            srl_my_follow.isRefreshing = false
        }
        // Ends the load-more state on every request end, so the footer can trigger the next page.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    // Shared by the swipe gesture, the initial load and the follow-update event, so all three take
    // the same reset path.
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_my_follow.isRefreshing = true
            _page = 1
            mPresenter?.httpGetMyFollowList()
        }
    }

    private fun initToolbar() {
        setToolbarNavigationTitle(
            toolbar_my_follow,
            "我的关注",
            ContextCompat.getColor(this@MyFollowActivity, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this@MyFollowActivity, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this@MyFollowActivity, R.color.color_E1E1E1)
        )
    }

    /**
     * 下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        srl_my_follow.setOnRefreshListener(mOnRefreshListener)
        srl_my_follow.setupDefaultColors()
    }

    private fun initRecycler() {
        val manager = SmoothScrollLayoutManager(this@MyFollowActivity, RecyclerView.VERTICAL, false)
        rv_my_follow.layoutManager = manager
        rv_my_follow.adapter = mAdapter

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with 20 rows shown and a total of 45, the page goes from 1 to 2 and more
            // rows are fetched. Once 45 rows are shown, paging ends.
            if (mAdapter.data.size < _total) {
                ++_page
                mPresenter?.httpGetMyFollowList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Opens the detail screen for the techId of the tapped row.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            jumpTechDetails(mAdapter.getItem(position).techId)
        }
    }

    private fun jumpTechDetails(techId: Int) {
        ARouter.getInstance()
            .build("/user/activity/technicianDetails")
            .withInt("parameter_tech_id", techId)
            .navigation(this@MyFollowActivity)
    }

    @Subscribe
    fun onFollowUpdateEvent(e: FollowUpdateEventSuccess){
        // Posting to the view runs the refresh on the main thread, whatever thread delivered the
        // event.
        srl_my_follow.post {
            mOnRefreshListener.onRefresh()
        }
    }
}
