/*
 * Shows the details of one order, whose number comes from the launching intent, and runs the
 * actions the user can take on it. OrderDetailsPresenter loads the order into _orderDetailsBean,
 * and updateHttpUi renders it in three parts: the item list, a status panel and a bottom button
 * bar. The item list goes through the adapter. Each status panel is inflated once from a ViewStub
 * and may run a CountDownTimer. The bottom bar's button texts and listeners are picked from state
 * and lastSubOrderState. Button actions go through a second presenter,
 * OrderNormalOperationPresenter, which is created in createPresenter, attached in afterLayout and
 * detached and nulled in onDestroy. An OrderUpdateStateEventSuccess from EventBus reloads the
 * order and renders it again.
 */
package com.torlemex.user.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewStub
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.dialogs.CallPhoneDialogFragment
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.ui.order.OrderNormalDetailsUiHelp
import com.torlemex.common.ui.order.RefusePlusOrderDialogFragment
import com.torlemex.common.ui.order.mvp.OrderDetailsContract
import com.torlemex.common.ui.order.mvp.OrderDetailsPresenter
import com.torlemex.common.ui.order.mvp.OrderNormalOperationContract
import com.torlemex.common.ui.order.mvp.OrderNormalOperationPresenter
import com.torlemex.common.utils.UMUtils
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.user.R
import com.torlemex.user.adapter.OrderNormalDetailsAdapter
import org.greenrobot.eventbus.Subscribe

/**
 * Route target for the normal-order detail page; callers must pass the order number under
 * parameter_order_no or the page closes itself in createLater.
 */
