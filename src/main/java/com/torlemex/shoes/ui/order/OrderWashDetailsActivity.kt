/*
 * Shows one wash order's details. The screen reads the order number from the intent, loads the
 * order through OrderDetailsPresenter, and renders the formatted rows in a RecyclerView under an
 * inflated header. It then uses the order's numeric state to choose the header text, the header
 * icon and one bottom action panel. Three more presenters are created with the main one, attached
 * in afterLayout and detached in onDestroy; they handle photo upload, order operations and address
 * loading. Each successful operation posts OrderUpdateStateEventSuccess, which this activity also
 * subscribes to, so the order reloads and every change redraws through onGetOrderDetailsSuccess.
 */
package com.torlemex.shoes.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.AddressManageListBean
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.mvp.contract.UploadFileContract
import com.torlemex.common.api.mvp.presenter.UploadFilePresenter
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.dialogs.CallPhoneDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.picture.GlideEngine
import com.torlemex.common.ui.address.comparator.ChooseConfirmOrderAddressComparator
import com.torlemex.common.ui.address.dialog.ChooseConfirmOrderAddressDialogListener
import com.torlemex.common.ui.address.mvp.contract.AddressManageContract
import com.torlemex.common.ui.address.mvp.presenter.AddressManagePresenter
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.common.ui.order.OrderWashDetailsUiHelp
import com.torlemex.common.ui.order.evaluate.ShoesOrderEvaluateExtras
import com.torlemex.common.ui.order.exception.LookOrderExceptionDialog
import com.torlemex.common.ui.order.exception.LookOrderExceptionDialogExtras
import com.torlemex.common.ui.order.mvp.OrderDetailsContract
import com.torlemex.common.ui.order.mvp.OrderDetailsPresenter
import com.torlemex.common.ui.order.mvp.OrderWashOperationContract
import com.torlemex.common.ui.order.mvp.OrderWashOperationPresenter
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.order.adapter.OrderWashDetailsAdapter
import com.torlemex.shoes.ui.order.bean.ShoesConfirmOrderBean
import com.torlemex.shoes.ui.order.dialog.ChangeOrderAddressDialog
import com.lihang.ShadowLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered with ARouter under this path. Callers must put the order number under
 * parameter_order_no, or createLater finishes the screen at once.
 */
