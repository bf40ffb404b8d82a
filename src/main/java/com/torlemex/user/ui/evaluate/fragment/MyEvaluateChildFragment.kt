/*
 * Shows a paged list of the user's evaluations for one type passed in the arguments, loading each
 * page through the presenter. A refresh resets _page to 1 and asks the presenter to fetch. The
 * presenter reads hasPic and pn from this view and reports back through
 * onGetMyEvaluateChildListSuccess, which replaces the list for page 1 and appends otherwise.
 * Scrolling to the end requests the page after the last loaded one until the adapter holds _total
 * items. setValue starts the first load only while the list is empty, so calling it again does not
 * refetch.
 */
package com.torlemex.user.ui.evaluate.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.setupDefaultColors
import com.torlemex.user.R
import com.torlemex.user.api.MyEvaluateChildBean
import com.torlemex.user.ui.evaluate.adapter.MyEvaluateChildAdapter
import com.torlemex.user.ui.evaluate.mvp.contract.MyEvaluateChildContract
import com.torlemex.user.ui.evaluate.mvp.presenter.MyEvaluateChildPresenter

/**
 * 我的评价 - 内容
 *
 * 实现[setValue]延迟加载
 */
@Route(path = "/user/fragment/myEvaluateChild")
class MyEvaluateChildFragment : BaseMvpFragment<MyEvaluateChildContract.View, MyEvaluateChildPresenter>(), MyEvaluateChildContract.View {
    companion object {
        /** Integer 默认-1 */
        const val parameter_type = "parameter_type"
    }

    /**
     * -1 when no type was passed; it is handed to the presenter as hasPic.
     */
    private var _type: Int = -1
    private var _total: Int = -1
    private var _page = 1
    /**
     * _page is the page being requested and _loadedPage the last one that arrived, so a failed
     * load-more asks again for the same page.
     */
    private var _loadedPage = 1

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null bundle and a missing key both leave the type at -1.
        _type = args?.getInt(parameter_type, -1) ?: -1
    }

    /**
     * 延迟加载
     */
    override fun setValue() {
        if (mAdapter.data.isEmpty()) {
            val swipe = view?.findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child)
            // With no view yet, the refresh runs after 200 ms; otherwise it is posted to the swipe
            // layout's queue so that it runs after layout.
            if (swipe == null)
                Handler().postDelayed(mOnRefreshListener::onRefresh,200)
            else
                swipe.post(mOnRefreshListener::onRefresh)
        }
    }

    override fun createPresenter(): MyEvaluateChildPresenter = MyEvaluateChildPresenter()

    /**
     * Shared by the swipe gesture and setValue; the spinner is switched on here because a direct
     * onRefresh call does not show it.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child).isRefreshing = true
            _page = 1
            mPresenter?.httpGetMyEvaluateChild()
        }
    }

    private val mAdapter: MyEvaluateChildAdapter by lazy {
        MyEvaluateChildAdapter()
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_my_evaluate_child

    override fun createLater(view: View) {
        initSwipeRefreshLayout()
        initRecycler()
    }

    override val hasPic: Int
        get() = _type

    override val pn: Int
        get() = _page

    override fun onGetMyEvaluateChildListSuccess(list: List<MyEvaluateChildBean>?, total: Int) {
        this._total = total
        // The page counts as loaded only once its data arrives, and the next load-more builds on
        // it.
        _loadedPage = _page
        val data = arrayListOf<MyEvaluateChildBean>()
        list?.also(data::addAll)

        // Page 1 replaces the whole list, while any later page is appended, e.g. ten items for
        // page 2 follow the first page's rows.
        if (pn == 1) {
            mAdapter.setList(data)
        } else {
            mAdapter.addData(data)
        }
    }

    override fun showLoading() {
        // Only the first page shows the pull spinner; later pages rely on the load-more footer.
        if (pn == 1) {
            val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child)
            if (!swipe.isRefreshing) swipe.isRefreshing = true
        }
    }

    override fun hideLoading() {
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child)
        if (swipe.isRefreshing) swipe.isRefreshing = false
        // The footer is reset after every response, refreshes included, so another load-more can
        // fire.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_my_evaluate_child).apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.rv_my_evaluate_child)
        recycler.adapter = mAdapter
        val loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule.setOnLoadMoreListener {
            val dataNum = mAdapter.data.size
            // With _total 25, holding 20 items requests the next page, while holding 25 shows the
            // end footer.
            if (dataNum >= _total) {
                loadMoreModule.loadMoreEnd(true)
            } else {
                _page = _loadedPage + 1
                mPresenter?.httpGetMyEvaluateChild()
            }
        }
        mAdapter.viewClickListener = object : MyEvaluateChildAdapter.OnViewClickListener {
            override fun onProject(position: Int) {
                val currentData = mAdapter.getItem(position)
                // bizCode picks the target: NORMAL opens technician details with businessId, WASH
                // opens service details with projectId, and any other code does nothing.
                when (currentData.bizCode) {
                    "NORMAL" -> {
                        jumpTechDetails(currentData.businessId)
                    }
                    "WASH" -> {
                        jumpWashServiceDetails(currentData.projectId)
                    }
                }


            }
        }
    }

    /**
     * Navigates by route path, passing the id as an int extra under the key the target screen
     * reads.
     */
    private fun jumpTechDetails(techId: Int) {
        ARouter.getInstance().build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", techId)
                .navigation(context)
    }

    private fun jumpWashServiceDetails(projectId: Int) {
        ARouter.getInstance().build("/shoes/activity/shoesServiceDetails")
                .withInt("parameter_project_id", projectId)
                .navigation(context)
    }

}
