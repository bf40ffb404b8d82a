/*
 * Shows one page-by-page list of member orders for a single state and business code, with
 * pull-to-refresh, load-more paging, a delete swipe menu and per-row action buttons. The list
 * itself goes through OrderListPresenter, and row actions go through the normal-order or
 * wash-order operation presenters. Before each action, the fragment stores the target order and
 * pack numbers in shared fields, which getOrderNo and getPackNo then return. The isHttpListData
 * flag tells showLoading and hideLoading whether the current request is a list fetch, shown with
 * the refresh spinner and load-more footer, or another request, shown with the base class's
 * loading. EventBus events and login-state changes trigger a refresh from page 1.
 */
package com.torlemex.common.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.OrderListBean
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.R
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.dialogs.CallPhoneDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.ui.order.evaluate.ShoesOrderEvaluateExtras
import com.torlemex.common.ui.order.exception.LookOrderExceptionDialog
import com.torlemex.common.ui.order.exception.LookOrderExceptionDialogExtras
import com.torlemex.common.ui.order.mvp.OrderListContract
import com.torlemex.common.ui.order.mvp.OrderListPresenter
import com.torlemex.common.ui.order.mvp.OrderNormalOperationContract
import com.torlemex.common.ui.order.mvp.OrderNormalOperationPresenter
import com.torlemex.common.ui.order.mvp.OrderWashOperationContract
import com.torlemex.common.ui.order.mvp.OrderWashOperationPresenter
import com.torlemex.common.utils.UMUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered with ARouter under this path so other modules can create it by route instead of by
 * class.
 */
@Route(path = "/common/fragment/orderList")
class OrderListFragment : BaseMvpFragment<OrderListContract.View, OrderListPresenter>(), OrderListContract.View, OrderNormalOperationContract.View, OrderWashOperationContract.View {

    companion object {
        /**
         * Argument keys read in setArguments: the first holds an Int order state, the second a
         * business code String.
         */
        const val parameter_state = "parameter_state"
        const val parameter_biz_code = "parameter_biz_code"
    }

    /**
     * Invoked by the empty view's button; while unset, tapping that button does nothing.
     */
    private var clickEmptyListener: (() -> Unit)? = null

    /**
     * Set to true right before a list request (refresh or load more) and reset to false in
     * hideLoading. While true, showLoading and hideLoading drive the SwipeRefreshLayout and
     * load-more footer instead of the base loading UI.
     */
    private var isHttpListData = false

    /**
     * Created in createPresenter, attached in afterLayout, detached and nulled in onDestroyView.
     * Every call goes through ?. so it is skipped once the view is gone.
     */
    internal var mOrderNormalOperationPresenter: OrderNormalOperationPresenter? = null
    private var mOrderWashOperationPresenter: OrderWashOperationPresenter? = null

    /**
     * 业务码
     */
    private var _bizCode = "NORMAL"

    /**
     * 订单状态 -1=全部 0=待付款 1=进行中 2=待评价 3、4=已完成
     */
    private var _state = -1

    /**
     * 一共有多少个订单
     */
    private var _total = -1

    /**
     * 当前页码
     */
    private var _page = 1
    /**
     * Last page that actually arrived, updated only in onGetOrderListSuccess. Load more asks for
     * _loadedPage + 1, not _page + 1, so a failed request is retried. Example: page 2 is loaded,
     * the request for page 3 fails, and the next load-more asks for page 3 again.
     */
    private var _loadedPage = 1

    /**
     * 当前操作的订单号
     */
    internal var mOperationOrderNo = ""

    /**
     * 当前操作的包裹号
     */
    internal var mOperationPackNo = ""

    /**
     * Lets the host react to the empty-list button, for example by sending the user to place an
     * order.
     */
    fun setClickEmptyListener(listener: (() -> Unit)) {
        clickEmptyListener = listener
    }

    /**
     * Created on first access, so initRecycler and the callbacks all share the same instance.
     */
    private val mAdapter by lazy {
        OrderListAdapter()
    }

