/*
 * Shows a paged, pull-to-refresh list of reverse orders for one bizCode. The list is refreshed on
 * swipe, when setValue is called and when an order-update or login event arrives. Every refresh
 * goes through mOnRefreshListener, which resets the page to 1 and asks the presenter for the list.
 * The presenter answers through onGetOrderReverseListSuccess, which replaces the list for page 1
 * and appends for later pages. Load-more builds the next request from _loadedPage and _total, and
 * showLoading and hideLoading use isHttpListData and the page number to choose the spinner.
 */
package com.torlemex.common.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.OrderReverseListBean
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.R
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.ui.order.OrderStateUtil.order_create_biz_code_normal
import com.torlemex.common.ui.order.OrderStateUtil.order_create_biz_code_wash
import com.torlemex.common.ui.order.mvp.OrderReverseListContract
import com.torlemex.common.ui.order.mvp.OrderReverseListPresenter
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe

/**
 * 我的-退/售 页
 * */
@Route(path = "/common/fragment/orderReverseList")
class OrderReverseListFragment : BaseMvpFragment<OrderReverseListContract.View, OrderReverseListPresenter>(), OrderReverseListContract.View {

    companion object {
        const val parameter_biz_code = "parameter_biz_code"
    }

    /**
     * Set by the host through setClickEmptyListener and invoked from the empty view's button; if
     * it was never set, the click does nothing.
     */
    private var clickEmptyListener:(()->Unit)? = null

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var mAdapter : OrderReverseListAdapter

    /**
     * Stays NORMAL unless setArguments supplies a non-empty parameter_biz_code.
     */
    private var _bizCode : String = order_create_biz_code_normal

    private var isHttpListData = true //列表请求(下拉刷新 or 加载更多)时为 true

    /**
     * The total is -1 until the first successful response. Until then any list size is >= _total,
     * so load-more ends at once.
     */
    private var _total = -1
    /**
     * _page is the page being requested, while _loadedPage is the last page that actually
     * succeeded. For example, after page 2 loads, a failed request for page 3 leaves _loadedPage
     * at 2, so the next load-more asks for page 3 again.
     */
    private var _page = 1
    private var _loadedPage = 1

    fun setClickEmptyListener(call: (() -> Unit)) {
        clickEmptyListener = call
    }

    /**
     * When the refresh layout exists, the refresh is posted so that it runs after the view is laid
     * out. Otherwise it runs after 200 ms through a Handler on the current thread's looper.
     */
    override fun setValue() {
        mSwipeRefreshLayout?.apply {
            post { mOnRefreshListener.onRefresh() }
        } ?: Handler().postDelayed({
            mOnRefreshListener.onRefresh()
        }, 200)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing, null or empty argument falls back to NORMAL.
        _bizCode = args?.getString(parameter_biz_code, "") ?: ""
        if (_bizCode.isEmpty()){
            _bizCode = order_create_biz_code_normal
        }
    }