@Route(path = "/user/activity/orderNormalDetails")
class OrderNormalDetailsActivity : BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(),
    OrderDetailsContract.View, OrderNormalOperationContract.View {

    companion object {
        /**
         * Extras key that _orderNo is read from.
         */
        const val parameter_order_no = "parameter_order_no"
    }

    /**
     * Resolved on first access; a missing extras bundle or missing key both yield "", which
     * createLater treats as a reason to finish.
     */
    private val _orderNo by lazy {
        intent.extras?.getString(parameter_order_no, "") ?: ""
    }
    /**
     * Tick length of every countdown, and the millisecond base for the larger units below.
     */
    private val countDownInterval = 1000L
    /**
     * 60,000 ms in a minute.
     */
    private val mMinuteTimeUnit = countDownInterval * 60
    /**
     * 3,600,000 ms in an hour; used as the hour unit by all the countdown formatters.
     */
    private val mHotTimeUnit = mMinuteTimeUnit * 60
    /**
     * 86,400,000 ms in a day, used for the three-day and seven-day countdowns.
     */
    private val mDayTimeUnit = mHotTimeUnit * 24

    /**
     * One adapter instance, shared by initRecycler, which sets its click callbacks, and
     * updateHttpUi, which replaces its list on each load.
     */
    private val mAdapter by lazy { OrderNormalDetailsActivityAdapterFactory() }
    /**
     * Handles the order actions (finish, plus-price, cancel refund and so on). It is null before
     * createPresenter and after onDestroy, so the ?. calls in the listeners do nothing outside
     * that window.
     */
    internal var mOrderNormalOperationPresenter: OrderNormalOperationPresenter? = null
    /**
     * Pays with no plus-price bean, so jumpPay works the amount out from the loaded order.
     */
    private val onPayClickListener by lazy { View.OnClickListener { jumpPay() } }
    /**
     * Unlike the other bottom-bar listeners, this one has no fast-click guard; it only opens a
     * confirmation dialog and hands it a listener built with this activity.
     */
    private val onCancelOrderClickListener by lazy {
        View.OnClickListener {
            val listener = OrderNormalDetailsActivityCancelOrderListener(this)
            CommonDialog.show(
                supportFragmentManager,
                listener,
                "是否确认取消此订单",
                R.color.color_text_333333,
                "取消",
                "确定"
            )
        }
    }
    private val onAffirmAccomplishClickListener by lazy {
        View.OnClickListener {
            // Drops a second tap arriving too soon, so a double tap does not send two finish
            // requests.
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mOrderNormalOperationPresenter?.httpFinishOrder()
            // Analytics event is posted after the request is issued, whatever its outcome.
            UMUtils.postUmCustomEvent(this, "ConfirmCompletion")
        }
    }
    private val onApplyRefundsClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            jumpApplyRefunds()
        }
    }
    private val onRefuseOrderPlusClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            // The refusal dialog gets an action object built with this activity; nothing is sent
            // to the server from here.
            RefusePlusOrderDialogFragment.show(supportFragmentManager, OrderNormalDetailsActivityRefuseOrderPlusAction(this))
        }
    }
    private val onAgreeOrderPlusClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            // Used for both "同意加价" and "立即付款" in state 3; on success onPlusOrderSuccess opens
            // payment with the returned plus-price data.
            mOrderNormalOperationPresenter?.httpPlusOrder()
        }
    }
    private val onCancelApplyRefundsClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            // The refund to cancel is the reverseNo of the first reverse record on the first goods
            // entry; any missing link in that chain gives "".
            val orderNo = _orderDetailsBean?.memberOrderWashGoods?.firstOrNull()
                ?.orderReverseResponse?.firstOrNull()
                ?.reverseNo ?: ""

            // With no refund number there is nothing to cancel, so the tap is ignored.
            if (orderNo.isEmpty()) return@OnClickListener

            mOrderNormalOperationPresenter?.httpCancelRefund(orderNo)
        }
    }
    private val onEvaluateClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            jumpEvaluate()
        }
    }
    private val onRecurOrderClickListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            // Reordering just reopens the technician's page.
            jumpTechDetails()
            UMUtils.postUmCustomEvent(this, "AnotherOne")
        }
    }
    override fun afterLayoutRes(): Int = R.layout.activity_order_normal_details

    /**
     * The base class keeps the returned details presenter as mPresenter; the operation presenter
     * is created here as a side effect so both exist before afterLayout attaches them.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mOrderNormalOperationPresenter = OrderNormalOperationPresenter()
        return OrderDetailsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attached after super.afterLayout(), where the base class attaches mPresenter, so both
        // presenters have the view before createLater starts loading.
        mOrderNormalOperationPresenter?.attachView(this)
    }

    /**
     * Asks the base class to register with EventBus, which is what lets onOrderUpdateStateEvent
     * receive events.
     */
    override fun useEventBus(): Boolean = true

    /**
     * All four timers are cancelled so none keeps ticking against views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrderNormalOperationPresenter?.detachView()
        mOrderNormalOperationPresenter = null
        payTimeDownTimerCancel()
        businessOrderReceivingTimeDownTimerCancel()
        autoCompleteTimeDownTimerCancel()
        accomplishTimeDownTimerCancel()
    }

    override fun setStatusBarColor() {
        // Lets the layout draw under the status bar, with dark status icons.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun createLater() {

        // Without an order number nothing can be loaded, so the page closes before any view setup.
        if (_orderNo.isEmpty()) {
            finish()
            return
        }

        // The toolbar is found by id and passed to the base class title helper.
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_order_details),
            title = "订单详情"
        )

        initRecycler()

        // The toolbar's right button opens customer service; findViewById and both setters are
        // null-guarded.
        findViewById<ToolbarNavigationView>(R.id.toolbar_order_details)
            ?.setBtnRightText("联系客服")
            ?.setBtnRightClickListener { jumpCustomerServiceStaff() }

        refreshData()
    }

    /**
     * Read by the presenters for their requests.
     */
    override fun getOrderNo(): String = _orderNo

    /**
     * "" until the first successful load fills _orderDetailsBean.
     */
    override fun getPackNo(): String = _orderDetailsBean?.packNo ?: ""

    /**
     * Last loaded order; null until the first load, and every renderer and jump method reads from
     * it with null fallbacks.
     */
    private var _orderDetailsBean: OrderDetailsBean? = null

    override fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?) {
        // Stored before rendering because updateHttpUi and all the status helpers read the field,
        // not the parameter.
        _orderDetailsBean = bean
        updateHttpUi()
    }

    /**
     * Left empty; nothing here reacts to a refused plus-price.
     */
    override fun onRefusePlusOrder() {}

    /**
     * These success callbacks only show a toast; none of them reloads the order itself.
     */
    override fun onPoliceSuccess() {
        showMsg("已报警")
    }

    override fun onFinishOrderSuccess() {
        showMsg("订单完成")
    }

    override fun onCancelOrderSuccess() {
        showMsg("订单取消")
    }

    override fun onCancelRefundSuccess() {
        showMsg("取消退款")
    }

    override fun onGetSecretPhone(secretPhone: String) {
        // An empty number opens no dialog.
        if (secretPhone.isNotEmpty()) CallPhoneDialogFragment.show(supportFragmentManager, secretPhone, "")
    }

    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        // The plus-price bean overrides the payee, amount and create time in jumpPay and adds the
        // sub-order number.
        jumpPay(data)
    }

    private fun initRecycler() {
        // The adapter gets its callbacks before any data, so rows bound later already have them.
        findViewById<RecyclerView>(R.id.rv_order_normal_details).adapter = mAdapter.apply {
            onViewClickListener = (object : OrderNormalDetailsAdapter.OnViewClickListener {
                override fun onClickBusinessInfoName() {
                    jumpTechDetails()
                }

                override fun onClickBusinessInfoDistance() {
                    toMap()
                }

                override fun onCopyOrderNo(orderNo: String) {
                    // The order number is copied as plain text with the label "orderNoCopy".
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.setPrimaryClip(ClipData.newPlainText("orderNoCopy", orderNo))
                    showMsg("订单号已复制")
                }

            })
        }
    }

    /**
     * Runs after every load, with the steps in this order. First the list is rebuilt. Then the
     * bottom bar is shown or hidden, and only after that are its buttons set up: those setters
     * look inside vOperation, so if the bar was never inflated they do nothing. Then every panel
     * that does not match the new state is hidden and its timer cancelled. Last, the matching
     * panel is shown.
     */
    private fun updateHttpUi() {
        OrderNormalDetailsUiHelp.formatOrderNormalDetailsUiDataList(_orderDetailsBean) {
            mAdapter.setList(it)
        }

        // A missing state becomes -1, which matches no panel and hides the bottom bar.
        val state = _orderDetailsBean?.state ?: -1
        val lastSubOrderState = _orderDetailsBean?.lastSubOrderState ?: -1

        // 0 is waiting for payment, 1, 5 and 6 get the OK icon, 2–4 and 9–11 the hourglass, and 7,
        // 8 or any unknown state the warning icon.
        findViewById<AppCompatImageView>(R.id.iv_order_normal_details_status).setImageResource(
            when (state) {
                0 -> R.mipmap.iv_user_order_details_state_logo
                1, 5, 6 -> R.mipmap.iv_user_order_details_state_ok
                2, 3, 4, 9, 10, 11 -> R.mipmap.iv_user_order_details_state_hourglass
                7, 8 -> R.mipmap.iv_user_order_details_state_warning
                else -> R.mipmap.iv_user_order_details_state_warning
            }
        )

        setBottomOperationVisibility(state)
        setBottomOperationLeftContactVisibility(state)
        setBottomOperationLeftComplainVisibility(state)
        setBottomOperationCallPolice(state)
        setBottomOperationCenterBtnString(state, lastSubOrderState)
        setBottomOperationRightBtnString(state, lastSubOrderState)

        // Stopping a timer whose panel is no longer current keeps its later ticks from rewriting
        // text after the state has moved on.
        if (state != 0) {
            payTimeDownTimerCancel()
            vPay?.visibility = View.GONE
        }

        if (state != 1) {
            businessOrderReceivingTimeDownTimerCancel()
            vBusinessOrderReceiving?.visibility = View.GONE
        }

        // Panels 2, 3 and 4 share vUnderWay; only state 4 has a timer, cancelled separately below.
        if (state != 2 && state != 3 && state != 4) {
            vUnderWay?.visibility = View.GONE
        }

        if (state != 4) {
            autoCompleteTimeDownTimerCancel()
        }

        if (state != 5 && state != 6) {
            accomplishTimeDownTimerCancel()
            vOrderAccomplish?.visibility = View.GONE
        }

        if (state != 7) {
            vOrderCancel?.visibility = View.GONE
        }
        if (state != 8) {
            vOrderRefuse?.visibility = View.GONE
        }
        if (state != 9 && state != 10 && state != 11) {
            vOrderRefunds?.visibility = View.GONE
        }

        // States outside 0–11 show no status panel at all, only the icon.
        when (state) {
            0 -> showStatusWaitPayment()
            1 -> showStatusBusinessOrderReceiving()
            2, 3, 4 -> showStatusUnderWay()
            5, 6 -> showStatusAccomplish()
            7 -> showStatusCancel()
            8 -> showStatusRefuse()
            9, 10, 11 -> showStatusRefunds()
        }
    }

    /**
     * Cached inflated view: a ViewStub can be inflated only once, after which the stub leaves the
     * hierarchy, so every show path reuses this field.
     */
    private var vPay: View? = null
    private var mPayTDT: CountDownTimer? = null
    /**
     * Payment closes 30 minutes after creation. createTime is in seconds: createTime 1,000 gives
     * endTime 1,000,000 + 1,800,000 = 2,800,000 ms. A missing createTime becomes 0, so the
     * deadline is long past and the timeout text shows at once.
     */
    private fun showStatusWaitPayment() {
        vPay = vPay ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_wait_payment).inflate()
        vPay?.visibility = View.VISIBLE

        val createTIme = _orderDetailsBean?.createTime ?: 0L
        val curTime = System.currentTimeMillis()
        val endTime = createTIme * 1000 + mMinuteTimeUnit * 30

        // The old timer is cancelled first so repeated reloads never leave two timers writing the
        // same text.
        mPayTDT?.cancel()
        if (endTime > curTime) {
            mPayTDT = object : CountDownTimer(endTime - curTime, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) = setPayTime(false, millisUntilFinished)
                override fun onFinish() = setPayTime(true)
            }
            mPayTDT?.start()
        } else {
            setPayTime(true)
        }
    }

    /**
     * Here h holds whole minutes and s the leftover seconds: 125,000 ms gives h = 2 and s = 5, so
     * "剩2分钟5秒自动关闭". On timeout the call with no argument passes -1, which hides the whole bottom
     * bar.
     */
    private fun setPayTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            setPayTextTime("支付超时")
            setBottomOperationVisibility()
        } else {
            val h = millisUntilFinished / mMinuteTimeUnit
            val s = (millisUntilFinished - (h * mMinuteTimeUnit)) / countDownInterval
            setPayTextTime("剩" + h + "分钟" + s + "秒自动关闭")
        }
    }

    /**
     * Cancelling stops the timer without running onFinish(), so the text and the bottom bar are
     * left as they are. The field is then cleared so a later cancel does nothing.
     */
    private fun payTimeDownTimerCancel() {
        mPayTDT?.cancel()
        mPayTDT = null
    }

    /**
     * Shows vPay again on every write, even if it had been hidden.
     */
    private fun setPayTextTime(content: String) {
        val tvTime = vPay?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_wait_payment_time)
        vPay?.visibility = View.VISIBLE
        tvTime?.text = content
    }

    private var vBusinessOrderReceiving: View? = null
    private var mBusinessOrderReceivingTDT: CountDownTimer? = null
    /**
     * The technician has five minutes from payment to accept. payTime is in seconds and is
     * multiplied by countDownInterval (1000) to get milliseconds; a missing payTime gives a
     * deadline already passed.
     */
    private fun showStatusBusinessOrderReceiving() {
        val timeMillis = System.currentTimeMillis()
        val endTime = (_orderDetailsBean?.payTime ?: 0L) * countDownInterval + mMinuteTimeUnit * 5

        vBusinessOrderReceiving = vBusinessOrderReceiving
            ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_business_order_receiving).inflate()
        vBusinessOrderReceiving?.visibility = View.VISIBLE

        // The old timer is cancelled first so reloads never leave two timers writing the same
        // text.
        mBusinessOrderReceivingTDT?.cancel()
        if (timeMillis < endTime) {
            mBusinessOrderReceivingTDT = object : CountDownTimer(endTime - timeMillis, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) = setBusinessOrderReceivingTime(false, millisUntilFinished)
                override fun onFinish() = setBusinessOrderReceivingTime(true)
            }
            mBusinessOrderReceivingTDT?.start()
        } else {
            setBusinessOrderReceivingTime(true)
        }
    }

    /**
     * Splits the remaining time into hours, minutes and seconds. For example, 185,000 ms gives h =
     * 0, m = 3, s = 5 and the last branch shows "剩3分钟5秒自动关闭". When h is above 23 a fixed 24-hour
     * text is shown instead. On timeout both labels change and the bottom bar is hidden by the -1
     * default.
     */
    private fun setBusinessOrderReceivingTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0L) {
        if (isTimeFulfill) {
            setBusinessOrderReceivingTextTime(
                "技师超时未接单，我们将对技师做出处罚，请您先预约其他技师",
                "交易结束"
            )
            setBottomOperationVisibility()
        } else {
            val h = millisUntilFinished / mHotTimeUnit
            val m = (millisUntilFinished - (h * mHotTimeUnit)) / mMinuteTimeUnit
            val s = (millisUntilFinished - (h * mHotTimeUnit) - (m * mMinuteTimeUnit)) / countDownInterval
            val time = when {
                h > 23 -> {
                    "剩24小时自动关闭"
                }
                h > 1 -> {
                    "剩" + h + "小时" + m + "分钟自动关闭"
                }
                else -> {
                    "剩" + m + "分钟" + s + "秒自动关闭"
                }
            }
            setBusinessOrderReceivingTextTime(time)
        }
    }

    /**
     * As with the pay timer, cancelling leaves the text, label and bottom bar as they are.
     */
    private fun businessOrderReceivingTimeDownTimerCancel() {
        mBusinessOrderReceivingTDT?.cancel()
        mBusinessOrderReceivingTDT = null
    }

    /**
     * Writes only into an already inflated panel; an empty label falls back to "等待技师接单".
     */
    private fun setBusinessOrderReceivingTextTime(content: String, tvLabel: String = "") {
        vBusinessOrderReceiving?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_wait_business_order_receiving_time)?.apply {
            text = content
        }
        vBusinessOrderReceiving?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_wait_business_order_receiving_label)?.apply {
            text = tvLabel.ifEmpty { "等待技师接单" }
        }
    }

    private var vUnderWay: View? = null
    private var mAutoCompleteTDT: CountDownTimer? = null
    /**
     * Only state 4 starts the automatic-completion countdown, three days after finishTime (seconds
     * × 1000). In states 2 and 3 the accomplish panel is hidden so only vUnderWay shows.
     */
    private fun showStatusUnderWay() {
        vUnderWay = vUnderWay ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_under_way).inflate()
        vUnderWay?.visibility = View.VISIBLE
        if ((_orderDetailsBean?.state ?: -1) == 4) {
            val endTime = (_orderDetailsBean?.finishTime ?: 0L) * 1000 + mDayTimeUnit * 3
            val timeMillis = System.currentTimeMillis()
            // The old timer is cancelled first so reloads never leave two timers writing the same
            // text.
            mAutoCompleteTDT?.cancel()
            if (endTime > timeMillis) {
                mAutoCompleteTDT = object : CountDownTimer(endTime - timeMillis, countDownInterval) {
                    override fun onTick(millisUntilFinished: Long) =
                        setAutoCompleteTime(false, millisUntilFinished)

                    override fun onFinish() = setAutoCompleteTime(true)
                }
                mAutoCompleteTDT?.start()
            } else setAutoCompleteTime(true)

        } else vOrderAccomplish?.visibility = View.GONE
    }

    /**
     * Ticks go through setAutoCompleteTextTime, which swaps vUnderWay for the accomplish panel.
     * For example, 90,000,000 ms gives d = 1, h = 1, m = 0, so "剩1天1小时自动确认服务完成". On timeout
     * setAccomplishTextTime writes "订单已完成" and the bottom bar is hidden.
     */
    private fun setAutoCompleteTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            setAccomplishTextTime("订单已完成")
            setBottomOperationVisibility()
        } else {
            val d = millisUntilFinished / mDayTimeUnit
            val h = (millisUntilFinished - (d * mDayTimeUnit)) / mHotTimeUnit
            val m = (millisUntilFinished - (d * mDayTimeUnit) - (h * mHotTimeUnit)) / mMinuteTimeUnit
            val s = (millisUntilFinished - (d * mDayTimeUnit) - (h * mHotTimeUnit) - (m * mMinuteTimeUnit)) / countDownInterval
            val time = when {
                d > 0 -> {
                    "剩" + d + "天" + h + "小时自动确认服务完成"
                }
                h > 1 -> {
                    "剩" + h + "小时" + m + "分钟自动确认服务完成"
                }
                else -> {
                    "剩" + m + "分钟" + s + "秒自动确认服务完成"
                }
            }
            setAutoCompleteTextTime(content = time)
        }
    }

    /**
     * Cancelling stops the timer without running onFinish(), so the accomplish view and the
     * bottom bar are left as they are.
     */
    private fun autoCompleteTimeDownTimerCancel() {
        mAutoCompleteTDT?.cancel()
        mAutoCompleteTDT = null
    }

    /**
     * Inflates the accomplish panel if needed; it shares vOrderAccomplish with
     * showStatusAccomplish, so whichever path runs first inflates it. An empty content hides the
     * second line.
     */
    private fun setAutoCompleteTextTime(title: String = "服务已完成，请确认", content: String = "") {
        vUnderWay?.visibility = View.GONE

        vOrderAccomplish = vOrderAccomplish ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_accomplish).inflate()
        vOrderAccomplish?.visibility = View.VISIBLE
        vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_accomplish_title)?.apply {
            text = title
        }
        vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_accomplish_content)?.apply {
            text = content
            visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private var vOrderAccomplish: View? = null
    private var mWaitEvaluateTDT: CountDownTimer? = null
    /**
     * State 5 counts seven days from finishTime toward automatic evaluation. State 6 starts no
     * timer and goes straight to the finished text.
     */
    private fun showStatusAccomplish() {
        vOrderAccomplish = vOrderAccomplish ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_accomplish).inflate()
        vOrderAccomplish?.visibility = View.VISIBLE

        if (_orderDetailsBean?.state != 6) {
            val endTime = (_orderDetailsBean?.finishTime ?: 0L) * 1000 + mDayTimeUnit * 7
            val timeMillis = System.currentTimeMillis()
            // The old timer is cancelled first so reloads never leave two timers writing the same
            // text.
            mWaitEvaluateTDT?.cancel()
            if (endTime > timeMillis) {
                mWaitEvaluateTDT = object : CountDownTimer(endTime - timeMillis, countDownInterval) {
                    override fun onTick(millisUntilFinished: Long) = setAccomplishTime(false, millisUntilFinished)
                    override fun onFinish() = setAccomplishTime(true)
                }
                mWaitEvaluateTDT?.start()
            } else setAccomplishTime(true)

        } else {
            setAccomplishTime(true)
        }
    }

    /**
     * Splits the time the same way as setAutoCompleteTime, with the evaluation wording: 90,000,000
     * ms gives "还剩1天1小时自动评价". On timeout the title becomes "交易结束" and the bottom bar is hidden.
     */
    private fun setAccomplishTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            setAccomplishTextTime("交易结束")
            setBottomOperationVisibility()
        } else {
            val d = millisUntilFinished / mDayTimeUnit
            val h = (millisUntilFinished - (d * mDayTimeUnit)) / mHotTimeUnit
            val m = (millisUntilFinished - (d * mDayTimeUnit) - (h * mHotTimeUnit)) / mMinuteTimeUnit
            val s = (millisUntilFinished - (d * mDayTimeUnit) - (h * mHotTimeUnit) - (m * mMinuteTimeUnit)) / countDownInterval
            val time = when {
                d > 0 -> {
                    "还剩" + d + "天" + h + "小时自动评价"
                }
                h > 1 -> {
                    "还剩" + h + "小时" + m + "分钟自动评价"
                }
                else -> {
                    "还剩" + m + "分钟" + s + "秒自动评价"
                }
            }
            setAccomplishTextTime(content = time)
        }
    }

    private fun accomplishTimeDownTimerCancel() {
        mWaitEvaluateTDT?.onFinish()
        mWaitEvaluateTDT?.cancel()
        mWaitEvaluateTDT = null
    }

    /**
     * Does not inflate; it writes only if the accomplish panel already exists, and hides the
     * content line when content is empty.
     */
    private fun setAccomplishTextTime(title: String = "已完成", content: String = "") {
        vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_accomplish_title)?.apply {
            text = title
        }
        vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_accomplish_content)?.apply {
            text = content
            visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private var vOrderCancel: View? = null
    private fun showStatusCancel() {
        vOrderCancel = vOrderCancel ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_cancel).inflate()
        vOrderCancel?.visibility = View.VISIBLE
    }

    private var vOrderRefuse: View? = null
    /**
     * disagreeTime is in seconds and is shown as "yyyy-MM-dd HH:mm"; a missing value is formatted
     * as 0.
     */
    private fun showStatusRefuse() {
        vOrderRefuse = vOrderRefuse ?: findViewById<ViewStub>(R.id.vs_order_details_status_refuse).inflate()
        vOrderRefuse?.visibility = View.VISIBLE
        vOrderRefuse?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_refuse_time)?.apply {
            text = TimeUtils.getDateTimerToString(
                (_orderDetailsBean?.disagreeTime ?: 0L) * 1000,
                "yyyy-MM-dd HH:mm"
            )
        }
    }

    private var vOrderRefunds: View? = null
    /**
     * Title and content pair up by state: 9 is a pending refund request, 10 an accepted one and 11
     * a refused one. Any other state leaves both empty.
     */
    private fun showStatusRefunds() {
        val state = _orderDetailsBean?.state
        vOrderRefunds = vOrderRefunds ?: findViewById<ViewStub>(R.id.vs_order_normal_details_status_refunds).inflate()
        vOrderRefunds?.visibility = View.VISIBLE
        vOrderRefunds?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_refunds_title)?.apply {
            text = when (state) {
                9 -> "退款申请中"
                10 -> "同意退款"
                11 -> "拒绝退款"
                else -> ""
            }

        }
        vOrderRefunds?.findViewById<AppCompatTextView>(R.id.tv_view_order_normal_status_refunds_content)?.apply {
            text = when (state) {
                9 -> "等待商家确认同意退款申请"
                10 -> "商家已同意退款申请"
                11 -> "商家拒绝退款申请"
                else -> ""
            }
        }
    }

    private var vOperation: View? = null
    /**
     * The bar exists for states 0–6 and 9; it is inflated once and then only toggled. The
     * no-argument call from the timeout handlers passes -1 and so always hides it.
     */
    private fun setBottomOperationVisibility(state: Int = -1) {
        if (state == 9 || state in 0..6) {
            vOperation = vOperation ?: findViewById<ViewStub>(R.id.vs_order_normal_details_bottom_operation).inflate()
            vOperation?.visibility = View.VISIBLE
        } else {
            vOperation?.visibility = View.GONE
        }
    }

    private fun setBottomOperationLeftContactVisibility(state: Int) {
        // Contact, complaint and police buttons share one rule: visible in states 1–6 and 9, which
        // hides them while the order is still waiting for payment (0).
        val isVisibility = state == 9 || state in 1..6
        vOperation?.findViewById<View>(R.id.btn_view_order_normal_details_bottom_operation_contact)
            ?.apply {
                // The listener is set again on every render and reads _orderDetailsBean when
                // tapped, so it always uses the latest order; the chat account comes from the
                // technician's real phone through IMHelp.
                setOnClickListener {
                    _orderDetailsBean?.let {
                        NimUIKit.startP2PSession(
                            this@OrderNormalDetailsActivity,
                            IMHelp.getTechAccount(it.techRealPhone)
                        )
                    }
                }
                visibility = if (isVisibility) View.VISIBLE else View.GONE
            }
    }

    private fun setBottomOperationLeftComplainVisibility(state: Int) {
        val isVisibility = state == 9 || state in 1..6
        vOperation?.findViewById<View>(R.id.btn_view_order_normal_details_bottom_operation_complain)
            ?.apply {
                // Set on every render; the complaint page gets the order number and business id.
                setOnClickListener { jumpComplainOrder() }
                visibility = if (isVisibility) View.VISIBLE else View.GONE
            }
    }

    /**
     * Guarded against fast taps, then asks for confirmation; the listener given to the dialog is
     * built with this activity.
     */
    private val onClickCallPoliceListener by lazy {
        View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            val listener = OrderNormalDetailsActivityCallPoliceListener(this)
            CommonDialog.show(
                supportFragmentManager,
                listener,
                "是否立即报警",
                R.color.color_text_333333,
                "取消",
                "确定"
            )
        }
    }

    private fun setBottomOperationCallPolice(state: Int) {
        val isVisibility = state == 9 || state in 1..6
        vOperation?.findViewById<View>(R.id.btn_view_order_normal_details_bottom_operation_call_police)
            ?.apply {
                setOnClickListener(onClickCallPoliceListener)
                visibility = if (isVisibility) View.VISIBLE else View.GONE
            }
    }

    /**
     * Text and listener come from two separate whens that must stay in step. In state 3 the refuse
     * action exists only when lastSubOrderState is 0. Every other pair leaves the text empty and
     * the listener null, which hides the button.
     */
    private fun setBottomOperationCenterBtnString(state: Int, lastSubOrderState: Int) {
        val str = when {
            state == 0 -> "取消订单"
            state == 1 || state == 2 -> "申请退款"
            state == 3 -> if (lastSubOrderState == 0) "拒绝加价" else ""
            state == 9 -> "取消退款"
            else -> ""
        }

        val listener = when {
            state == 0 -> onCancelOrderClickListener
            state == 1 || state == 2 -> onApplyRefundsClickListener
            state == 3 && lastSubOrderState == 0 -> onRefuseOrderPlusClickListener
            state == 9 -> onCancelApplyRefundsClickListener
            else -> null
        }

        // A null listener clears any listener left from an earlier state.
        vOperation?.findViewById<AppCompatTextView>(R.id.btn_view_order_normal_details_bottom_operation_center)
            ?.apply {
                setOnClickListener(listener)

                text = str
                visibility = if (str.isNotEmpty()) View.VISIBLE else View.GONE
            }
    }

    /**
     * The right button follows the same pattern. In state 3, lastSubOrderState 0 shows "同意加价" and
     * 1 shows "立即付款", and both send the plus-price request. States 5 and 6 lead to evaluation and
     * reordering.
     */
    private fun setBottomOperationRightBtnString(state: Int, lastSubOrderState: Int) {
        val str = when (state) {
            0 -> "立即付款"
            1, 2, 4 -> "确认完成"
            3 -> when (lastSubOrderState) {
                0 -> "同意加价"
                1 -> "立即付款"
                else -> ""
            }
            5 -> "去评价"
            6 -> "再来一单"
            else -> ""
        }

        val listener = when (state) {
            0 -> onPayClickListener
            1, 2, 4 -> onAffirmAccomplishClickListener
            3 -> if (lastSubOrderState == 0 || lastSubOrderState == 1) onAgreeOrderPlusClickListener else null
            5 -> onEvaluateClickListener
            6 -> onRecurOrderClickListener
            else -> null
        }
        // Empty text hides the button; a null listener clears the one from an earlier state.
        vOperation?.findViewById<AppCompatTextView>(R.id.btn_view_order_normal_details_bottom_operation_right)
            ?.apply {
                setOnClickListener(listener)
                text = str
                visibility = if (str.isNotEmpty()) View.VISIBLE else View.GONE
            }
    }

    /**
     * Posting through the root view puts the request on the main-thread queue after the current
     * work. If the root view is not found, no request is made.
     */
    private fun refreshData() {
        findViewById<ConstraintLayout>(R.id.root_order_normal_details)?.post {
            mPresenter?.httpGetOrderDetails()
        }
    }

    private fun jumpTechDetails() {
        // Nothing happens before the order has loaded; the technician is identified by businessId.
        _orderDetailsBean?.let {
            ARouter.getInstance()
                .build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", it.businessId)
                .navigation(this)
        }
    }

    private fun jumpComplainOrder() {
        // Works even before loading; the business id falls back to -1 and the business type is
        // always -1.
        ARouter.getInstance()
            .build("/user/activity/complainOrder")
            .withString("parameter_order_no", getOrderNo())
            .withInt("parameter_business_id", _orderDetailsBean?.businessId ?: -1)
            .withInt("parameter_business_type", -1)
            .navigation(this)
    }

    private fun jumpApplyRefunds() {
        // Only the first goods entry is sent to the refund page, along with the order-wide service
        // data.
        val orderNormalExtJson: OrderDetailsBean.OrderNormalExtJsonBean? = _orderDetailsBean?.getOrderNormalExtJson()
        val orderGood = _orderDetailsBean?.memberOrderWashGoods?.firstOrNull()

        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm" pattern given for
        // parsing.
        val date = TimeUtils.getStringToDateTimer(
            "${orderNormalExtJson?.serviceDate} ${orderNormalExtJson?.serviceTime}",
            "yyyy-MM-dd HH:mm"
        )
        // With times 60 and description "A", the text is "服务时长：60分钟 A".
        val tvProjectDesText = "服务时长：${orderNormalExtJson?.times}分钟 ${orderGood?.description}"

        // The nickname is shown when present, otherwise the business name.
        val shopName = _orderDetailsBean?.nickName ?: ""
        val businessName = _orderDetailsBean?.businessName.orEmpty()
        ARouter.getInstance()
            .build("/user/activity/applyRefunds")
            .withString(
                "parameter_business_name",
                if (shopName.isEmpty()) businessName else shopName
            )
            .withDouble(
                "parameter_distance",
                _orderDetailsBean?.distance ?: 0.0
            )
            .withString("parameter_order_no", _orderNo)
            .withInt(
                "parameter_order_state",
                _orderDetailsBean?.state ?: -1
            )
            .withInt(
                "parameter_order_pay_fee",
                _orderDetailsBean?.payFee ?: 0
            )
            .withLong(
                "parameter_order_subscribe_time_long",
                date
            )
            .withString(
                "parameter_project_name",
                orderGood?.projectName
            )
            .withString(
                "parameter_project_catalog_second_name",
                orderGood?.catalogSecondName
            )
            .withString(
                "parameter_project_photo",
                orderGood?.photoPath
            )
            .withString(
                "parameter_project_des",
                tvProjectDesText
            )
            .withInt(
                "parameter_project_count",
                orderGood?.quantity ?: 1
            )
            .navigation(this)
    }

    /**
     * Sends the first goods entry's name, photo, description and unit price, plus the service
     * length from the extra data (0 when missing).
     */
    private fun jumpEvaluate() {
        val orderNormalExtJson: OrderDetailsBean.OrderNormalExtJsonBean? = _orderDetailsBean?.getOrderNormalExtJson()
        val orderGood = _orderDetailsBean?.memberOrderWashGoods?.firstOrNull()

        ARouter.getInstance()
            .build("/user/activity/orderEvaluate")
            .withString("parameter_order_no", getOrderNo())
            .withString(
                "parameter_project_name",
                orderGood?.projectName
            )
            .withString(
                "parameter_project_photo",
                orderGood?.photoPath
            )
            .withInt(
                "parameter_project_service_time",
                orderNormalExtJson?.times ?: 0
            )
            .withString(
                "parameter_project_des",
                orderGood?.description
            )
            .withInt(
                "parameter_project_price",
                orderGood?.skuPrice ?: 0
            )
            .navigation(this)
    }

    /**
     * The default amount is skuPrice × quantity + trafficFee − couponFee; for example 100 × 2 + 20
     * − 30 = 190. When a plus-price bean is given, its create time, payee and fee replace these
     * values.
     */
    private fun jumpPay(orderPlusPay: OrderPlusPayBean? = null) {
        var createTIme = 0L
        var techName = ""
        var countFee = 0
        _orderDetailsBean?.let {
            val orderGood = it.memberOrderWashGoods?.firstOrNull()
            val skuPrice = orderGood?.skuPrice ?: 0
            val quantity = orderGood?.quantity ?: 1
            createTIme = it.createTime ?: 0L
            val nickName = it.nickName ?: ""
            techName = (if (nickName.isEmpty()) it.businessName else nickName) ?: ""
            countFee = skuPrice * quantity + it.trafficFee - it.couponFee
            // A negative total is charged as 1
            if (countFee < 0) countFee = 1
        }
        orderPlusPay?.let {
            createTIme = it.createTime
            techName = it.techName
            countFee = it.orderFee
        }
        // createTime is in seconds and is passed on in milliseconds.
        ARouter.getInstance()
            .build("/common/activity/confirmOrderPay")
            .withString("parameter_order_type", _orderDetailsBean?.bizCode)
            .withString("parameter_order_no", getOrderNo())
            .withString("parameter_pack_no", getPackNo())
            .withString("parameter_payee", techName)
            .withLong("parameter_order_create_time", createTIme * 1000)
            .withInt("parameter_order_pay_money", countFee)
            .apply {
                // The sub-order number is added only for plus-price payments.
                orderPlusPay?.let {
                    withString(
                        "parameter_last_order_plus_no",
                        it.subOrderNo
                    )
                }
            }
            .navigation(this)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    // 跳转地图
    private fun toMap() {
        // Only after loading; missing coordinates become 0.0 and a missing address an empty name.
        _orderDetailsBean?.let {
            val lat = it.lat ?: 0.0
            val lng = it.lon ?: 0.0
            val name = it.addrDetail ?: ""
            ChooseMapDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("parameter_destination_latitude", lat)
                    putDouble("parameter_destination_longitude", lng)
                    putString("parameter_destination_name", name)
                }
            }.show(supportFragmentManager, ChooseMapDialogFragment::class.java.name)
        }
    }


    /**
     * Any OrderUpdateStateEventSuccess reloads this order; the event's content is not checked.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        refreshData()
    }
}