    /**
     * A null bundle or missing state gives -1 (all orders). A missing or empty business code falls
     * back to "NORMAL", so getBizCode never returns an empty string.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _state = args?.getInt(parameter_state, -1)?: -1
        _bizCode = args?.getString(parameter_biz_code, "")?: ""
        if (_bizCode.isEmpty()) {
            _bizCode = "NORMAL"
        }
    }

    /**
     * Maps the state to an analytics event name: 3 and 4 share "Complete", and any state not
     * listed sends no event. It then starts a page-1 refresh.
     */
    override fun setValue() {
        val event = when (getMemberOrderState()) {
            0 -> "ToBePaid"
            1 -> "Conduct"
            2 -> "ToBeEvaluate"
            3, 4 -> "Complete"
            -1 -> "Whole"
            else -> ""
        }
        if (event.isNotEmpty()) {
            UMUtils.postUmCustomEvent(context, event)
        }
        // Without the layout, the refresh runs 200 ms later through a Handler on the calling
        // thread's looper. Otherwise it is posted to the layout's queue so it runs after the
        // current frame.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list) == null) {
            Handler().postDelayed({mOnRefreshListener.onRefresh()}, 200)
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getBizCode(): String {
        return _bizCode
    }

    override fun getMemberOrderState(): Int {
        return _state
    }

    /**
     * Holds the order number stored by the most recent row action; it is empty until one happens.
     */
    override fun getOrderNo(): String {
        return mOperationOrderNo
    }

    override fun getPackNo(): String {
        return mOperationPackNo
    }

    /**
     * Builds the two operation presenters next to the main list presenter. They only receive this
     * view later, in afterLayout.
     */
    override fun createPresenter(): OrderListPresenter {
        mOrderNormalOperationPresenter = OrderNormalOperationPresenter()
        mOrderWashOperationPresenter = OrderWashOperationPresenter()
        return OrderListPresenter()
    }

    /**
     * Both operation presenters use this fragment as their view from this point until
     * onDestroyView.
     */
    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mOrderNormalOperationPresenter?.attachView(this)
        mOrderWashOperationPresenter?.attachView(this)
    }

    /**
     * Detaches and drops both operation presenters so late callbacks cannot reach a destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mOrderNormalOperationPresenter?.detachView()
        mOrderNormalOperationPresenter = null
        mOrderWashOperationPresenter?.detachView()
        mOrderWashOperationPresenter = null
    }

    /**
     * The refresh layout must be set up before initRecycler, because load-more and refresh share
     * this fragment's paging state.
     */
    override fun createLater(view: View) {
        initSwipeRefreshLayout()
        initRecycler(view)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_order_list
    }

    /**
     * Shared by the pull gesture, setValue and both event subscribers. Resetting _page to 1 makes
     * onGetOrderListSuccess replace the list instead of appending to it.
     */
    private val mOnRefreshListener: OnRefreshListener by lazy {
        OnRefreshListener {
            _page = 1
            isHttpListData = true
            mPresenter?.httpGetOrderList()
        }
    }

    /**
     * Gives the list presenter the page being requested, which can be ahead of _loadedPage while a
     * request is pending.
     */
    override fun getPn(): Int {
        return _page
    }