    /**
     * This is built lazily as one shared instance, so swipe, setValue and both event handlers all
     * trigger the same reset-and-request path.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Resetting to page 1 makes the success callback replace the list instead of appending
            // to it.
            _page = 1
            isHttpListData = true
            mPresenter?.httpGetOrderReverseList()
        }
    }

    override fun createPresenter() : OrderReverseListPresenter {
        return OrderReverseListPresenter()
    }

    override fun createLater(view: View) {
        initSwipeRefreshLayout(view)
        initRecycler(view)
    }

    override fun afterLayoutRes() = R.layout.fragment_order_list

    override fun getBizCode() : String{
        return _bizCode
    }

    override fun getPn() : Int{
        return _page
    }

    override fun onGetOrderReverseListSuccess(list: List<OrderReverseListBean>?, total: Int) {
        _total = total
        // The page is recorded only on success, which is what lets load-more retry a failed page.
        _loadedPage = _page
        if (getPn() == 1) {
            // For page 1 the list replaces the data, and a null list is passed through to setList.
            // Later pages append, with null treated as an empty list.
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun showLoading() {
        if (isHttpListData) {
            // Only a first-page request shows the swipe spinner, while later pages use the
            // adapter's load-more footer.
            if(getPn() == 1){
                //下拉刷新 >>
                if(mSwipeRefreshLayout?.isRefreshing == false){
                    mSwipeRefreshLayout?.isRefreshing = true
                }
            }
        } else {
            super.showLoading()
        }
    }

    override fun hideLoading() {
        // Both the swipe spinner and the load-more state are cleared because either kind of
        // request may have just finished.
        if (isHttpListData) {
            if(mSwipeRefreshLayout?.isRefreshing == true){
                //下拉刷新 >>
                mSwipeRefreshLayout?.isRefreshing = false
            }
            //加载更多 >>
            mAdapter.loadMoreModule.loadMoreComplete()
        }else {
            super.hideLoading()
        }
    }

    private fun initSwipeRefreshLayout(view: View){
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_order_list)
        mSwipeRefreshLayout?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler(view: View) {
        val topSpacing = resources.getDimension(R.dimen.dp_10)
        val edgeSpacing = (resources.getDimension(R.dimen.dp_15)).toInt()

        val mRecyclerView =  view.findViewById<SwipeRecyclerView>(R.id.rv_fragment_order_list)
        mAdapter = OrderReverseListAdapter(mRecyclerView)

        val mLayoutManager = SmoothScrollLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val mItemDecoration = CMMainLinearItemDecoration(topSpacing.toInt()).apply {
            // The last item gets bottom spacing equal to the bottom tool bar height.
            setLastSpacing(resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())
            setLeftEdgeSpacing(edgeSpacing)
            setRightEdgeSpacing(edgeSpacing)
            setTopSpacing(true)
        }

        mRecyclerView.apply {
            setItemViewSwipeEnabled(false)
            layoutManager = mLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // WASH items open the after-sale detail by reverseNo, and every other bizCode opens the
        // order detail by orderNo.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            if(item.bizCode == order_create_biz_code_wash){
                jumpShoesAfterSaleDetails(item.reverseNo)
            }else{
                jumpOrderDetails(item.orderNo)
            }
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with _total 25, 25 loaded items end the paging, while 20 loaded items
            // request page _loadedPage + 1.
            if(mAdapter.data.size >= _total){
                mAdapter.loadMoreModule.loadMoreEnd()
            }else{
                isHttpListData = true
                 _page = _loadedPage + 1
                mPresenter?.httpGetOrderReverseList()
            }
        }

        mAdapter.setEmptyView(getEmptyView())
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView() : View{
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_empty_order_list, null, false)

        rootView.findViewById<View>(R.id.btn_view_empty_order_list_place_an_order).run {
            setOnClickListener {
                // Repeated taps that FastClickUtil reports as fast are ignored.
                if (FastClickUtil.isFastClick()) return@setOnClickListener
                clickEmptyListener?.invoke()
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The adapter's countdown runs only while the fragment is resumed and is stopped again in
        // onPause.
        mAdapter.startCountDown()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.stopCountDown()
    }

    override fun onDestroyView() {
        // The adapter is released before super.onDestroyView tears down the view.
        mAdapter.destroy()
        super.onDestroyView()
    }

    /** 跳到相关订单页 */
    private fun jumpOrderDetails(orderNo : String?) {
        // The order number is passed as it is, even when it is null.
        ARouter.getInstance().build("/user/activity/orderNormalDetails").withString("parameter_order_no", orderNo).navigation()
    }
    private fun jumpShoesAfterSaleDetails(reverseNo : String?){
        ARouter.getInstance().build("/shoes/activity/shoesAfterSalesDetails").withString("parameter_reverse_no", reverseNo).navigation()
    }

    @Subscribe
    fun onOrderUpdateStateEvent(event: OrderUpdateStateEventSuccess) {
        // A refresh happens only if the refresh layout has already been created; otherwise the
        // event is dropped.
        mSwipeRefreshLayout?.run {
            post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    @Subscribe
    fun onMemberLoginStateEvent(event: MemberLoginStateEvent) {
        // On logout the list is cleared locally with no request, and on login it is refreshed from
        // page 1.
        if(event.isLogout){
            mAdapter.setList(ArrayList())
        }else{
            mSwipeRefreshLayout?.run {
                post {
                    mOnRefreshListener.onRefresh()
                }
            }
        }
    }

    override fun useEventBus() = true

}
