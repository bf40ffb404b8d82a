/*
 * Shows a paged, swipe-to-refresh list of orders filtered by a state taken from the arguments
 * bundle, and sends each row's actions to one of two presenters. OrderChildPresenter loads pages
 * by reading state and pn back from this view, and it also deletes orders. OrderOperationPresenter
 * runs the per-order actions and mostly learns the target order through getOrderNo, so
 * mOperationOrderNo must be set before each of its requests. The _isHttpListData flag is set
 * before every request and decides whether showLoading/hideLoading drive the swipe spinner and
 * load-more footer or the base class's loading UI. Event-bus events reload from page one or clear
 * the list.
 */
package com.torlemex.user.ui.main.fragment.child

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.adapter.OrderChildAdapter
import com.torlemex.user.api.OrderChildListBean
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.user.bus.MemberLoginStateEvent
import com.torlemex.user.bus.OrderUpdateStateEventSuccess
import com.torlemex.user.dialog.OrderContactTechDialogFragment
import com.torlemex.user.ui.main.UserMainActivity
import com.torlemex.user.ui.main.mvp.contract.OrderChildContract
import com.torlemex.user.ui.main.mvp.presenter.OrderChildPresenter
import com.torlemex.user.ui.order.dialog.RefusePlusOrderDialogFragment
import com.torlemex.user.ui.order.mvp.contract.OrderOperationContract
import com.torlemex.user.ui.order.mvp.presenter.OrderOperationPresenter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe

/**
 * Registered with ARouter under this path, and acts as the view for both the list contract and the
 * order-operation contract.
 */