@Route(path = "/shoes/activity/shoesOrderDetails")
class OrderWashDetailsActivity : BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(),
    OrderDetailsContract.View, OrderWashOperationContract.View, UploadFileContract.View,
    AddressManageContract.View {
    companion object {
        /**
         * Key of the intent extra that holds the order number. getOrderNo reads it, and the pay
         * screen receives it again under the same name.
         */
        const val parameter_order_no = "parameter_order_no"

        /**
         * One-second tick used by every countdown in this screen. The formatting helpers also
         * divide by it to turn leftover milliseconds into whole seconds.
         */
        private const val countDownInterval = 1000L
        /**
         * Day, hour and minute in milliseconds: 86,400,000, 3,600,000 and 60,000. The deadlines
         * add multiples of these to server timestamps, and the formatters peel them off a
         * remaining duration.
         */
        private const val mDayTimeUnit = 24 * 60 * 60 * 1000L
        private const val mHotTimeUnit = 60 * 60 * 1000L
        private const val mMinuteTimeUnit = 60 * 1000L
    }

    /**
     * 上传文件
     */
    private var mUploadFilePresenter: UploadFilePresenter? = null

    /**
     * 订单操作
     */
    private var mOrderWashOperationPresenter: OrderWashOperationPresenter? = null

    /**
     * 收货地址
     */
    private var mAddressManagePresenter: AddressManagePresenter? = null

    /**
     * Returning true makes the base class register this activity with EventBus, which is what lets
     * onOrderUpdateStateEvent receive refresh posts.
     */
    override fun useEventBus(): Boolean = true

    /**
     * Builds the three helper presenters next to the main one so they exist before afterLayout
     * attaches them. They are not attached to this view here.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        mOrderWashOperationPresenter = OrderWashOperationPresenter()
        mAddressManagePresenter = AddressManagePresenter()
        return OrderDetailsPresenter()
    }

    /**
     * Stops every countdown, then detaches and clears the helper presenters. Clearing them turns
     * any later mUploadFilePresenter?., mOrderWashOperationPresenter?. or
     * mAddressManagePresenter?. call into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeDownTimerAllCancel()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
        mOrderWashOperationPresenter?.detachView()
        mOrderWashOperationPresenter = null
        mAddressManagePresenter?.detachView()
        mAddressManagePresenter = null
    }

    /**
     * The helper presenters share this activity as their view, because it implements each of their
     * contracts. That is how upload, operation and address results come back to the callbacks
     * below.
     */
    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
        mOrderWashOperationPresenter?.attachView(this)
        mAddressManagePresenter?.attachView(this)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_order_wash_details

    /**
     * The order of these steps matters. An empty order number ends the screen before anything is
     * built. initRecyclerView must inflate the header before setupDefault writes into it.
     * refreshData runs last, so the loaded data lands on a prepared list.
     */
    override fun createLater() {
        if (getOrderNo().isEmpty()) {
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_order_wash_details),
            "订单详情", ContextCompat.getColor(this, android.R.color.white),
            R.mipmap.iv_back_white, false, true
        )

        initRecyclerView()
        initEvent()

        setupDefault()
        refreshData()
    }

    /**
     * Called once per uploaded file, and each call appends that file's server path. Only the call
     * with isOver true posts the save request with the whole list. For three photos, the paths
     * build up over three callbacks, and the last one sends all three.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        saveImageHttpPaths.add(httpPath)
        if (isOver) {
            findViewById<ConstraintLayout>(R.id.root_order_wash_details)?.post {
                mOrderWashOperationPresenter?.httpSaveImage(saveImageHttpPaths)
            }
        }
    }

    /**
     * Falls back to an empty string when the intent has no extras or no such key. createLater
     * treats that empty value as a reason to finish.
     */
    override fun getOrderNo(): String {
        return intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    /**
     * Reads from the last loaded order, so it returns an empty string before the first load
     * succeeds.
     */
    override fun getPackNo(): String {
        return _orderDetailsBean?.packNo ?: ""
    }

    /**
     * Returns -1 until the order is loaded. The address dialog receives this value through
     * refreshData.
     */
    override fun getFactoryId(): Int {
        return _orderDetailsBean?.businessId ?: -1
    }

    /**
     * This screen always reports -1 for the address and technician ids that the shared contracts
     * ask for.
     */
    override fun getAddressId() = -1

    override fun getTechId() = -1

    override fun onDeleteAddressSuccess() {}

    override fun onGetAddressManageList(manageList: MutableList<AddressManageListBean>?) {
        // The list is cleared first so that a repeated load replaces the cached addresses instead
        // of appending duplicates. The comparator then fixes the order the picker shows.
        addressDataList.clear()
        addressDataList.addAll(manageList ?: emptyList())
        Collections.sort(addressDataList, ChooseConfirmOrderAddressComparator())

        // With no picker open, the loaded list opens one, even an empty one, which still offers
        // to add an address. With a picker already open, the new list refreshes it.
        if (changeOrderAddressDialog == null) {
            showChangeAddressDialog(false)
        } else
            changeOrderAddressDialog?.refreshData(addressDataList,
                getFactoryId(), _orderDetailsBean?.districtName, _orderDetailsBean?.addrDetail, "WASH")
    }

    /**
     * Like the other success callbacks below, this only posts the refresh event. The reload that
     * follows redraws the header and panels from the server's new state.
     */
    override fun onChangeOrderAddressSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onSaveImageSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderCancelSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * An empty or null number is ignored without a message. Otherwise the number returned by the
     * presenter is handed to the call dialog.
     */
    override fun onGetDeliverySecretPhoneSuccess(phone: String?) {
        if (phone.isNullOrEmpty())
            return

        CallPhoneDialogFragment.show(supportFragmentManager, phone, "")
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
     * The bean must be stored before httpUpdateUi runs, because every show* method and timer reads
     * _orderDetailsBean. The adapter rows come from the formatting helper's callback.
     */
    override fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?) {
        _orderDetailsBean = bean
        OrderWashDetailsUiHelp.formatOrderNormalDetailsUiDataList(bean) {
            mAdapter.setList(it)
        }
        httpUpdateUi()
    }

    @SuppressLint("InflateParams")
    private fun initRecyclerView() {
        mRvHeadRootView =
            LayoutInflater.from(this).inflate(R.layout.view_order_wash_details_head, null, false)
        mRvHeadRootView?.apply {
            mAdapter.addHeaderView(this)
        }

        findViewById<RecyclerView>(R.id.rv_order_wash_details)?.layoutManager =
            mLinearLayoutManager
        findViewById<RecyclerView>(R.id.rv_order_wash_details)?.adapter = mAdapter

        // The adapter reports whether the address may still be changed. Allowed taps go to the
        // address flow, and other taps show a message. Taps that come too fast are dropped.
        mAdapter.setChangeAddressListener { isCanClick ->
            if (!FastClickUtil.isFastClick()) {
                if (isCanClick)
                    showChangeAddressLimitDialog()
                else
                    showError("抱歉，您已修改过地址。")
            }
        }
    }

    private fun initEvent() {
        // The toolbar's right button is turned into a white customer-service button that opens the
        // support screen through jumpCustomerServiceStaff.
        findViewById<ToolbarNavigationView>(R.id.toolbar_order_wash_details)?.apply {
            setBtnRightText("联系客服")?.setBtnRightTextColor(
                ContextCompat.getColor(this@OrderWashDetailsActivity, android.R.color.white)
            )
                ?.setBtnRightClickListener { jumpCustomerServiceStaff() }
        }
    }

    /**
     * Until the details arrive, the header shows blank texts and the logo icon.
     */
    private fun setupDefault() {
        setRvHeadText("", "")
        setRvHeadImage(R.string.iv_order_details_header_logo)
    }

    private fun setRvHeadText(title: String, des: String) {
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_order_wash_details_head_title)?.text =
            title
        mRvHeadRootView?.findViewById<AppCompatTextView>(R.id.tv_view_order_wash_details_head_des)?.text =
            des
    }

    /**
     * The icon is passed as a string resource id to loaderIcon. The call does nothing if the
     * header has not been inflated.
     */
    private fun setRvHeadImage(@StringRes res: Int) =
        mRvHeadRootView?.findViewById<AppCompatImageView>(R.id.iv_view_order_wash_details_head)
            ?.loaderIcon(activity = this, icon = res)

    /**
     * Posting on the root view runs the request on the main thread after the current frame's work.
     * It is used at start-up, after each refresh event, and when the factory-exception countdown
     * expires.
     */
    private fun refreshData() {
        findViewById<ConstraintLayout>(R.id.root_order_wash_details)?.post {
            // 订单 详情
            mPresenter?.httpGetOrderDetails()
        }
    }

    /**
     * Resets the screen before applying the new state: panels hidden, timers cancelled. The pay,
     * receipt and evaluation cancel helpers call onFinish first, which writes a timeout header and
     * hides the bottom bar. The icon, texts and panels set below then replace that.
     */
    private fun httpUpdateUi() {
        hideBottomOperationAllViews()
        timeDownTimerAllCancel()

        // The icon falls back to the logo and switches to the sand clock only for states 0, 9 and
        // 10.
        setRvHeadImage(R.string.iv_order_details_header_logo)
        if (_orderDetailsBean?.state == 0) {
            setRvHeadImage(R.string.iv_order_details_header_sand_clock)
        }

        if (_orderDetailsBean?.state == 9) {
            setRvHeadImage(R.string.iv_order_details_header_sand_clock)
        }

        if (_orderDetailsBean?.state == 10) {
            setRvHeadImage(R.string.iv_order_details_header_sand_clock)
        }

        val orderState = _orderDetailsBean?.state
        // A null state, before or without a loaded order, goes to the else branch like any
        // unlisted number and hides the bottom bar. States 3 and 4 share showDeliveryView with
        // states 7 to 9.
        when (orderState) {
            // 待支付
            0 -> {
                showWaitPayView()
            }

            // 待上门取件（待保存凭证）
            1, 2 -> {
                showSaveImageView()
            }

            // 配送中（寄往工厂、店里取件）
            3, 4 -> {
                showDeliveryView()
            }

            // 质检中、服务中
            5, 6 -> {
                showFactoryExceptionView()
            }

            // 调度中,派件中，已发货
            7, 8, 9 -> {
                showDeliveryView()
            }

            // 待评价（评价商品）
            10 -> {
                showWaitEvaluateView()
            }

            // 交易完成
            11 -> {
                showCompleteTransactionView()
            }

            // 订单取消
            12 -> {
                showOrderCancelView()
            }

            // 交易关闭
            13 -> {
                showDealCloseView()
            }

            else -> {
                setBottomOperationViewVisibility(false)
            }
        }
    }

    /**
     * Toggles the shadow container that holds all the bottom panels. Hiding it hides whichever
     * panel is inside, even one still marked visible.
     */
    private fun setBottomOperationViewVisibility(visibility: Boolean) {
        findViewById<ShadowLayout>(R.id.shadow_order_wash_details_bottom_operation)?.visibility =
            if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Hides every panel that has been inflated. Panels whose ViewStub was never inflated are still
     * null and are skipped.
     */
    private fun hideBottomOperationAllViews() {
        _bottomOperationWaitPayView?.visibility = View.GONE
        _bottomOperationSaveImageView?.visibility = View.GONE
        _bottomOperationExpressExceptionView?.visibility = View.GONE
        _bottomOperationFactoryExceptionView?.visibility = View.GONE
        _bottomOperationExpressWaitReceiveView?.visibility = View.GONE
        _bottomOperationExpressWaitEvaluateView?.visibility = View.GONE
        _bottomOperationCompleteTransactionView?.visibility = View.GONE
        _bottomOperationOrderCancelView?.visibility = View.GONE
        _bottomOperationDealCloseView?.visibility = View.GONE
    }

    /**
     * Null until the ViewStub is first inflated. A ViewStub can be inflated only once, so the
     * cached view is reused on every later redraw.
     */
    private var _bottomOperationWaitPayView: View? = null

    /**
     * Click listeners are set again on each redraw, and each one replaces the previous one. The
     * countdown started last supplies the header text for this state.
     */
    private fun showWaitPayView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationWaitPayView == null) {
            _bottomOperationWaitPayView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_wait_pay)?.inflate()
        }
        _bottomOperationWaitPayView?.visibility = View.VISIBLE

        _bottomOperationWaitPayView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_wait_pay_confirm_pay)
            ?.setOnClickListener { jumpPay() }

        _bottomOperationWaitPayView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_wait_pay_cancel)
            ?.setOnClickListener { clickOrderCancel() }

        startWaitPayDownTimer()
    }

    /**
     * The last order returned by the server. It is null until the first load, and every show*,
     * click and timer method reads its state, timestamps and goods from it.
     */
    private var _orderDetailsBean: OrderDetailsBean? = null
    private var _bottomOperationSaveImageView: View? = null

    /**
     * In this panel only the call-delivery button is shown; the confirm-save and upload buttons
     * start hidden. After that, showExpressExceptionView may swap the whole panel out if the order
     * carries a delivery exception.
     */
    private fun showSaveImageView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationSaveImageView == null) {
            _bottomOperationSaveImageView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_save_image)?.inflate()
        }
        _bottomOperationSaveImageView?.visibility = View.VISIBLE

        val homeOrEvtphoto = _orderDetailsBean?.orderStateBeans?.firstOrNull()
            ?.getImageExtJson()?.photoList?.split(",")
            ?.let { oldPhotoList ->
                val list = ArrayList<String>()
                oldPhotoList.forEach {
                    if (it.isNotEmpty())
                        list.add(it)
                }
                list
            } ?: ArrayList()

        _bottomOperationSaveImageView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_save_image_confirm_save)
            ?.apply {
                setOnClickListener { clickConfirmSaveImage() }
                visibility = View.GONE
            }

        _bottomOperationSaveImageView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_save_image_upload_file)
            ?.apply {
                visibility = View.GONE
                // The upload button hides itself once tapped, so the upload flow can start only
                // once per redraw.
                setOnClickListener {
                    clickUploadFile()
                    it.visibility = View.GONE
                }
            }

        _bottomOperationSaveImageView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_save_image_call_delivery_phone)
            ?.apply {
                visibility = View.VISIBLE
                setOnClickListener { clickCallDeliveryPhone() }
            }


        setRvHeadText("等待上门取件", "服务小姐姐正在赶来~")
        // Must run after the header texts above, so that an existing delivery exception can
        // overwrite both the texts and the panel.
        showExpressExceptionView()
    }

    private fun showDeliveryView() {
        // The header title comes from the state: 3 and 4, 7 and 8, and 9 each get their own text.
        // Any other state gives empty strings.
        val des = when (_orderDetailsBean?.state) {
            // 配送中（寄往工厂、店里取件）
            3, 4 -> "配送中"
            // 派件中
            7, 8 -> "派件中"
            // 待收货（确认收货）
            9 -> "已送达"
            else -> ""
        }
        setRvHeadText(
            des,
            when (_orderDetailsBean?.state) {
                // 配送中（寄往工厂、店里取件）
                3, 4 -> "您的鞋子正在去服务的路上~"
                // 派件中
                7, 8 -> "派送小哥飞奔向你，请稍后~"
                // 待收货（确认收货）
                9 -> "您的鞋子以在鞋袋中"
                else -> ""
            }
        )

        // Only states 7, 8 and 9 get the wait-receive panel. States 3 and 4 have no bottom panel
        // unless the exception view adds one.
        if (_orderDetailsBean?.state == 7
            || _orderDetailsBean?.state == 8
            || _orderDetailsBean?.state == 9
        ) {
            showExpressWaitReceiveView()
        }

        showExpressExceptionView()
    }

    private var _bottomOperationExpressWaitReceiveView: View? = null

    /**
     * In state 9 this also starts the auto-confirm countdown, whose ticks replace the header texts
     * that showDeliveryView just wrote.
     */
    private fun showExpressWaitReceiveView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationExpressWaitReceiveView == null) {
            _bottomOperationExpressWaitReceiveView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_express_wait_receive)?.inflate()
        }
        _bottomOperationExpressWaitReceiveView?.visibility = View.VISIBLE

        _bottomOperationExpressWaitReceiveView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_call_phone)
            ?.setOnClickListener { clickCallDeliveryPhone() }

        _bottomOperationExpressWaitReceiveView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_lengthen)
            ?.apply {
                // needNum is 1 when the order has not been lengthened yet. A null or 0 delayNum
                // gives 1, and 1 or more gives 0.
                val needNum = if ((_orderDetailsBean?.delayNum ?: 0) < 1) {
                    1
                } else 0

                // The lengthen button shows only in state 9 and only when needNum is 1. For
                // example, state 9 with delayNum 1 hides it, and state 8 always hides it.
                visibility =
                    if (_orderDetailsBean?.state == 9 && (needNum == 1)) {
                        View.VISIBLE
                    } else
                        View.GONE
                setOnClickListener { clickReceiveLengthen() }
            }

        _bottomOperationExpressWaitReceiveView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_wait_receive_confirm_receive)
            ?.setOnClickListener { clickConfirmReceive() }

        if (_orderDetailsBean?.state == 9) {
            startConfirmReceiveDownTimer()
        }
    }

    private var _bottomOperationExpressWaitEvaluateView: View? = null

    /**
     * The evaluation countdown owns the header texts for this state and updates them every second.
     */
    private fun showWaitEvaluateView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationExpressWaitEvaluateView == null) {
            _bottomOperationExpressWaitEvaluateView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_wait_evaluate)?.inflate()
        }
        _bottomOperationExpressWaitEvaluateView?.visibility = View.VISIBLE

        _bottomOperationExpressWaitEvaluateView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_wait_evaluate)
            ?.setOnClickListener { jumpOrderEvaluate() }

        startWaitEvaluateDownTimer()
    }

    private var _bottomOperationCompleteTransactionView: View? = null

    /**
     * The re-order button here and in the two closed-order panels below opens the confirm-order
     * screen, filled with this order's business and goods.
     */
    private fun showCompleteTransactionView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationCompleteTransactionView == null) {
            _bottomOperationCompleteTransactionView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_complete_transaction)?.inflate()
        }
        _bottomOperationCompleteTransactionView?.visibility = View.VISIBLE

        _bottomOperationCompleteTransactionView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_complete_transaction_another_list)
            ?.setOnClickListener { jumpShoesConfirmOrder() }

        setRvHeadText("交易完成", "")
    }

    private var _bottomOperationOrderCancelView: View? = null

    private fun showOrderCancelView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationOrderCancelView == null) {
            _bottomOperationOrderCancelView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_order_cancel)?.inflate()
        }
        _bottomOperationOrderCancelView?.visibility = View.VISIBLE

        _bottomOperationOrderCancelView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_order_cancel_another_list)
            ?.setOnClickListener { jumpShoesConfirmOrder() }

        setRvHeadText("交易关闭", "")
    }

    private var _bottomOperationDealCloseView: View? = null

    private fun showDealCloseView() {
        setBottomOperationViewVisibility(true)

        if (_bottomOperationDealCloseView == null) {
            _bottomOperationDealCloseView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_deal_close)?.inflate()
        }
        _bottomOperationDealCloseView?.visibility = View.VISIBLE

        _bottomOperationDealCloseView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_deal_close_another_list)
            ?.setOnClickListener { jumpShoesConfirmOrder() }

        setRvHeadText("交易关闭", "")
    }

    private var _bottomOperationExpressExceptionView: View? = null

    /**
     * Runs for the pickup and delivery states. It takes over the bottom area only when the order
     * carries a delivery exception and the state is one of 1 to 4 or 7 to 9.
     */
    private fun showExpressExceptionView() {
        val orderState = _orderDetailsBean?.state ?: -1

        val orderExpressExceptionBean = _orderDetailsBean?.orderExpressExceptionBean
        val orderExpressExceptionState = orderExpressExceptionBean?.state ?: -1
        val orderExpressExceptionType = orderExpressExceptionBean?.exceptionType ?: -1

        // A missing exception bean or a null exception state both become -1 and leave the caller's
        // panel and header unchanged.
        if (orderExpressExceptionState == -1)
            return

        if (orderState != 1 &&
            orderState != 2 &&
            orderState != 3 &&
            orderState != 4 &&
            orderState != 7 &&
            orderState != 8 &&
            orderState != 9
        )
            return

        // Hides whatever panel the caller just showed, so the exception panel is the only one
        // visible.
        hideBottomOperationAllViews()
        // Exception state 0 shows the confirm button and the header asks the user to confirm. Any
        // other exception state hides the button and says staff are handling it.
        val isShopConfirm = orderExpressExceptionState == 0

        setBottomOperationViewVisibility(true)
        if (_bottomOperationExpressExceptionView == null) {
            _bottomOperationExpressExceptionView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_express_exception)?.inflate()
        }
        _bottomOperationExpressExceptionView?.visibility = View.VISIBLE

        _bottomOperationExpressExceptionView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_exception_confirm_exception)
            ?.apply {
                visibility = if (isShopConfirm) View.VISIBLE else View.GONE
                // The exception type is captured now. On tap, type 3 opens the address change flow
                // and any other type confirms the exception directly.
                setOnClickListener { clickConfirmExpressException(orderExpressExceptionType) }
            }

        _bottomOperationExpressExceptionView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_exception_call_phone)
            ?.setOnClickListener { clickCallDeliveryPhone() }

        _bottomOperationExpressExceptionView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_express_exception_look)
            ?.setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    // If the order has no exception bean, the dialog opens with default extras.
                    // Otherwise the direction, type, remark and JSON are copied in.
                    val extras = LookOrderExceptionDialogExtras()
                    if (orderExpressExceptionBean != null) {
                        extras.direction = orderExpressExceptionBean.direction
                        extras.exceptionType = orderExpressExceptionBean.exceptionType
                        extras.remark = orderExpressExceptionBean.remark
                        extras.extJson = orderExpressExceptionBean.extJson
                    }
                    LookOrderExceptionDialog.show(supportFragmentManager, extras)
                }
            }

        val response = _orderDetailsBean?.orderExpressQueryResponse
        // Splits the first state record's comma-separated photo list and drops empty entries. For
        // example, "a.jpg,,b.jpg" gives two items, and an empty string gives an empty list.
        val homeOrEvtphoto =
            _orderDetailsBean?.orderStateBeans?.firstOrNull()?.getImageExtJson()?.photoList?.split(",")
                ?.let { oldPhotoList ->
                    val list = ArrayList<String>()
                    oldPhotoList.forEach {
                        if (it.isNotEmpty())
                            list.add(it)
                    }
                    list
                } ?: ArrayList()

        var expressHeadTitle = ""
        var expressHeadDes = ""

        // States 1 and 2 get a fixed title. Other states take the title from the express
        // response's direction, 1 or 2. Any other direction leaves the title empty.
        if (orderState == 1 ||
            orderState == 2
        ) {
            expressHeadTitle = "等待上门取件"
        } else if (response?.direction == 1) {
            expressHeadTitle = "配送中"
        } else if (response?.direction == 2) {
            expressHeadTitle = "派件中"
        }

        val exceptionDesStr = if (isShopConfirm) {
            "请您确认~"
        } else {
            "等待客服人员处理"
        }

        // In state 1 with exception state 1, the text depends on whether photos were found above.
        // With one or more photos it says staff are coming; with none it asks the user to bag the
        // shoes.
        if (orderState == 1) {
            if (orderExpressExceptionState == 1) {
                expressHeadDes = if (!homeOrEvtphoto.isNullOrEmpty()) {
                    "服务小姐姐正在赶来~"
                } else {
                    "请将您的鞋子放入鞋袋~"
                }
            } else {
                expressHeadDes = "配送员已发起异常，请您确认~"
            }
        } else if (orderState == 2) {
            if (orderExpressExceptionState == 1) {
                expressHeadDes = "服务小姐姐正在赶来~"
            } else {
                expressHeadDes = "配送员已发起异常，请您确认~"
            }
        } else if (response?.direction == 1) {
            expressHeadDes = "配送员已发起异常,$exceptionDesStr"
        } else if (response?.direction == 2) {
            expressHeadDes = "派件员已发起异常,$exceptionDesStr"
        }

        setRvHeadText(expressHeadTitle, expressHeadDes)
    }

    private var mRvHeadRootView: View? = null

    private var _bottomOperationFactoryExceptionView: View? = null

    /**
     * Only exception states 101 and 201 show the factory panel. Any other value, including a
     * missing bean, stops the countdown, writes the state 5 or 6 header and hides the bottom bar.
     */
    private fun showFactoryExceptionView() {
        val orderFactoryExceptionBean = _orderDetailsBean?.orderFactoryExceptionBean
        val orderFactoryExceptionState = orderFactoryExceptionBean?.exceptionState ?: -1

        if (orderFactoryExceptionState != 101 && orderFactoryExceptionState != 201) {
            factoryExceptionTimeDownTimerCancel()
            when (_orderDetailsBean?.state) {
                5 ->
                    setRvHeadText("质检中", "您的宝贝正在接受服务前的核验~")
                6 ->
                    setRvHeadText("服务中", "您的宝贝正在服务中~")
            }
            setBottomOperationViewVisibility(false)
            return
        }

        setBottomOperationViewVisibility(true)
        if (_bottomOperationFactoryExceptionView == null) {
            _bottomOperationFactoryExceptionView =
                findViewById<ViewStub>(R.id.vs_order_wash_details_bottom_operation_factory_exception)?.inflate()
        }
        _bottomOperationFactoryExceptionView?.visibility = View.VISIBLE

        _bottomOperationFactoryExceptionView?.findViewById<View>(R.id.btn_view_order_wash_details_bottom_operation_factory_exception_confirm_exception)
            ?.setOnClickListener { clickConfirmFactoryException() }

        // The countdown writes the header for this panel. When it runs out, it reloads the order
        // instead of writing final text.
        startFactoryExceptionDownTimer()
    }

    private var mPayTDT: CountDownTimer? = null

    /**
     * The cancel request is sent only after the user confirms in the dialog. Its success posts the
     * refresh event, which reloads the order.
     */
    private fun clickOrderCancel() {
        if (FastClickUtil.isFastClick())
            return

        val cd = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOrderWashOperationPresenter?.httpOrderCancel()
            }
        }

        CommonDialog.show(
            supportFragmentManager, cd, "是否取消此订单？",
            leftLabel = "取消", rightLabel = "确认", rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * Created lazily on first use. initRecyclerView adds the header to it, and the details
     * callback fills its list.
     */
    private val mAdapter: OrderWashDetailsAdapter by lazy { OrderWashDetailsAdapter() }
    private val mLinearLayoutManager: SmoothScrollLayoutManager by lazy {
        SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * 上门取件（待保存凭证）
     */
    private fun clickUploadFile() {
        if (FastClickUtil.isFastClick())
            return

        // 先判断是否存在
        var itemIndex = -1
        var isExits = false
        if (mAdapter.data.size - 1 >= 0) {
            (0..(mAdapter.data.size - 1)).forEach {
                if (mAdapter.getItem(it).item_type == 9) {
                    itemIndex = it
                    isExits = true
                    return@forEach
                }
            }
        }

        if (!isExits) {
            itemIndex = mAdapter.data.size - 1
            mAdapter.addData(
                itemIndex,
                OrderWashDetailsUiHelp.clickEmitterSaveImage(_orderDetailsBean)
            )
        }

        // The 100 ms delay lets the new row be laid out before the list scrolls to the end. Then
        // the permission request and photo picker start.
        findViewById<ConstraintLayout>(R.id.root_order_wash_details)?.postDelayed({
            mLinearLayoutManager.scrollToPosition(mAdapter.data.size)
            applyPicturePermissions()
        }, 100L)
    }

    /**
     * Non-null only while the address dialog is open. onDismiss clears it, and
     * onGetAddressManageList checks it to choose between opening a dialog and refreshing the open
     * one.
     */
    private var changeOrderAddressDialog: ChangeOrderAddressDialog? = null

    /**
     * An empty list sends showChangeAddressDialog to the server first. Once filled, it is reused
     * for every later dialog.
     */
    private val addressDataList = mutableListOf<AddressManageListBean>()

    /**
     * 确认保存凭证
     */
    private fun clickConfirmSaveImage() {
        if (FastClickUtil.isFastClick())
            return

        val saveImageDataList = mAdapter.getSaveImageDataList()
        if (saveImageDataList.isEmpty()) {
            val cd = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    clickUploadFile()
                }
            }
            CommonDialog.show(
                supportFragmentManager, cd, "请前去上传存放完成照片！",
                leftLabel = "取消", rightLabel = "上传", rightColor = R.color.color_text_3366FD
            )
            return
        }

        saveImageHttpPaths.clear()
        mUploadFilePresenter?.httpUpload(saveImageDataList)
    }

    /**
     * Filled one path at a time by onUploadSuccess and sent as a whole when the upload finishes.
     */
    private val saveImageHttpPaths: MutableList<String> by lazy {
        mutableListOf<String>()
    }

    /**
     * 快递异常点击
     */
    private fun clickConfirmExpressException(type: Int) {
        if (FastClickUtil.isFastClick())
            return

        // 配送员修改地址异常 中 发起的确认。
        if (type == 3) {
            showChangeAddressLimitDialog()
        } else
            mOrderWashOperationPresenter?.httpConfirmExpressException()
    }

    /**
     * 电话快递员
     */
    private fun clickCallDeliveryPhone() {
        if (FastClickUtil.isFastClick())
            return

        val deliveryPhone = _orderDetailsBean?.orderExpressQueryResponse?.phone ?: ""
        if (deliveryPhone.isEmpty()) {
            showError("未获取到配送员电话")
            return
        }

        mOrderWashOperationPresenter?.httpGetDeliverySecretPhone(deliveryPhone)
    }

    /**
     * 延长收货
     */
    private fun clickReceiveLengthen() {
        if (FastClickUtil.isFastClick())
            return

        val cd = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOrderWashOperationPresenter?.httpReceiveLengthen()
            }
        }

        CommonDialog.show(
            supportFragmentManager, cd, "确认延长收件时间？\n每笔订单只能延长一次~",
            leftLabel = "取消", rightLabel = "确定", rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * 确认收货
     */
    private fun clickConfirmReceive() {
        if (FastClickUtil.isFastClick())
            return

        val cd = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                mOrderWashOperationPresenter?.httpConfirmReceive()
            }
        }

        CommonDialog.show(
            supportFragmentManager, cd, "确认前，请仔细检查物品~",
            leftLabel = "取消", rightLabel = "确定", rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * 确认工厂异常
     */
    private fun clickConfirmFactoryException() {
        if (FastClickUtil.isFastClick())
            return

        mOrderWashOperationPresenter?.httpConfirmFactoryException()
    }

    /**
     * 待支付
     */
    private fun startWaitPayDownTimer() {
        val createTime = (_orderDetailsBean?.createTime ?: 0L) * 1000L

        val currentTimeMillis = System.currentTimeMillis()
        val payItemDualTime = createTime + 30 * mMinuteTimeUnit

        if (payItemDualTime > currentTimeMillis) {
            mPayTDT =
                object : CountDownTimer(payItemDualTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setPayTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setPayTime(false, millisUntilFinished)
                    }
                }
            mPayTDT?.start()
        } else
            setPayTime(true)
    }

    /**
     * 待支付
     */
    private fun setPayTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0L) {
        if (isTimeFulfill) {
            setRvHeadText("支付超时", "已自动取消订单")
            setBottomOperationViewVisibility(false)
            return
        }

        val day = millisUntilFinished / mDayTimeUnit
        val hothSurplus = millisUntilFinished - day * mDayTimeUnit
        val hoth = hothSurplus / mHotTimeUnit
        val minuteSurplus = hothSurplus - hoth * mHotTimeUnit
        val minute = minuteSurplus / mMinuteTimeUnit
        val second = (minuteSurplus - minute * mMinuteTimeUnit) / countDownInterval

        val timeDes = when {
            day > 0L -> {
                "剩$day" + "天" + hoth + "小时，自动取消订单"
            }
            hoth > 0L -> {
                "剩$hoth" + "小时" + minute + "分钟，自动取消订单"
            }
            else -> {
                "剩$minute" + "分钟" + second + "秒，自动取消订单"
            }
        }
        setRvHeadText("待付款", timeDes)
    }

    /**
     * Calls onFinish before cancelling, so a running pay timer writes its timeout header and hides
     * the bottom bar on the way out.
     */
    private fun payTimeDownTimerCancel() {
        mPayTDT?.onFinish()
        mPayTDT?.cancel()
        mPayTDT = null
    }

    private var mFactoryExceptionTDT: CountDownTimer? = null

    /**
     * 工厂 异常
     */
    private fun startFactoryExceptionDownTimer() {
        val orderFactoryExceptionBean = _orderDetailsBean?.orderFactoryExceptionBean
        val createTime = (orderFactoryExceptionBean?.createTime ?: 0L) * 1000L

        val currentTimeMillis = System.currentTimeMillis()
        val payItemDualTime = createTime + mDayTimeUnit

        if (payItemDualTime > currentTimeMillis) {
            mFactoryExceptionTDT =
                object : CountDownTimer(payItemDualTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setFactoryExceptionTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setFactoryExceptionTime(false, millisUntilFinished)
                    }
                }
            mFactoryExceptionTDT?.start()
        } else
            setFactoryExceptionTime(true)
    }

    /**
     * 工厂异常
     */
    private fun setFactoryExceptionTime(
        isTimeFulfill: Boolean = false,
        millisUntilFinished: Long = 0L
    ) {
        // On expiry, the order is reloaded, so the server's state after the automatic handling
        // decides what the screen shows next.
        if (isTimeFulfill) {
            refreshData()
            return
        }

        val day = millisUntilFinished / mDayTimeUnit
        val hothSurplus = millisUntilFinished - day * mDayTimeUnit
        val hoth = hothSurplus / mHotTimeUnit
        val minuteSurplus = hothSurplus - hoth * mHotTimeUnit
        val minute = minuteSurplus / mMinuteTimeUnit
        val second = (minuteSurplus - minute * mMinuteTimeUnit) / countDownInterval

        var timeDes = when {
            day > 0L -> {
                "服务商已提交异常，请您确认剩" + day + "天" + hoth + "小时 自动驳回"
            }
            hoth > 0L -> {
                "服务商已提交异常，请您确认剩" + hoth + "小时" + minute + "分钟 自动驳回"
            }
            else -> {
                "服务商已提交异常，请您确认剩" + minute + "分钟" + second + "秒 自动驳回"
            }
        }

        // Exception types 1 and 2 choose the header title. Any other type clears both header texts
        // while the countdown runs.
        val exceptionType = _orderDetailsBean?.orderFactoryExceptionBean?.exceptionType
        when (exceptionType) {
            1 -> {
                setRvHeadText("质检中", timeDes)
            }
            2 -> {
                setRvHeadText("服务中", timeDes)
            }
            else ->
                setRvHeadText("", "")
        }
    }

    /**
     * Unlike the other cancel helpers, this one does not call onFinish. Cancelling therefore never
     * triggers the reload that the finish handler performs.
     */
    private fun factoryExceptionTimeDownTimerCancel() {
        mFactoryExceptionTDT?.cancel()
        mFactoryExceptionTDT = null
    }

    /**
     * 确认收货 定时处理
     */
    private var mConfirmReceiveTDT: CountDownTimer? = null

    /**
     * Counts from the delivery time in seconds. With no lengthening, the deadline is one day
     * later. With delayNum 1 or more, it is one day plus three, so four days after delivery.
     */
    private fun startConfirmReceiveDownTimer() {
        val deliveryTime = (_orderDetailsBean?.deliveryTime ?: 0L) * 1000L
        // 如果延长
        val needNum = _orderDetailsBean?.delayNum ?: 0
        var confirmReceiveDayTime = mDayTimeUnit
        var confirmItemDualTime = deliveryTime + confirmReceiveDayTime;

        if (needNum > 0) {
            confirmReceiveDayTime = 3 * mDayTimeUnit
            confirmItemDualTime = deliveryTime + mDayTimeUnit + confirmReceiveDayTime
        }

        val currentTimeMillis = System.currentTimeMillis()
        if (confirmItemDualTime > currentTimeMillis) {
            mConfirmReceiveTDT =
                object :
                    CountDownTimer(confirmItemDualTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setConfirmReceiveTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setConfirmReceiveTime(false, millisUntilFinished)
                    }
                }
            mConfirmReceiveTDT?.start()
        } else
            setConfirmReceiveTime(true)
    }

    /**
     * When the time runs out, the header says the receipt was confirmed automatically and the
     * bottom bar is hidden. Ticks use the same unit split as the pay countdown.
     */
    private fun setConfirmReceiveTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0L) {
        if (isTimeFulfill) {
            setRvHeadText("已送达", "系统已自动确认")
            setBottomOperationViewVisibility(false)
            return
        }

        val day = millisUntilFinished / mDayTimeUnit
        val hothSurplus = millisUntilFinished - day * mDayTimeUnit
        val hoth = hothSurplus / mHotTimeUnit
        val minuteSurplus = hothSurplus - hoth * mHotTimeUnit
        val minute = minuteSurplus / mMinuteTimeUnit
        val second = (minuteSurplus - minute * mMinuteTimeUnit) / countDownInterval

        val timeDes = when {
            day > 0L -> {
                "剩$day" + "天" + hoth + "小时，自动确认"
            }
            hoth > 0L -> {
                "剩$hoth" + "小时" + minute + "分钟，自动确认"
            }
            else -> {
                "剩$minute" + "分钟" + second + "秒，自动确认"
            }
        }
        setRvHeadText("派件中", timeDes)
    }

    /**
     * Calls onFinish before cancelling, so the auto-confirm text and the hidden bar are applied
     * each time this timer is stopped.
     */
    private fun confirmReceiveTimeDownTimerCancel() {
        mConfirmReceiveTDT?.onFinish()
        mConfirmReceiveTDT?.cancel()
        mConfirmReceiveTDT = null
    }

    private var mEvaluateTDT: CountDownTimer? = null

    /**
     * 待评价
     */
    private fun startWaitEvaluateDownTimer() {
        // The deadline is seven days after the confirm time. An order with no confirm time counts
        // from zero, so it shows the automatic-evaluation text at once.
        val confirmTime = (_orderDetailsBean?.confirmTime ?: 0L) * 1000L
        val confirmItemDualTime = confirmTime + 7 * mDayTimeUnit

        val currentTimeMillis = System.currentTimeMillis()
        if (confirmItemDualTime > currentTimeMillis) {
            mEvaluateTDT =
                object :
                    CountDownTimer(confirmItemDualTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setEvaluateTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setEvaluateTime(false, millisUntilFinished)
                    }
                }
            mEvaluateTDT?.start()
        } else
            setEvaluateTime(true)
    }

    /**
     * 待评价
     */
    private fun setEvaluateTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0L) {
        if (isTimeFulfill) {
            setRvHeadText("已评价", "系统已自动评价")
            setBottomOperationViewVisibility(false)
            return
        }

        val day = millisUntilFinished / mDayTimeUnit
        val hothSurplus = millisUntilFinished - day * mDayTimeUnit
        val hoth = hothSurplus / mHotTimeUnit
        val minuteSurplus = hothSurplus - hoth * mHotTimeUnit
        val minute = minuteSurplus / mMinuteTimeUnit
        val second = (minuteSurplus - minute * mMinuteTimeUnit) / countDownInterval

        val timeDes = when {
            day > 0L -> {
                "还剩" + day + "天" + hoth + "小时自动评价"
            }
            hoth > 0L -> {
                "还剩" + hoth + "小时" + minute + "分钟自动评价"
            }
            else -> {
                "还剩" + minute + "分钟" + second + "秒自动评价"
            }
        }
        setRvHeadText("待评价", timeDes)
    }

    private fun evaluateTimeDownTimerCancel() {
        mEvaluateTDT?.onFinish()
        mEvaluateTDT?.cancel()
        mEvaluateTDT = null
    }

    /**
     * Stops all four countdowns. httpUpdateUi runs this before every redraw and onDestroy runs it
     * at teardown.
     */
    private fun timeDownTimerAllCancel() {
        payTimeDownTimerCancel()
        factoryExceptionTimeDownTimerCancel()
        confirmReceiveTimeDownTimerCancel()
        evaluateTimeDownTimerCancel()
    }

    /**
     * With addresses already loaded, the picker opens directly. With an empty list, the user is
     * first warned there is one chance to change, and the picker opens after they agree.
     */
    private fun showChangeAddressLimitDialog() {
        if (addressDataList.isNotEmpty()) {
            showChangeAddressDialog()
            return
        }

        val cd = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                showChangeAddressDialog()
            }
        }

        CommonDialog.show(
            supportFragmentManager, cd, "只有1次修改机会，确认继续修改？",
            leftLabel = "取消", rightLabel = "确定"
        )
    }

    /**
     * fetchEmpty true with an empty list only starts a load; the result calls back here with
     * fetchEmpty false. Any open dialog is dismissed and replaced, and the fresh one gets its
     * listener and the current list.
     */
    private fun showChangeAddressDialog(fetchEmpty: Boolean = true) {
        LogUtils.e("显示切换地址弹窗")
        if (fetchEmpty && addressDataList.isEmpty()) {
            mAddressManagePresenter?.httpGetAddressManageList()
            return
        }

        changeOrderAddressDialog?.dismiss()
        changeOrderAddressDialog = null
        changeOrderAddressDialog = ChangeOrderAddressDialog()
        changeOrderAddressDialog?.apply {
            show(supportFragmentManager, javaClass.name)
            addressDialogListener = (object : ChooseConfirmOrderAddressDialogListener {
                override fun onDismiss() {
                    changeOrderAddressDialog = null
                }

                /**
                 * 确认了 配送或取件 地址
                 */
                override fun onConfirmAddress(bean: AddressManageListBean) {
                    // In state 0 the chosen address changes the order directly. In other states it
                    // is sent only as the answer to an existing delivery exception, and only for
                    // states 1 to 4 or 7 to 9. Otherwise nothing happens.
                    val oState = _orderDetailsBean?.state ?: -1
                    // 待支付
                    if (oState == 0) {
                        mOrderWashOperationPresenter?.httpChangeOrderAddress(bean.addrId)
                        return
                    }

                    val orderExpressExceptionBean = _orderDetailsBean?.orderExpressExceptionBean
                    val orderExpressExceptionState = orderExpressExceptionBean?.state ?: -1
                    if (orderExpressExceptionState == -1)
                        return

                    if (oState == 1 ||
                        oState == 2 ||
                        oState == 3 ||
                        oState == 4 ||
                        oState == 7 ||
                        oState == 8 ||
                        oState == 9
                    ) {
                        mOrderWashOperationPresenter?.httpConfirmExpressException(bean.addrId)
                    }
                }
            })
        }

        changeOrderAddressDialog?.refreshData(addressDataList,
            getFactoryId(), _orderDetailsBean?.districtName, _orderDetailsBean?.addrDetail, "WASH")
    }

    /**
     * Opens a single-image picker with camera, compression and cropping at a 100:75 aspect ratio.
     * The chosen file is added to the adapter's photo row.
     */
    private fun ofImage() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(100, 75)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.apply {
                        // A compressed result takes its compressed path, and anything else takes
                        // the crop path. An empty path is refused with a toast.
                        val imagePath = if (isCompressed) compressPath else cutPath
                        if (imagePath.isEmpty()) {
                            showToast("图片损坏，请重新选择")
                            return
                        }

                        mAdapter.saveImageInsert(imagePath)
                    }
                }
            })
    }

    /**
     * The camera and both storage permissions must all be granted before the picker opens. If any
     * is denied, only a toast is shown.
     */
    private fun applyPicturePermissions() {
        PermissionX.init(this).permissions(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .explainReasonBeforeRequest()
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    ofImage()
                } else {
                    showToast("未开启摄像头权限")
                }
            }
    }

    private fun jumpCustomerServiceStaff() {
        if (FastClickUtil.isFastClick())
            return

        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * The amount counts only the first good: price times quantity, plus traffic fee, minus coupon.
     * For example, 2000 × 1 + 500 − 3000 = −500, which becomes 1. The payee falls back from
     * nickName to businessName. A given orderPlusPay replaces the time, payee and amount.
     */
    private fun jumpPay(orderPlusPay: OrderPlusPayBean? = null) {
        if (FastClickUtil.isFastClick())
            return

        var createTime = 0L
        var payee = ""
        var amount = 0

        if (_orderDetailsBean != null) {
            val memberOrderWashGoods = _orderDetailsBean!!.memberOrderWashGoods
            val good = memberOrderWashGoods?.firstOrNull()
            val skuPrice = good?.skuPrice ?: 0
            val quantity = good?.quantity ?: 1

            createTime = _orderDetailsBean!!.createTime ?: 0L
            createTime *= 1000L
            payee = _orderDetailsBean!!.nickName ?: ""
            payee = payee.ifEmpty { _orderDetailsBean!!.businessName } ?: ""

            amount =
                skuPrice * quantity + _orderDetailsBean!!.trafficFee - _orderDetailsBean!!.couponFee
            if (amount < 0)
                amount = 1
        }

        if (orderPlusPay != null) {
            createTime = orderPlusPay.createTime
            createTime *= 1000L
            payee = orderPlusPay.techName
            amount = orderPlusPay.orderFee
        }

        val postcard =
            ARouter.getInstance().build("/common/activity/confirmOrderPay")
                .withString(
                    "parameter_order_type",
                    "WASH"
                )
                .withString("parameter_order_no", getOrderNo())
                .withString("parameter_pack_no", getPackNo())
                .withString("parameter_payee", payee)
                .withLong("parameter_order_create_time", createTime)
                .withInt("parameter_order_pay_money", amount)

        // Only an orderPlusPay call adds the sub-order number to the route.
        if (orderPlusPay != null) {
            postcard.withString(
                "parameter_last_order_plus_no",
                orderPlusPay.subOrderNo
            )
        }
        postcard.navigation(this)
    }

    /**
     * Builds one SkuBean per good in the order. If no order is loaded, the evaluate screen gets an
     * empty list and an empty order number.
     */
    private fun jumpOrderEvaluate() {
        if (FastClickUtil.isFastClick())
            return

        val list = ArrayList<ShoesOrderEvaluateExtras.SkuBean>()
        if (_orderDetailsBean != null) {
            val memberOrderWashGoods = _orderDetailsBean!!.memberOrderWashGoods
            memberOrderWashGoods?.forEach {
                list.add(
                    ShoesOrderEvaluateExtras.SkuBean(
                        it.photoPath, it.skuPrice, it.skuId, it.skuName,
                        it.projectId, it.projectName, it.quantity
                    )
                )
            }
        }

        val evaluateExtras = ShoesOrderEvaluateExtras(
            _orderDetailsBean?.orderNo ?: "", list
        )
        ARouter.getInstance().build("/shoes/activity/shoesOrderEvaluate")
            .withParcelable(
                "parameter_shoes_order_evaluate_extras",
                evaluateExtras
            )
            .navigation(this)
    }

    /**
     * Rebuilds a confirm-order bean from this order's business and goods so that the same items
     * can be ordered again. The fields this screen does not have are passed as -1.
     */
    private fun jumpShoesConfirmOrder() {
        if (FastClickUtil.isFastClick())
            return

        val bean = ShoesConfirmOrderBean(
            _orderDetailsBean?.businessId ?: -1,
            _orderDetailsBean?.businessName,
            ArrayList<ShoesConfirmOrderBean.SkuResponse>().apply {
                _orderDetailsBean?.memberOrderWashGoods?.forEach {
                    add(
                        ShoesConfirmOrderBean.SkuResponse(
                            it.projectName, -1,
                            it.skuPrice, it.skuPrice, -1,
                            it.skuName, it.skuId, it.photoPath, it.quantity
                        )
                    )
                }
            }
        )

        ARouter.getInstance().build("/shoes/activity/shoesConfirmOrder")
            .withParcelable("parameter_shoes_confirm_order_bean", bean)
            .navigation(this)
    }

    /**
     * Receives the refresh event from this screen's own success callbacks, and from any other
     * sender, and reloads the order.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        refreshData()
    }
}