    private fun initSwipeRefreshLayout() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    /**
     * Uses 10dp spacing between rows, extra space after the last row equal to the bottom toolbar
     * height so it is not hidden, and spacing above the first row. Item swiping is turned off; the
     * delete menu comes only from mSwipeMenuCreator.
     */
    private fun initRecycler(view: View) {
        val smoothScrollLayoutManager = SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false)
        val decoration = CMMainLinearItemDecoration((resources.getDimension(R.dimen.dp_10)).toInt())
                .apply {
                    setLastSpacing((resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height)).toInt())
                    setTopSpacing(true)
                }
        view.findViewById<SwipeRecyclerView>(R.id.rv_fragment_order_list).apply {
            setItemViewSwipeEnabled(false)
            setSwipeMenuCreator(mSwipeMenuCreator)
            setOnItemMenuClickListener(mOnItemMenuClickListener)
            layoutManager = smoothScrollLayoutManager
            addItemDecoration(decoration)
            adapter = mAdapter
        }
        mAdapter.run {
            // When the adapter already holds _total items, load-more stops instead of sending a
            // request. Before the first success, _total is -1, so any size passes the check and
            // nothing is requested. Example: total 25 with 20 rows requests page _loadedPage + 1;
            // with 25 rows it ends.
            loadMoreModule.setOnLoadMoreListener {
                if (mAdapter.data.size >= _total) {
                    loadMoreModule.loadMoreEnd(false)
                } else {
                    isHttpListData = true
                    _page = _loadedPage + 1
                    mPresenter?.httpGetOrderList()
                }
            }
            setEmptyView(getEmptyView())
            setOperationViewClickListener(mNormalOperationViewClickListener)
        }
        initAdapterItemWashEvent()
    }

    /**
     * 初始化洗鞋订单监听
     */
    private fun initAdapterItemWashEvent() {
        // Wash-order actions. The pay button stores only the pack number before jumpPay, which
        // reads it back through getPackNo.
        mAdapter.setOperationClickOrderPayListener { b ->
            mOperationPackNo = b.packNo?: ""
            jumpPay(b)
        }
        mAdapter.setOperationClickOrderCancelListener { b ->
            clickWashOrderCancel(b)
        }
        // The courier's real number is not dialed directly. It is sent to the wash presenter, and
        // the result comes back in onGetDeliverySecretPhoneSuccess.
        mAdapter.setOperationClickCallPhoneListener { b ->
            val phone = b.orderExpressQueryResponse?.phone?: ""
            if (phone.isNotEmpty()) {
                mOrderWashOperationPresenter?.httpGetDeliverySecretPhone(phone)
            } else {
                showError("未获取到配送员电话")
            }
        }
        mAdapter.setOperationClickSaveImageListener { b ->
            jumpOrderWashDetails(b)
        }
        mAdapter.setOperationClickOrderConfirmExceptionListener { b ->
            clickWashConfirmException(b)
        }
        mAdapter.setOperationClickOrderLookExceptionListener { b ->
            clickWashLookOrderException(b)
        }
        mAdapter.setOperationClickOrderConfirmReceiveListener { b ->
            clickWashConfirmReceive(b)
        }
        mAdapter.setOperationClickOrderEvaluateListener { b ->
            jumpWashOrderEvaluate(b)
        }
    }

    /**
     * Inflated with no parent because the adapter attaches it as its empty view. The button
     * ignores rapid repeat taps through FastClickUtil.
     */
    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_empty_order_list, null, false)
                .apply {
                    findViewById<View>(R.id.btn_view_empty_order_list_place_an_order).setOnClickListener {
                        if (FastClickUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        clickEmptyListener?.invoke()
                    }
                }
    }

    /**
     * Adds a right-side delete item only for certain states, and the set differs by business code:
     * NORMAL state 8 gets one, WASH state 8 does not. Unknown business codes never get it. If
     * getItem throws, the error is logged and the row gets no menu.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, position ->
        try {
            val bean = mAdapter.getItem(position)
            val isJump = when (bean.bizCode) {
                "NORMAL" -> {
                    (bean.state == 7) || (bean.state == 8) || (bean.state == 10)
                }
                "WASH" -> {
                    (bean.state == 10) || (bean.state == 11) || (bean.state == 12) || (bean.state == 13)
                }
                else -> {
                    false
                }
            }
            if (isJump) {
                val deleteItem = SwipeMenuItem(context)
                        .setWidth((resources.getDimension(R.dimen.dp_80)).toInt())
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                context?.let {
                    deleteItem.setBackgroundColor(ContextCompat.getColor(it, R.color.color_F14849))
                }
                deleteItem.text = "删除"
                // -0x1 as an ARGB int is 0xFFFFFFFF, opaque white.
                deleteItem.setTextColor(-0x1)
                rightMenu.addMenuItem(deleteItem)
            }
        } catch (e: Exception) {
            LogUtils.e("position=$position", "mAdapter.data.size=${mAdapter.data.size}", e)
        }
    }

    /**
     * Normal-order actions mostly store the row's order and pack numbers, then post the presenter
     * call to the refresh layout's queue. If the view is gone, the lookup returns null and no
     * request is sent.
     */
    private val mNormalOperationViewClickListener by lazy {
        object : OrderListAdapter.OnNormalOperationViewClickListener {
            //加价订单
            override fun onPlusOrder(position: Int, data: OrderListBean) {
                mOperationOrderNo = data.orderNo?: ""
                mOperationPackNo = data.packNo?: ""
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                    mOrderNormalOperationPresenter?.httpPlusOrder()
                }
            }

            //完成订单
            override fun onFulfillOrder(position: Int, data: OrderListBean) {
                mOperationOrderNo = data.orderNo?: ""
                mOperationPackNo = data.packNo?: ""
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                    mOrderNormalOperationPresenter?.httpFinishOrder()
                }
                // The completion analytics event is sent on tap, whether or not the request later
                // succeeds.
                UMUtils.postUmCustomEvent(context, "ConfirmCompletion")
            }

            //继续支付
            override fun onPay(position: Int, data: OrderListBean) {
                mOperationOrderNo = data.orderNo?: ""
                mOperationPackNo = data.packNo?: ""
                jumpPay(data)
            }

            //报警
            override fun onCallThePolice(position: Int, data: OrderListBean) {
                clickCallPolice(data)
            }

            //取消订单
            override fun onCancelOrder(position: Int, data: OrderListBean) {
                clickCancelOrder(data)
            }

            //撤销退款
            override fun onCancelRefund(position: Int, data: OrderListBean) {
                mOperationOrderNo = data.orderNo?: ""
                mOperationPackNo = data.packNo?: ""
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                    // The refund to cancel is taken from the last reverse record of the first
                    // goods item. If any link in that chain is null, an empty reverse number is
                    // sent.
                    mOrderNormalOperationPresenter?.httpCancelRefund(data.memberOrderWashGoods?.firstOrNull()?.orderReverseResponse?.lastOrNull()?.reverseNo?: "")
                }
            }

            //去评价
            override fun onEvaluate(position: Int, data: OrderListBean) {
                jumpEvaluate(data)
            }

            //拒绝加价
            override fun onRefusePlusOrder(position: Int, data: OrderListBean) {
                // The shared order and pack numbers are set only inside the dialog's confirm
                // callback, so dismissing the dialog leaves them unchanged.
                RefusePlusOrderDialogFragment.show(childFragmentManager) {
                    mOperationOrderNo = data.orderNo?: ""
                    mOperationPackNo = data.packNo?: ""
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                        mOrderNormalOperationPresenter?.httpRefusePlusOrder()
                    }
                }
            }
        }
    }

    /**
     * For list fetches, only page 1 shows the pull spinner; later pages rely on the adapter's
     * load-more footer. Every other request uses the base class's loading UI.
     */
    override fun showLoading() {
        if (isHttpListData) {
            if (getPn() == 1) {
                val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)
                if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = true
                }
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * Ends both the spinner and the load-more state, since it cannot tell which one started.
     * Clearing the flag afterwards makes the next non-list request fall back to base loading.
     */
    override fun hideLoading() {
        if (isHttpListData) {
            val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            super.hideLoading()
        }
        isHttpListData = false
    }

    /**
     * Commits _loadedPage only here, on success. Page 1 replaces the rows, later pages append
     * them, and a null later page appends nothing.
     */
    override fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int) {
        _total = total
        _loadedPage = _page
        if (getPn() == 1) {
            mAdapter.setList(list)
        } else {
            mAdapter.addData(list?: listOf())
        }
    }

    /**
     * Row picked from the swipe menu; it stays -1 until the first delete click, so a success with
     * no selection is ignored.
     */
    private var _deleteOrderPosition = -1

    /**
     * Removes the row locally instead of refetching, using the position saved when the delete was
     * tapped.
     */
    override fun onDeleteOrderSuccess() {
        if (_deleteOrderPosition == -1) {
            return
        }
        mAdapter.data.removeAt(_deleteOrderPosition)
        mAdapter.notifyItemRemoved(_deleteOrderPosition)
    }

    /**
     * 点击删除按钮
     */
    private val mOnItemMenuClickListener = OnItemMenuClickListener { _, position ->
        mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_fragment_order_list)?.smoothCloseMenu()
        // Closes the open menu, then remembers the position for onDeleteOrderSuccess. The delete
        // request is posted using that row's order number.
        _deleteOrderPosition = position
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
            mPresenter?.httpOrderDelete(mAdapter.getItem(position).orderNo?: "")
        }
    }

    /**
     * 点击取消按钮弹出对话框
     */
    internal fun clickCancelOrder(data: OrderListBean) {
        // Only the right button sets the shared numbers and sends the cancel request and analytics
        // event; the left button just closes the dialog.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        mOperationOrderNo = data.orderNo?: ""
                        mOperationPackNo = data.packNo?: ""
                        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                            mOrderNormalOperationPresenter?.httpCancelOrder()
                        }
                        UMUtils.postUmCustomEvent(context, "Cancel")
                        dialog.dismiss()
                    }
                },
                "是否取取消订单",
                rightLabel = "确定",
                leftLabel = "取消"
        )
    }

    /**
     * Success callbacks from the normal-order presenter show a message.
     */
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

    /**
     * An empty secret number shows no dialog.
     */
    override fun onGetSecretPhone(secretPhone: String) {
        if (secretPhone.isNotEmpty()) {
            CallPhoneDialogFragment.show(childFragmentManager, secretPhone, "")
        }
    }

    /**
     * Callbacks left empty because the contract requires them but this screen takes no action.
     */
    override fun onRefusePlusOrder() {
        //ignore.
    }

    override fun onChangeOrderAddressSuccess() {
        //ignore.
    }

    /**
     * Opens payment for the surcharge with only the surcharge bean, so the order-type extra is
     * null and the amount comes from the bean.
     */
    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        jumpPay(orderPlusPay = data)
    }

    override fun onSaveImageSuccess() {
        //ignore.
    }

    /**
     * Wash-order successes post an update event. onOrderUpdateStateEvent in this class receives it
     * and reloads page 1.
     */
    override fun onOrderCancelSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onGetDeliverySecretPhoneSuccess(phone: String?) {
        if (phone?.isNotEmpty() == true) {
            CallPhoneDialogFragment.show(childFragmentManager, phone, "")
        }
    }

    override fun onReceiveLengthenSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmReceiveSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmExpressExceptionSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onConfirmFactoryExceptionSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * 点击报警按钮弹出对话框
     */
    internal fun clickCallPolice(data: OrderListBean) {
        // The request needs the logged-in user's phone. If it is empty, nothing is sent, but the
        // analytics event still fires and the dialog closes.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        val phone = LoginResultHelp.getUser()?.phone?: ""
                        if (phone.isNotEmpty()) {
                            mOperationOrderNo = data.orderNo?: ""
                            mOperationPackNo = data.packNo?: ""
                            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                                mOrderNormalOperationPresenter?.httpPolice(phone)
                            }
                        }
                        UMUtils.postUmCustomEvent(context, "CallThePolice")
                        dialog.dismiss()
                    }
                },
                "是否立即报警",
                rightLabel = "确定",
                leftLabel = "取消"
        )
    }

    /**
     * 跳转去支付
     */
    private fun jumpPay(childListBean: OrderListBean? = null, orderPlusPay: OrderPlusPayBean? = null) {
        // Throttled against double taps. It reads the order and pack numbers through getOrderNo
        // and getPackNo, so callers must store them before calling.
        if (FastClickUtil.isFastClick()) {
            return
        }
        var createTime = 0L
        var payeeValue = ""
        var moneyValue = 0

        if (childListBean != null) {
            // Both createTime fields are scaled by 1000 before being passed as a long extra.
            createTime = childListBean.createTime * 1000
            payeeValue = childListBean.businessName?: ""
            val child = childListBean.memberOrderWashGoods?.lastOrNull()
            val skuPrice: Int
            val quantity: Int
            if (child != null) {
                skuPrice = child.skuPrice
                quantity = child.quantity
            } else {
                skuPrice = 0
                quantity = 1
            }
            // Uses only the last goods item. Example: price 3000 × quantity 2 + traffic 500 −
            // coupon 1000 gives 5500. With no goods, the amount is trafficFee minus coupon. A
            // negative result becomes 1.
            moneyValue = (skuPrice * quantity) + childListBean.trafficFee - (childListBean.couponFee?: 0)
            if (moneyValue < 0) {
                moneyValue = 1
            }
        }
        // When both beans are given, the surcharge values override the ones from the order.
        if (orderPlusPay != null) {
            createTime = orderPlusPay.createTime * 1000
            payeeValue = orderPlusPay.techName
            moneyValue = orderPlusPay.orderFee
        }
        ARouter.getInstance()
                .build("/common/activity/confirmOrderPay")
                .withString("parameter_order_type", childListBean?.bizCode)
                .withString("parameter_order_no", getOrderNo())
                .withString("parameter_pack_no", getPackNo())
                .withString("parameter_payee", payeeValue)
                .withLong("parameter_order_create_time", createTime)
                .withInt("parameter_order_pay_money", moneyValue)
                .apply {
                    // The surcharge's sub-order number is added only when paying a surcharge.
                    if (orderPlusPay != null) {
                        withString("parameter_last_order_plus_no", orderPlusPay.subOrderNo)
                    }
                }
                .navigation(context)
    }

    /**
     * 去评价
     */
    internal fun jumpEvaluate(bean: OrderListBean) {
        // Only the first goods item is described on the evaluation screen. Missing numbers become
        // 0, and missing strings are passed as null.
        val child = bean.memberOrderWashGoods?.firstOrNull()
        val goodsExt = bean.getGoodsExt(child)
        ARouter.getInstance()
                .build("/user/activity/orderEvaluate")
                .withString("parameter_order_no", bean.orderNo)
                .withString("parameter_project_name", child?.projectName)
                .withString("parameter_project_photo", child?.photoPath)
                .withInt("parameter_project_service_time", goodsExt?.times?: 0)
                .withString("parameter_project_des", child?.description)
                .withInt("parameter_project_price", child?.skuPrice?: 0)
                .navigation(context)
    }

    /**
     * Posted to the refresh layout's queue, so nothing happens once the view is gone.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * 点击取消洗鞋订单弹出对话框
     */
    private fun clickWashOrderCancel(bean: OrderListBean) {
        // Closes the dialog before the request, and stores only the pack number for the wash
        // presenter.
        if (FastClickUtil.isFastClick()) {
            return
        }
        CommonDialog.show(
            childFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    mOperationPackNo = bean.packNo?: ""
                    mOrderWashOperationPresenter?.httpOrderCancel()
                }
            },
            "是否取消此订单？",
            rightLabel = "确认",
            leftLabel = "取消",
            rightColor = R.color.color_text_3366FD
        )
    }

    private fun clickWashConfirmException(item: OrderListBean) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Does nothing when there is no exception record or its state is null, which maps to -1.
        // For the listed order states it opens the details screen instead. Otherwise it confirms
        // the factory exception for this order.
        val state = item.state
        val exceptionType = item.orderExpressExceptionBean?.state?: -1
        if (exceptionType == -1) {
            return
        }
        if (state == 2 || state == 3 || state == 4 || state == 7 || state == 8 || state == 9) {
            jumpOrderWashDetails(item)
            return
        }
        mOperationOrderNo = item.orderNo?: ""
        mOrderWashOperationPresenter?.httpConfirmFactoryException()
    }

    private fun clickWashLookOrderException(item: OrderListBean) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Without an exception record, the dialog gets default, unfilled extras.
        LookOrderExceptionDialog.show(
                childFragmentManager,
                LookOrderExceptionDialogExtras().apply {
                    item.orderExpressExceptionBean?.let {
                        direction = it.direction
                        exceptionType = it.exceptionType
                        remark = it.remark
                        extJson = it.extJson
                    }
                }
        )
    }

    /**
     * Only confirming sets the order number and sends the confirm-receive request.
     */
    private fun clickWashConfirmReceive(bean: OrderListBean) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        CommonDialog.show(
            childFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    mOperationOrderNo = bean.orderNo?: ""
                    mOrderWashOperationPresenter?.httpConfirmReceive()
                }
            },
            "确认前，请仔细检查物品~",
            rightLabel = "确定",
            leftLabel = "取消",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * A null bean still navigates, but with a null order number.
     */
    private fun jumpOrderWashDetails(bean: OrderListBean?) {
        ARouter.getInstance()
                .build("/shoes/activity/shoesOrderDetails")
                .withString("parameter_order_no", bean?.orderNo)
                .navigation()
    }

    /**
     * Builds one SkuBean per goods item, in list order; with no goods, the evaluation screen gets
     * an empty list.
     */
    private fun jumpWashOrderEvaluate(item: OrderListBean) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ArrayList<ShoesOrderEvaluateExtras.SkuBean>().apply {
            item.memberOrderWashGoods?.forEach {
                add(ShoesOrderEvaluateExtras.SkuBean(it.photoPath, it.skuPrice, it.skuId, it.skuName, it.projectId, it.projectName, it.quantity))
            }
            val extras = ShoesOrderEvaluateExtras(item.orderNo?: "", this)
            ARouter.getInstance()
                    .build("/shoes/activity/shoesOrderEvaluate")
                    .withParcelable("parameter_shoes_order_evaluate_extras", extras)
                    .navigation()
        }
    }

    /**
     * On logout the rows are cleared locally with no request; any other login change reloads page
     * 1.
     */
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        if (e.isLogout()) {
            mAdapter.setList(ArrayList())
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_order_list)?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }
}