@Route(path = "/user/fragment/orderChild")
class OrderChildFragment : BaseMvpFragment<OrderChildContract.View, OrderChildPresenter>(),
    OrderChildContract.View,
    OrderOperationContract.View {

    /**
     * Created in createPresenter, attached in afterLayout, then detached and nulled in
     * onDestroyView; every call goes through ?. so requests outside that window are silently
     * skipped.
     */
    internal var mOrderOperationPresenter: OrderOperationPresenter? = null

    object Config {
        const val parameter_state = "parameter_state"
    }

    /**
     * Stays -1 when no state argument is given, and setValue reports "Whole" for it. _total is -1
     * until the first page arrives; with that value the load-more check (data.size >= -1) always
     * ends loading.
     */
    private var _state = -1
    private var _total = -1

    /**
     * _page is the page being requested (exposed as pn), while _loadedPage only advances on
     * success. If page 2 is loaded and the request for page 3 fails, the next load-more asks for 3
     * again, not 4.
     */
    internal var _page = 1
    private var _loadedPage = 1

    internal val mAdapter by lazy { OrderChildAdapter() }

    /**
     * Shared target for the next operation request; each row handler overwrites it before posting
     * its request.
     */
    internal var mOperationOrderNo = ""
    /**
     * True while the pending request is a list load, false for single-order operations.
     */
    internal var _isHttpListData = true


    override fun useEventBus() = true


    /**
     * Reports a custom event labelled by state, then loads page one. States 3 and 4 share the
     * "Complete" label, and any other value reports nothing.
     */
    override fun setValue() {
        when (state) {
            -1 -> {
                UMUtils.postUmCustomEvent(context, "Whole")
            }

            0 -> {
                UMUtils.postUmCustomEvent(context, "ToBePaid")
            }

            1 -> {
                UMUtils.postUmCustomEvent(context, "Conduct")
            }

            3, 4 -> {
                UMUtils.postUmCustomEvent(context, "Complete")
            }

            2 -> {
                UMUtils.postUmCustomEvent(context, "ToBeEvaluate")
            }
            else -> {

            }
        }

        // With no view yet, the refresh is retried after a 150 ms delay. Otherwise it is posted to
        // the refresh layout so it runs after the current frame.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child) == null) {
            Handler().postDelayed({
                mOnRefreshListener.onRefresh()
            }, 150)
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }


    /**
     * State is parsed whenever arguments are set; a null bundle or a missing key gives -1.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _state = args?.getInt(Config.parameter_state, -1) ?: -1
    }

    /**
     * Only the returned presenter is handed to the base class, while afterLayout and onDestroyView
     * manage the operation presenter.
     */
    override fun createPresenter(): OrderChildPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        return OrderChildPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mOrderOperationPresenter?.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
    }

    /**
     * The refresh listener is wired before the recycler so a refresh can start as soon as the list
     * exists.
     */
    override fun createLater(view: View) {
        initSwipeRefreshLayout()
        initRecycler(view)
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_order_child


    /**
     * Read back by the list presenter when it builds each page request.
     */
    override val state: Int get() = _state

    override val pn: Int get() = _page

    /**
     * A null list is treated as empty. Page one replaces the adapter's contents and later pages
     * append to them.
     */
    override fun onGetOrderChildListSuccess(list: List<OrderChildListBean>?, total: Int) {
        _loadedPage = _page
        val datas = ArrayList<OrderChildListBean>()
        list?.apply {
            datas.addAll(this)
        }

        _total = total
        if (pn == 1) {
            mAdapter.setList(datas)
        } else {
            mAdapter.addData(datas)
        }
    }

    /**
     * Uses the position recorded when the swipe menu was clicked; -1 means no delete is pending.
     */
    override fun onOrderDeleteSuccess() {
        if (_deleteOrderPosition == -1) {
            return
        }
        mAdapter.data.removeAt(_deleteOrderPosition)
        mAdapter.notifyItemRemoved(_deleteOrderPosition)
    }

    /**
     * Supplies the order number for operation requests that take no order argument (cancel,
     * finish, plus, refuse plus).
     */
    override fun getOrderNo(): String {
        return mOperationOrderNo
    }

    override fun onPoliceSuccess() {
        showMsg("已报警")
    }

    override fun onFinishOrderSuccess() {
        showMsg("订单完成")
    }


    override fun onCancelOrderSuccess() {
        showMsg("订单已取消")
    }

    override fun onCancelRefundSuccess() {
        showMsg("退款已取消")
    }

    override fun onRefusePlusOrder() {

    }

    /**
     * An empty number opens no dialog.
     */
    override fun onGetSecretPhone(secretPhone: String) {
        if (secretPhone.isNotEmpty()) {
            OrderContactTechDialogFragment.show(childFragmentManager, secretPhone)
        }
    }

    /**
     * jumpPay takes its order number from getOrderNo, which onPlusOrder set before the request.
     */
    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        jumpPay(orderPlusPay = data)
    }

    /**
     * Only page-one list loads show the pull spinner, and load-more pages rely on the adapter's
     * footer. Operation requests use the base loading UI instead.
     */
    override fun showLoading() {
        if (_isHttpListData) {
            if (pn == 1) {
                val srl = view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)
                if (srl?.isRefreshing == false) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.isRefreshing = true
                }
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * For list loads, this stops the spinner and marks load-more complete after every page.
     */
    override fun hideLoading() {
        if (_isHttpListData) {
            val srl = view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)
            if (srl?.isRefreshing == true) {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.isRefreshing = false
            }

            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            super.hideLoading()
        }
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }


    /**
     * Item swipe is disabled, but the swipe menu stays available. The last item gets extra spacing
     * equal to the bottom tool bar height dimension.
     */
    private fun initRecycler(view: View) {
        val recycler = view.findViewById<SwipeRecyclerView>(R.id.rv_order_child)
        val manager = SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false)
        val decoration =
            CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()).apply {
                setLastSpacing(resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())
                setTopSpacing(true)
            }

        recycler.apply {
            isItemViewSwipeEnabled = false
            setSwipeMenuCreator(mSwipeMenuCreator)
            setOnItemMenuClickListener(mOnItemMenuClickListener)
            layoutManager = manager
            addItemDecoration(decoration)
            adapter = mAdapter
        }

        mAdapter.apply {
            setOnItemClickListener { _, _, position ->
                jumpOrderDetails(mAdapter.getItem(position))
            }
            // Stops once the adapter holds at least _total rows. With _total 25 and 20 rows, it
            // requests _loadedPage + 1.
            loadMoreModule.setOnLoadMoreListener {
                if (mAdapter.data.size >= _total) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    _isHttpListData = true
                    _page = _loadedPage + 1
                    mPresenter?.httpGetOrderChildList()
                }
            }
            setEmptyView(getEmptyView())
            setOperationViewClickListener(mOperationViewClickListener)

        }
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_empty_order_child, null, false)
        view.findViewById<View>(R.id.btn_view_empty_order_child_place_an_order).setOnClickListener {
            (activity as UserMainActivity).switchDropIn()
        }
        return view
    }

    /**
     * Resets to page one and marks the request as a list load. Page one makes showLoading show the
     * spinner and makes the success callback replace the list.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {

            _page = 1

            _isHttpListData = true


            mPresenter?.httpGetOrderChildList()
        }
    }

    /**
     * Adds one right-side delete item, dp_80 wide and full height; its background colour is set
     * only when a context is present.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
        val deleteItem = SwipeMenuItem(context)
        deleteItem.setWidth(resources.getDimension(R.dimen.dp_80).toInt())
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        context?.let {
            deleteItem.setBackgroundColor(ContextCompat.getColor(it, R.color.color_F14849))
        }
        deleteItem.setText("删除")
        deleteItem.setTextColor(Color.WHITE)
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * Position recorded by the swipe menu and read by onOrderDeleteSuccess.
     */
    private var _deleteOrderPosition = -1

    /**
     * Closes the open menu and records the row. The delete request is posted to the refresh
     * layout's queue, with the flag cleared just before it runs.
     */
    private val mOnItemMenuClickListener = OnItemMenuClickListener { _, position ->
        mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_order_child)?.smoothCloseMenu()

        _deleteOrderPosition = position

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
            _isHttpListData = false
            mPresenter?.httpOrderDelete((mAdapter.getItem(position)).orderNo)
        }
    }

    /**
     * Each action either stores the row's order number and posts an operation request, or opens a
     * dialog or a screen.
     */
    private val mOperationViewClickListener by lazy {
        object: OrderChildAdapter.OnOperationViewClickListener {
            override fun onCancelOrder(position: Int, data: OrderChildListBean) {
                clickCancelOrder(data)
            }

            /**
             * Unlike the other operations, this passes refundNo directly. mOperationOrderNo is
             * still set for getOrderNo.
             */
            override fun onCancelRefund(position: Int, data: OrderChildListBean) {
                mOperationOrderNo = data.orderNo
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                    _isHttpListData = false
                    mOrderOperationPresenter?.httpCancelRefund(data.refundNo)
                }
            }

            override fun onCallThePolice(position: Int, data: OrderChildListBean) {
                clickCallPolice(data)
            }

            override fun onEvaluate(position: Int, data: OrderChildListBean) {
                jumpEvaluate(data)
            }

            override fun onFulfillOrder(position: Int, data: OrderChildListBean) {
                mOperationOrderNo = data.orderNo
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                    _isHttpListData = false
                    mOrderOperationPresenter?.httpFinishOrder()
                }
                UMUtils.postUmCustomEvent(context, "ConfirmCompletion")
            }

            /**
             * Starts no request; it opens the pay screen from the row's own fields.
             */
            override fun onPay(position: Int, data: OrderChildListBean) {
                mOperationOrderNo = data.orderNo
                jumpPay(data)
            }

            override fun onPlusOrder(position: Int, data: OrderChildListBean) {
                mOperationOrderNo = data.orderNo
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                    _isHttpListData = false
                    mOrderOperationPresenter?.httpPlusOrder()
                }
            }

            /**
             * The order number is stored only when the dialog callback fires, so dismissing the
             * dialog leaves the previous value.
             */
            override fun onRefusePlusOrder(position: Int, data: OrderChildListBean) {
                RefusePlusOrderDialogFragment.show(childFragmentManager) {
                    mOperationOrderNo = data.orderNo
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                        _isHttpListData = false
                        mOrderOperationPresenter?.httpRefusePlusOrder()
                    }

                }
            }

        }
    }

    /**
     * Shows a confirmation dialog. The right button stores the order number and posts the cancel
     * request, and the left button only dismisses.
     */
    internal fun clickCancelOrder(orderListBean: OrderChildListBean) {
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {

            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                mOperationOrderNo = orderListBean.orderNo

                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                    _isHttpListData = false
                    mOrderOperationPresenter?.httpCancelOrder()
                }
                UMUtils.postUmCustomEvent(context, "Cancel")
                dialog.dismiss()
            }

        }

        CommonDialog.show(childFragmentManager,
                listener,
                "是否取取消订单",
                leftLabel = "取消",
                rightLabel = "确定")

        UMUtils.postUmCustomEvent(context, "CallThePolice")
    }

    /**
     * Uses the logged-in user's phone. With no user or an empty phone, no request is sent, but the
     * event is still posted and the dialog dismissed.
     */
    internal fun clickCallPolice(orderListBean: OrderChildListBean) {
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {

            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                val phone = LoginResultHelp.user?.phone ?: ""
                if (phone.isNotEmpty()) {
                    _isHttpListData = false
                    mOperationOrderNo = orderListBean.orderNo
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                        mOrderOperationPresenter?.httpPolice(phone)
                    }
                }
                UMUtils.postUmCustomEvent(context, "CallThePolice")
                dialog.dismiss()
            }

        }

        CommonDialog.show(childFragmentManager,
                listener,
                "是否立即报警",
                leftLabel = "取消",
                rightLabel = "确定")
    }

    /**
     * A null bean passes a null order number to the details screen.
     */
    private fun jumpOrderDetails(bean: OrderChildListBean?) {
        ARouter.getInstance().build("/user/activity/orderNormalDetails").withString("parameter_order_no", bean?.orderNo).navigation(context)
    }

    /**
     * Forwards the row's project fields to the evaluation screen.
     */
    internal fun jumpEvaluate(bean: OrderChildListBean) {
        ARouter.getInstance().build("/user/activity/orderEvaluate")
            .withString("parameter_order_no", bean.orderNo)
            .withString("parameter_project_name", bean.projectName)
            .withString("parameter_project_photo", bean.photoPath)
            .withInt("parameter_project_service_time", bean.times)
            .withString("parameter_project_des", bean.description)
            .withInt("parameter_project_price", bean.price)
            .navigation(context)
    }

    /**
     * Builds the pay screen from a list row, a plus-order result, or both, with the plus-order
     * values taking precedence. The order number always comes from getOrderNo.
     */
    private fun jumpPay(childListBean: OrderChildListBean? = null, orderPlusPay: OrderPlusPayBean? = null) {
        var payeeStr = ""
        var orderCreateTime = 0L
        var orderPayMoney = 0

        if (childListBean != null) {
            // Without a create time there is no navigation at all. A non-numeric value throws from
            // toLong.
            if ((childListBean.createTime ?: "").isEmpty()) {
                return
            }

            payeeStr = childListBean.businessName
            // The seconds value is scaled to milliseconds.
            orderCreateTime = (childListBean.createTime ?: "").toLong() * 1000
            // With trafficFee 500, price 2000, num 2 and couponFee 6000, the result is -1000,
            // which is clamped to 1. A result of exactly 0 stays 0.
            orderPayMoney = childListBean.trafficFee + (childListBean.price * childListBean.num) - (childListBean.couponFee ?: 0)
            if (orderPayMoney < 0) {
                orderPayMoney = 1
            }
        }

        if (orderPlusPay != null) {
            orderCreateTime = orderPlusPay.createTime * 1000
            payeeStr = orderPlusPay.techName
            orderPayMoney = orderPlusPay.orderFee
        }

        ARouter.getInstance().build("/user/activity/confirmOrderPay")
            .withString("parameter_order_no", getOrderNo())
            .withString("parameter_payee", payeeStr)
            .withLong("parameter_order_create_time", orderCreateTime)
            .withInt("parameter_order_pay_money", orderPayMoney)
            .also {
                // Only the plus-order path adds the sub-order number.
                if (orderPlusPay != null) {
                    it.withString("parameter_last_order_plus_no", orderPlusPay.subOrderNo)
                }
            }
            .navigation(context)
    }

    /**
     * Reloads page one after an order changes state elsewhere.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // Logout clears the list immediately, and login reloads page one.
        if (e.isLogout) {
            mAdapter.setList(ArrayList())
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_order_child)?.post {
                mOnRefreshListener.onRefresh()
            }
        }

    }

}
