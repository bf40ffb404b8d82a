/*
 * Shows one order's details: a status panel, a list of detail rows and a bottom action bar, with
 * countdowns for payment, technician acceptance and automatic evaluation. The order number comes
 * from the launching intent. refreshData asks OrderDetailsPresenter for the order, and its
 * callbacks store the bean and call updateHttpUi, which picks the icon, panel, buttons and timers
 * from the numeric state. Button clicks call OrderOperationPresenter, which is attached in
 * afterLayout and detached in onDestroy. An OrderUpdateStateEventSuccess event on the event bus
 * reloads the order, and other screens are opened through ARouter paths with extras.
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
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.dialogs.ChooseMapDialogFragment
import com.torlemex.common.route.ARouterConstant
import com.torlemex.common.utils.DialogUtils
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.user.R
import com.torlemex.user.adapter.OrderDetailsAdapter
import com.torlemex.user.api.OrderDetailsBean
import com.torlemex.user.api.OrderPlusPayBean
import com.torlemex.user.bus.OrderUpdateStateEventSuccess
import com.torlemex.user.dialog.OrderContactTechDialogFragment
import com.torlemex.user.dialog.OrderReasonsRejectDialogFragment
import com.torlemex.user.ui.order.mvp.contract.OrderDetailsContract
import com.torlemex.user.ui.order.mvp.contract.OrderOperationContract
import com.torlemex.user.ui.order.mvp.presenter.OrderDetailsPresenter
import com.torlemex.user.ui.order.mvp.presenter.OrderOperationPresenter
import org.greenrobot.eventbus.Subscribe

/**
 * Other screens open this activity through this route path and pass the order number as an extra
 * under parameter_order_no.
 */
@Route(path = "/user/activity/orderDetails")
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(),
    OrderDetailsContract.View, OrderOperationContract.View {
    companion object {
        /**
         * Key for the order-number extra; createLater closes the screen when it is missing or
         * empty.
         */
        const val parameter_order_no = "parameter_order_no"
    }

    /**
     * Read once on first access; a missing extra or a missing bundle gives an empty string.
     */
    private val _orderNo: String by lazy {
        intent.extras?.getString(parameter_order_no) ?: ""
    }

    /**
     * Latest order returned by the details request; null until the first response arrives, and
     * every click handler reads it at click time.
     */
    private var _orderDetailsBean: OrderDetailsBean? = null
    /**
     * Each of these holds a status panel inflated from its ViewStub, stays null until that state
     * is first shown, and is then reused because the inflated stub is no longer in the hierarchy
     * to be found again.
     */
    private var vPay: View? = null
    private var vBusinessOrderReceiving: View? = null
    private var vUnderWay: View? = null
    private var vOrderAccomplish: View? = null
    private var vOrderCancel: View? = null
    private var vOrderRefuse: View? = null
    private var vOrderRefunds: View? = null
    private var vOperation: View? = null //底部操作布局

    //倒计时
    private val countDownInterval: Long = 1000 //计时
    /**
     * Time units in milliseconds, built from the one-second tick: 60,000 for a minute, 3,600,000
     * in mHotTimeUnit and 86,400,000 for a day.
     */
    private val mMinuteTimeUnit: Long = 60 * countDownInterval
    private val mHotTimeUnit: Long = 60 * mMinuteTimeUnit
    private val mDayTimeUnit: Long = 24 * mHotTimeUnit
    /**
     * Second presenter for order actions, created alongside the main presenter so both can talk to
     * this view.
     */
    private var mOrderOperationPresenter: OrderOperationPresenter? = null
    /**
     * One countdown per timed panel; each show method cancels the previous timer before replacing
     * it, so ticks from two timers never mix.
     */
    private var mPayTDT: CountDownTimer? = null
    private var mBusinessOrderReceivingTDT: CountDownTimer? = null
    private var mWaitEvaluateTDT: CountDownTimer? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_order_details
    }

    /**
     * The base class asks for the main presenter here, so the operation presenter is built at the
     * same moment, before afterLayout attaches it.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        return OrderDetailsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mOrderOperationPresenter?.attachView(this)
    }

    /**
     * Detaches the operation presenter and stops all three countdowns so no tick writes to views
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
        payTimeDownTimerCancel()
        businessOrderReceivingTimeDownTimerCancel()
        accomplishTimeDownTimerCancel()
    }

    /**
     * Registers the activity on the event bus so onOrderUpdateStateEvent can trigger a reload.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Without an order number there is nothing to load, so the screen closes before it builds any
     * UI.
     */
    override fun createLater() {
        if (_orderNo.isEmpty()) {
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_order_details),
            "订单详情",
            showLeftBack = true
        )
        initRecycler()

        // The right toolbar button opens the customer service screen.
        findViewById<ToolbarNavigationView>(R.id.toolbar_order_details)
            ?.setBtnRightText("联系客服")
            ?.setBtnRightClickListener(View.OnClickListener {
                jumpCustomerServiceStaff()
            })

        // The first load is queued here; the same path runs again for every update event.
        refreshData()
    }

    /**
     * Supplies the order number to the presenter through the view contract.
     */
    override fun getOrderNo(): String {
        return _orderNo
    }

    /**
     * A null bean is still stored; updateHttpUi then treats the state as -1, which shows the
     * warning icon and hides every panel and the bottom bar.
     */
    override fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?) {
        _orderDetailsBean = bean
        updateHttpUi()
    }

    /**
     * Replaces the whole row list of the adapter with the list the presenter built.
     */
    override fun onOrderDetailsUiDataList(dataList: List<OrderDetailsAdapter.Bean>) {
        mAdapter.setList(dataList)
    }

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

    /**
     * The contact dialog opens only when the returned number is non-empty; an empty number does
     * nothing.
     */
    override fun onGetSecretPhone(secretPhone: String) {
        if (secretPhone.isNotEmpty()) {
            OrderContactTechDialogFragment.show(supportFragmentManager, secretPhone)
        }
    }

    /**
     * An add-on order result goes straight to payment, with the add-on amount and sub-order number
     * replacing the main order's values.
     */
    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        jumpPay(data)
    }

    private val mAdapter: OrderDetailsAdapter by lazy { OrderDetailsAdapter() }

    /**
     * Handles the adapter's clicks: the business name opens the technician page, the distance
     * opens map selection, and the order number is copied.
     */
    private fun initRecycler() {
        val rv = findViewById<RecyclerView>(R.id.rv_order_details)
        rv.adapter = mAdapter
        mAdapter.setOnViewClickListener(object : OrderDetailsAdapter.OnViewClickListener {
            override fun onClickBusinessInfoName() {
                jumpTechDetails()
            }

            override fun onClickBusinessInfoDistance() {
                toMap()
            }

            override fun onCopyOrderNo(orderNo: String) {
                // Puts the order number on the system clipboard as plain text with the label
                // orderNoCopy.
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("orderNoCopy", orderNo)
                cmb.setPrimaryClip(mClipData)
                showMsg("订单号已复制")
            }
        })
    }

    //更新界面
    private fun updateHttpUi() {
        // A missing bean or state becomes -1, which no state branch below matches.
        val state = _orderDetailsBean?.state ?: -1
        val lastSubOrderState = _orderDetailsBean?.lastSubOrderState ?: -1
        // Icon by state: 0 uses the logo, 1, 5 and 6 the check, 2 to 4 and 9 to 11 the hourglass,
        // and 7, 8 and anything else the warning.
        findViewById<AppCompatImageView>(R.id.iv_order_details_status).setImageResource(
            when (state) {
                0 -> R.mipmap.iv_user_order_details_state_logo  //未支付
                1, 5, 6 -> R.mipmap.iv_user_order_details_state_ok
                2, 3, 4, 9, 10, 11 -> R.mipmap.iv_user_order_details_state_hourglass
                7, 8 -> R.mipmap.iv_user_order_details_state_warning
                else -> R.mipmap.iv_user_order_details_state_warning
            }
        )
        // The bottom bar is inflated or hidden first, because the button setters below look their
        // buttons up inside it and do nothing while it is null.
        setBottomOperationVisibility(state)
        setBottomOperationLeftContactVisibility(state)
        setBottomOperationLeftComplainVisibility(state)
        setBottomOperationCallPolice(state)
        setBottomOperationCenterBtnString(state, lastSubOrderState)
        setBottomOperationRightBtnString(state, lastSubOrderState)
        // Every panel except the current state's is hidden and its timer stopped, so a panel from
        // the previous state does not stay on screen after a reload.
        if (state != 0) {
            payTimeDownTimerCancel()
            vPay?.visibility = View.GONE
        }
        if (state != 1) {
            businessOrderReceivingTimeDownTimerCancel()
            vBusinessOrderReceiving?.visibility = View.GONE
        }
        if (state != 2 && state != 3 && state != 4) {
            vUnderWay?.visibility = View.GONE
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
         if (state != 9
             && state != 10
             && state != 11) {
            vOrderRefunds?.visibility = View.GONE
        }
        //待支付
        when (state) {
            // Shows the panel for the state: 0 awaiting payment, 1 waiting for acceptance, 2 to 4
            // accepted or in service, 5 and 6 completed, 7 cancelled, 8 refused, and 9 to 11
            // refund stages.
            0 -> showStatusWaitPayment()
            //等待商家接单
            1 -> showStatusBusinessOrderReceiving()
            //商家接单/服务待开始/进行中
            2, 3, 4 -> showStatusUnderWay()
            //服务完成/评价完成
            5, 6 -> showStatusAccomplish()
            //订单取消
            7 -> showStatusCancel()
            8 -> showStatusRefuse()
            //退款
            9, 10, 11 -> showStatusRefunds()
        }
    }

    //待支付
    private fun showStatusWaitPayment() {
        // Inflates the panel on first use; later calls reuse the stored view.
        if (vPay == null) {
            vPay =
                findViewById<ViewStub>(R.id.vs_order_details_status_wait_payment).inflate()
        }
        vPay?.visibility = View.VISIBLE
        // createTime is in seconds; a null bean or an empty value gives 0, so the deadline is long
        // past and the panel shows the timeout text right away.
        val createTime =
            if (_orderDetailsBean == null || _orderDetailsBean?.createTime.isNullOrEmpty()) 0L else _orderDetailsBean?.createTime?.toLong()
                ?: 0L
        val toDayTimer = System.currentTimeMillis()
        //30分钟
        val restrictionTimer = createTime * 1000 + 30 * mMinuteTimeUnit
        if (restrictionTimer > toDayTimer) {
            //启动 倒计时 Timer
            mPayTDT?.cancel()
            // Counts down the milliseconds left to the deadline in one-second ticks; onTick
            // receives the time still remaining.
            mPayTDT = object : CountDownTimer(restrictionTimer - toDayTimer, countDownInterval) {
                override fun onFinish() {
                    setPayTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setPayTime(millisUntilFinished = millisUntilFinished)
                }
            }
            mPayTDT?.start()
        } else {
            // The deadline has already passed, so the expired text is shown without starting a
            // timer.
            setPayTime(true)
        }
    }

    //支付倒计时
    private fun setPayTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            //倒计时完成
            setPayTextTime("支付超时")
            // Called with the default state -1, so the bottom bar is hidden once payment has timed
            // out.
            setBottomOperationVisibility()
        } else {
            val minutes = millisUntilFinished / mMinuteTimeUnit
            // For example, 125,000 ms gives 2 minutes and (125,000 - 120,000) / 1,000 = 5 seconds.
            val seconds = (millisUntilFinished - minutes * mMinuteTimeUnit) / countDownInterval
            setPayTextTime("剩$minutes" + "分钟$seconds" + "秒自动关闭")
        }
    }

    /**
     * cancel() alone never calls onFinish, so the timer's expiry handler does not run. Ticking
     * stops and the reference is dropped.
     */
    private fun payTimeDownTimerCancel() {
        mPayTDT?.cancel()
        mPayTDT = null
    }

    private fun setPayTextTime(str: String) {
        // The text view is looked up on every tick rather than cached.
        val userTime =
            vPay?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_wait_payment_user_time)
        vPay?.visibility = View.VISIBLE
        userTime?.text = str
    }

    //商家接单
    private fun showStatusBusinessOrderReceiving() {
        val toDayTimer = System.currentTimeMillis()
        // payTime is in seconds; when it is empty it becomes 0 and the window has already ended.
        val payTime = _orderDetailsBean?.payTime ?: ""
        val payTimeLong = if (payTime.isEmpty()) {
            0L
        } else {
            payTime.toLong() * countDownInterval
        }
        // The technician has 5 minutes after payment to accept the order.
        val restrictionTimer = payTimeLong + 5 * mMinuteTimeUnit
        // Reuses the inflated panel when one exists, otherwise inflates its stub once.
        vBusinessOrderReceiving =
            vBusinessOrderReceiving ?: findViewById<ViewStub>(R.id.vs_order_details_status_business_order_receiving).inflate()
        vBusinessOrderReceiving?.visibility = View.VISIBLE
        if (toDayTimer < restrictionTimer) {
            //启动 倒计时 Timer
            mBusinessOrderReceivingTDT?.cancel()
            mBusinessOrderReceivingTDT = object : CountDownTimer(restrictionTimer - toDayTimer, countDownInterval) {
                override fun onFinish() {
                    setBusinessOrderReceivingTime(true)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setBusinessOrderReceivingTime(millisUntilFinished = millisUntilFinished)
                }
            }
            mBusinessOrderReceivingTDT?.start()
        } else {
            setBusinessOrderReceivingTime(true)
        }
    }

    //商家接单倒计时
    private fun setBusinessOrderReceivingTime(
        isTimeFulfill: Boolean = false,
        millisUntilFinished: Long = 0
    ) {
        if (isTimeFulfill) {
            //倒计时完成
            setBusinessOrderReceivingTextTime(
                "技师超时未接单，我们将对技师做出处罚，请您先预约其他技师",
                "交易结束"
            )
            setBottomOperationVisibility()
        } else {
            // For example, 185,000 ms gives 0 hours, 3 minutes and (185,000 - 180,000) / 1,000 = 5
            // seconds.
            val hours = millisUntilFinished / mHotTimeUnit
            val minutes =
                (millisUntilFinished - (hours * mHotTimeUnit)) / mMinuteTimeUnit
            val seconds =
                (millisUntilFinished - (hours * mHotTimeUnit) - (minutes * mMinuteTimeUnit)) / countDownInterval
            // With more than 23 hours left it shows a fixed 24-hour text, with more than one hour
            // it shows hours and minutes, and otherwise minutes and seconds.
            setBusinessOrderReceivingTextTime(
                if (hours > 23) {
                    "剩24小时" + "自动关闭"
                } else if (hours > 1) {
                    "剩$hours" + "小时$minutes" + "分钟自动关闭"
                } else {
                    "剩$minutes" + "分钟$seconds" + "秒自动关闭"
                }
            )
        }
    }

    private fun businessOrderReceivingTimeDownTimerCancel() {
        mBusinessOrderReceivingTDT?.cancel()
        mBusinessOrderReceivingTDT = null
    }

    /**
     * An empty label falls back to the default waiting-for-technician text, so every tick resets
     * the label that expiry changed.
     */
    private fun setBusinessOrderReceivingTextTime(str: String, label: String = "") {
        vBusinessOrderReceiving
            ?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_wait_business_order_receiving_user_time)
            ?.text = str
        vBusinessOrderReceiving
            ?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_wait_business_order_receiving_user_label)
            ?.text = label.ifEmpty { "等待技师接单" }
    }

    //服务进行中
    private fun showStatusUnderWay() {
        // This panel has no dynamic text, so showing it only needs inflation and visibility.
        vUnderWay = vUnderWay ?: findViewById<ViewStub>(R.id.vs_order_details_status_under_way).inflate()
        vUnderWay?.visibility = View.VISIBLE
    }

    //已完成
    private fun showStatusAccomplish() {
        vOrderAccomplish = vOrderAccomplish ?: findViewById<ViewStub>(R.id.vs_order_details_status_accomplish).inflate()
        vOrderAccomplish?.visibility = View.VISIBLE
        val state = _orderDetailsBean?.state
        if (state == 6) {
            setAccomplishTime(isTimeFulfill = true)
        } else {
            // finishTime is in seconds; an empty value becomes 0, so the deadline has passed and
            // the closed text appears at once.
            val orderFinishTime =
                if (_orderDetailsBean?.finishTime.isNullOrEmpty()) 0L else _orderDetailsBean?.finishTime!!.toLong()
            val toDayTimer = System.currentTimeMillis()
            //14天
            val restrictionTimer = orderFinishTime * 1000 + 14 * mDayTimeUnit
            if (restrictionTimer > toDayTimer) {
                //启动 倒计时 Timer
                mWaitEvaluateTDT?.cancel()
                mWaitEvaluateTDT = object : CountDownTimer(restrictionTimer - toDayTimer, countDownInterval) {
                    override fun onFinish() {
                        setAccomplishTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setAccomplishTime(millisUntilFinished = millisUntilFinished)
                    }
                }
                mWaitEvaluateTDT?.start()
            } else {
                setAccomplishTime(true)
            }
        }
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds, and shows only the
     * two largest units that matter.
     */
    private fun setAccomplishTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            //倒计时完成
            setAccomplishTextTime("交易结束")
            // Called with the default state -1, so the bottom bar is hidden once the evaluation
            // window has closed.
            setBottomOperationVisibility()
        } else {
            // For example, 90,061,000 ms gives 1 day, then 3,661,000 ms left gives 1 hour, 1
            // minute and 1 second, and the text shows only "1 day 1 hour".
            val day = millisUntilFinished / mDayTimeUnit
            val hours =
                (millisUntilFinished - (day * mDayTimeUnit)) / mHotTimeUnit
            val minutes =
                (millisUntilFinished - (day * mDayTimeUnit) - (hours * mHotTimeUnit)) / mMinuteTimeUnit
            val seconds =
                (millisUntilFinished - (day * mDayTimeUnit) - (hours * mHotTimeUnit) - (minutes * mMinuteTimeUnit)) / countDownInterval
            setAccomplishTextTime(
                content = if (day > 0) {
                    "还剩$day" + "天$hours" + "小时自动评价"
                } else {
                    if (hours > 0) {
                        "还剩$hours" + "小时$minutes" + "分钟自动评价"
                    } else {
                        "还剩$minutes" + "分钟$seconds" + "秒自动评价"
                    }
                }
            )
        }
    }

    private fun accomplishTimeDownTimerCancel() {
        mWaitEvaluateTDT?.onFinish()
        mWaitEvaluateTDT?.cancel()
        mWaitEvaluateTDT = null
    }

    /**
     * The title defaults to the completed text; the expiry path passes its message as the title,
     * which leaves the content empty and hidden.
     */
    private fun setAccomplishTextTime(title: String = "已完成", content: String = "") {
        val orderAccomplishUserTitle =
            vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_accomplish_user_title)
        val orderAccomplishUserContent =
            vOrderAccomplish?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_accomplish_user_content)
        orderAccomplishUserTitle?.text = title
        orderAccomplishUserContent?.text = content
        orderAccomplishUserContent?.visibility =
            if (content.isEmpty()) View.GONE else View.VISIBLE
    }

    //订单取消
    private fun showStatusCancel() {
        this.vOrderCancel = this.vOrderCancel ?: findViewById<ViewStub>(R.id.vs_order_details_status_cancel).inflate()
        vOrderCancel?.visibility = View.VISIBLE
    }

    /**
     * Built lazily once and reused across reloads. Confirming the first dialog opens the reason
     * dialog, and submitting a reason sends the finish-order request with that reason.
     */
    private val onAffirmAccomplishClickListener by lazy {
        View.OnClickListener {
            //确认完成
            val dialog = DialogUtils.getCommonDialog(
                this,
                "确认后，服务完成，将进入待评价状态，是否确认？",
                confirmClickListener = { dialog ->
                    //舍弃原因
                    val fragment = OrderReasonsRejectDialogFragment.newInstance().apply {
                        setOnReasonClickListener(object :
                            OrderReasonsRejectDialogFragment.OnReasonClickListener {
                            override fun onCommitClick(dialog: OrderReasonsRejectDialogFragment) {
                                mOrderOperationPresenter?.httpFinishOrder(_orderNo,
                                    dialog.getReason())
                                dialog.dismiss()
                            }
                        })
                    }
                    fragment.show(supportFragmentManager, fragment.javaClass.name)
                    dialog.dismiss()
                })
            dialog.show()
        }
    }

    /**
     * Shows when the order was refused; disagreeTime is in seconds and is passed on in
     * milliseconds.
     */
    private fun showStatusRefuse() {
        this.vOrderRefuse =
            this.vOrderRefuse ?: findViewById<ViewStub>(R.id.vs_order_details_status_refuse).inflate()
        vOrderRefuse?.visibility = View.VISIBLE
        val userTime =
            vOrderRefuse?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_refuse_user_time)
        // A missing or empty disagreeTime becomes 0, so 0 ms is what gets formatted.
        val disagreeTime =
            if (_orderDetailsBean == null || _orderDetailsBean?.disagreeTime.isNullOrEmpty()) 0L else _orderDetailsBean?.disagreeTime!!.toLong()
        if (userTime != null) {
            userTime.text = TimeUtils.getDateTimerToString(disagreeTime * 1000, "yyyy-MM-dd HH:mm")
        }
    }

    //退款 9.退款申请，显示：“退款申请中”，副标题：“等待商家确认同意退款申请”
    //10.退款申请同意，显示：“同意退款”，副标题：“商家已同意退款申请”
    //11.退款申请拒绝，显示：“拒绝退款”，副标题：“商家拒绝退款申请”
    private fun showStatusRefunds() {
        // Title and subtitle come from the state; any state outside 9 to 11 leaves both empty.
        val state = _orderDetailsBean?.state
        this.vOrderRefunds =
            this.vOrderRefunds ?: findViewById<ViewStub>(R.id.vs_order_details_status_refunds).inflate()
        vOrderRefunds?.visibility = View.VISIBLE
        val tvTitle =
            vOrderRefunds?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_refunds_user_title)
        val tvContent =
            vOrderRefunds?.findViewById<AppCompatTextView>(R.id.tv_view_order_status_refunds_user_content)
        tvTitle?.text = when (state) {
            //申请取消
            9 -> "退款申请中"
            //同意取消
            10 -> "同意退款"
            //拒绝
            11 -> "拒绝退款"
            else -> ""
        }
        tvContent?.text = when (state) {
            //申请取消
            9 -> "等待商家确认同意退款申请"
            //同意取消
            10 -> "商家已同意退款申请"
            //拒绝
            11 -> "商家拒绝退款申请"
            else -> ""
        }
    }

    /**
     * The bar is shown for states 0 to 6 and 9; any other value, including the default -1, only
     * hides a bar already inflated and never inflates one.
     */
    private fun setBottomOperationVisibility(state: Int = -1) {
        if ((state == 9)
            || state in 0..6
        ) {
            vOperation =
                (vOperation ?: findViewById<ViewStub>(R.id.vs_order_details_bottom_operation).inflate())
            vOperation?.visibility = View.VISIBLE
        } else {
            vOperation?.visibility = View.GONE
        }
    }

    /**
     * The contact button shows for states 1 to 6 and 9, so it is hidden while the order is unpaid.
     */
    private fun setBottomOperationLeftContactVisibility(state: Int) {
        val visibility: Boolean =
            (state == 9) || state in 1..6
        //左侧btn
        vOperation?.findViewById<View>(R.id.btn_view_order_details_bottom_operation_contact)?.apply {
            // The listener is set again on each refresh and reads the current bean when clicked.
            // The technician's phone is turned into a chat account to open a one-to-one session,
            // and nothing happens while the bean is null.
            setOnClickListener({
                //联系技师
                val bean = _orderDetailsBean
                bean?.let {
                    NimUIKit.startP2PSession(
                        this@OrderDetailsActivity,
                        IMHelp.getTechAccount(bean.techRealPhone)
                    )
                }
            })
            this.visibility = if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Same visibility rule as the contact button; the click opens the complaint screen for this
     * order.
     */
    private fun setBottomOperationLeftComplainVisibility(state: Int) {
        val visibility: Boolean =
            (state == 9) || state in 1..6
        //左侧btn
        vOperation?.findViewById<View>(R.id.btn_view_order_details_bottom_operation_complain)?.apply {
            setOnClickListener {
                //投诉
                jumpComplainOrder()
            }
            this.visibility = if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Same visibility rule; the click first asks for confirmation before sending the police
     * request.
     */
    private fun setBottomOperationCallPolice(state: Int) {
        val visibility: Boolean =
            (state == 9) || state in 1..6
        //左侧btn
        vOperation?.findViewById<View>(R.id.btn_view_order_details_bottom_operation_call_police)?.apply {
            setOnClickListener(onClickCallPoliceListener)
            this.visibility = if (visibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Shared lazily built listener; only the dialog's confirm sends the request, and it then
     * closes the dialog.
     */
    private val onClickCallPoliceListener by lazy {
        View.OnClickListener {
            //一键报警
            val dialog = DialogUtils.getCommonDialog(
                this,
                "是否确认一键报警？\n上门、服务过程中如遇到任何危及您安全的情况，呼叫我们的24小时服务中心会立即为您解决\n虚假报警将封停账号",
                tvTitle = "一键报警",
                tvTitle2Visibility = true,
                confirmClickListener = { dialog ->
                    mOrderOperationPresenter?.httpPolice(_orderNo)
                    dialog.dismiss()
                })
            dialog.show()
        }
    }

    /**
     * Center button by state: 0 cancel order, 9 cancel refund, 1 and 2 apply for refund, and 3
     * with lastSubOrderState 0 refuse the price increase. Every other case gets an empty label.
     */
    private fun setBottomOperationCenterBtnString(state: Int, lastSubOrderState: Int) {
        val bottomOperationCenterLabel = when (state) {
            0 -> "取消订单"
            //取消退款
            9 -> "取消退款"
            //申请退款
            1, 2 -> "申请退款"
            3 -> {
                //服务商加单
                when (lastSubOrderState) {
                    //拒绝加价
                    0 ->
                        "拒绝加价"

                    else -> ""
                }

            }
            else -> ""
        }
        // Chosen with the same branches as the label, so a visible button always has its matching
        // listener and a hidden one gets null.
        val bottomOperationCenterBtnListener = when (state) {
            //取消订单
            0 -> onCancelOrderClickListener
            9 -> onCancelApplyRefundsClickListener
            1, 2 ->
                onApplyRefundsClickListener
            //服务商加单
            3 -> {
                when (lastSubOrderState) {
                    //拒绝加价
                    0 ->
                        onRefuseOrderPlusClickListener

                    else -> null
                }
            }
            else -> null
        }

        vOperation?.findViewById<AppCompatTextView>(R.id.btn_view_order_details_bottom_operation_center)?.apply {
            setOnClickListener(bottomOperationCenterBtnListener)
            text = bottomOperationCenterLabel
            // An empty label hides the button, which keeps the null-listener cases off screen.
            visibility =
                if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Right button by state: 0 pay now, 1, 2 and 4 confirm completion, 3 agree to the increase
     * (sub-state 0) or pay (sub-state 1), 5 evaluate, and 6 order again.
     */
    private fun setBottomOperationRightBtnString(state: Int, lastSubOrderState: Int) {
        val bottomOperationRightLabel = when (state) {
            0 -> "立即付款"
            //等待商家接单/服务待开始/进行中
            1, 2, 4 -> "确认完成"
            3 -> {
                //服务商加单
                when (lastSubOrderState) {
                    //同意加单
                    0 ->
                        "同意加价"
                    //去支付
                    1 ->
                        "立即付款"
                    else -> ""
                }
            }
            //评价
            5 -> "去评价"
            //再来一单
            6 -> "再来一单"
            else -> ""
        }
        val bottomOperationRightBtnListener = when (state) {
            //立即支付
            0 -> onPayClickListener
            1, 2, 4 ->
                onAffirmAccomplishClickListener
            //服务商加单
            3 -> {
                // Both sub-states use one listener, which itself decides between agreeing and
                // starting the add-on order.
                when (lastSubOrderState) {
                    //同意加单
                    0, 1 ->
                        onAgreeOrderPlusClickListener
                    else -> null
                }
            }
            //评价
            5 -> onEvaluateClickListener
            //再来一单
            6 -> onRecurOrderClickListener
            else -> null
        }

        vOperation?.findViewById<AppCompatTextView>(R.id.btn_view_order_details_bottom_operation_right)?.apply {
            setOnClickListener(bottomOperationRightBtnListener)
            text = bottomOperationRightLabel
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The request is posted to the root view's queue, so it runs after the current UI work instead
     * of inside it; a missing root view skips the load.
     */
    private fun refreshData() {
        findViewById<ConstraintLayout>(R.id.cl_order_details_root)?.post {
            mPresenter?.httpGetOrderDetails()
        }
    }

    /**
     * Opens the technician page with the order's businessId as the technician id; nothing happens
     * before the order has loaded.
     */
    fun jumpTechDetails() {
        _orderDetailsBean?.let {
            ARouter.getInstance().build("/user/activity/technicianDetails").withInt(
                "parameter_tech_id",
                it.businessId
            ).navigation(this)
        }
    }

    /**
     * Missing business id or type is sent as -1.
     */
    private fun jumpComplainOrder() {
        ARouter.getInstance()
            .build("/user/activity/complainOrder")
            .withString("parameter_order_no", getOrderNo())
            .withInt(
                "parameter_business_id",
                _orderDetailsBean?.businessId ?: -1
            )
            .withInt(
                "parameter_business_type",
                _orderDetailsBean?.type ?: -1
            )
            .navigation(this)
    }

    /**
     * Confirmation leads to the reason dialog, and the reason is sent with the cancel request.
     */
    private val onCancelOrderClickListener by lazy {
        View.OnClickListener {
            //取消订单
            val dialog = DialogUtils.getCommonDialog(this,
                "是否确认取消订单？",
                confirmClickListener = { dialog ->
                    //舍弃原因
                    val fragment = OrderReasonsRejectDialogFragment.newInstance().apply {
                        setOnReasonClickListener(object :
                            OrderReasonsRejectDialogFragment.OnReasonClickListener {
                            override fun onCommitClick(dialog: OrderReasonsRejectDialogFragment) {
                                mOrderOperationPresenter?.httpCancelOrder(_orderNo,
                                    dialog.getReason())
                                dialog.dismiss()
                            }
                        })
                    }
                    fragment.show(supportFragmentManager, fragment.javaClass.name)
                    dialog.dismiss()
                })
            dialog.show()
        }
    }

    private val onApplyRefundsClickListener by lazy {
        View.OnClickListener {
            //申请退款
            jumpApplyRefunds()
        }
    }

    /**
     * Gathers the refund screen's extras from the current bean. The display name uses nickName and
     * falls back to businessName when it is null or empty.
     */
    fun jumpApplyRefunds() {
        val serviceTimes = "服务时长：${_orderDetailsBean?.times}分钟 ${_orderDetailsBean?.description}"
        val nickName = (_orderDetailsBean?.nickName ?: "")
            .ifEmpty { _orderDetailsBean?.businessName ?: "" }
        //服务时间转时间戳
        val stringToDateTimer = TimeUtils.getStringToDateTimer(
            _orderDetailsBean?.serviceDate + " " + _orderDetailsBean?.serviceTime,
            "yyyy-MM-dd HH:mm"
        )
        ARouter.getInstance().build("/user/activity/applyRefunds")
            .withInt(
                "parameter_business_type",
                _orderDetailsBean?.type ?: -1
            )
            .withString(
                "parameter_business_name",
                nickName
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
                stringToDateTimer
            )
            .withString(
                "parameter_project_name",
                _orderDetailsBean?.projectName
            )
            .withString(
                "parameter_project_catalog_second_name",
                _orderDetailsBean?.catalogSecondName
            )
            .withString(
                "parameter_project_photo",
                _orderDetailsBean?.photoPath
            )
            .withString(
                "parameter_project_des",
                serviceTimes
            )
            .withInt(
                "parameter_project_count",
                _orderDetailsBean?.num ?: 1
            ).navigation(this)
    }

    private val onEvaluateClickListener by lazy {
        View.OnClickListener {
            //去评价
            jumpEvaluate()
        }
    }

    /**
     * Ordering again returns to the home page instead of copying this order.
     */
    private val onRecurOrderClickListener by lazy {
        View.OnClickListener {
            //再来一单
            ARouter.getInstance().build(ARouterConstant.User.AC_HOME_PAGE).navigation(this)
        }
    }

    /**
     * Asks for confirmation before sending the cancel-refund request.
     */
    private val onCancelApplyRefundsClickListener by lazy {
        View.OnClickListener {
            //取消退款申请
            val dialog = DialogUtils.getCommonDialog(this,
                "是否确认取消退款申请？",
                tvTitle = "取消退款",
                tvTitle2Visibility = true,
                confirmClickListener = { dialog ->
                    mOrderOperationPresenter?.httpCancelRefund(_orderNo)
                    dialog.dismiss()
                })
            dialog.show()
        }
    }

    /**
     * Sends the refusal at once, with no confirmation dialog.
     */
    private val onRefuseOrderPlusClickListener by lazy {
        View.OnClickListener {
            //拒绝
            mOrderOperationPresenter?.httpRefuseOrderPlus(_orderNo)
        }
    }

    /**
     * Reads the add-on sub-state at click time: when it equals WaitOrderPlusPay the agree request
     * is sent, otherwise the start-add-on request.
     */
    private val onAgreeOrderPlusClickListener by lazy {
        View.OnClickListener {
            //同意
            val state = _orderDetailsBean?.lastSubOrderState
            if (state == OrderOperationPresenter.OrderPlusState.WaitOrderPlusPay) {
                mOrderOperationPresenter?.httpAgreeOrderPlus(_orderNo)
            } else {
                mOrderOperationPresenter?.httpStartOrderPlus(_orderNo)
            }
        }
    }

    private val onPayClickListener by lazy {
        View.OnClickListener {
            jumpPay()
        }
    }

    /**
     * Passes project name, photo, service time, description and price to the evaluation screen;
     * missing numbers default to 0.
     */
    fun jumpEvaluate() {
        ARouter.getInstance()
            .build("/user/activity/orderEvaluate")
            .withString("parameter_order_no", getOrderNo())
            .withString(
                "parameter_project_name",
                _orderDetailsBean?.projectName
            )
            .withString(
                "parameter_project_photo",
                _orderDetailsBean?.photoPath
            )
            .withInt(
                "parameter_project_service_time",
                _orderDetailsBean?.times ?: 0
            )
            .withString(
                "parameter_project_des",
                _orderDetailsBean?.description
            )
            .withInt(
                "parameter_project_price",
                _orderDetailsBean?.price ?: 0
            ).navigation(this)
    }

    /**
     * Builds the payment screen's extras. Without an add-on bean they come from the order; with
     * one, its creation time, technician name and fee override them and its sub-order number is
     * added.
     */
    private fun jumpPay(orderPlusPayBean: OrderPlusPayBean? = null) {
        val orderNo = getOrderNo()
        val technicianOrderInfo =
            _orderDetailsBean
        var payTime = 0L
        var nickName: String? = ""
        var totalMoneys = 0
        if (technicianOrderInfo != null) {
            val createTime = technicianOrderInfo.createTime ?: ""
            // An order without a creation time stops here, and no payment screen opens.
            if (createTime.isEmpty()) {
                return
            }
            nickName = (technicianOrderInfo.nickName ?: "").ifEmpty { technicianOrderInfo.businessName }
            //实付金额
            totalMoneys = technicianOrderInfo.price * technicianOrderInfo.num +
                    technicianOrderInfo.trafficFee -
                    technicianOrderInfo.couponFee
            if (totalMoneys < 0) {
                totalMoneys = 1
            }
            //付款倒计时时间
            payTime = createTime.toLong() * 1000
        }

        //订单加单支付
        if (orderPlusPayBean != null) {
            payTime = orderPlusPayBean.createTime * 1000
            nickName = orderPlusPayBean.techName
            totalMoneys = orderPlusPayBean.orderFee
        }

        val build = ARouter.getInstance()
            .build("/user/activity/confirmOrderPay")
            .withString(
                "parameter_order_no",
                orderNo
            )
            .withString(
                "parameter_payee",
                nickName
            )
            .withLong("parameter_order_create_time", payTime)
            .withInt(
                "parameter_order_pay_money",
                totalMoneys
            )
        if (orderPlusPayBean != null) {
            //加单支付标识
            build.withString(
                "parameter_last_order_plus_no",
                orderPlusPayBean.subOrderNo
            )
        }
        build.navigation(this)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    /**
     * Passes the service address coordinates and detail text to the map chooser; nothing happens
     * before the order has loaded.
     */
    private fun toMap() {
        _orderDetailsBean?.let {
            val latitude = it.lat
            val longitude = it.lon
            val destinationName = it.addrDetail ?: ""
            val fm = ChooseMapDialogFragment()
            val bundle = Bundle().apply {
                putDouble("parameter_destination_latitude", latitude)
                putDouble("parameter_destination_longitude", longitude)
                putString("parameter_destination_name", destinationName)
            }
            fm.arguments = bundle
            fm.show(supportFragmentManager, fm.javaClass.name)
        }
    }

    override fun onRefusePlusOrder() {
    }

    /**
     * Any order state update event reloads the details, which rebuilds the panels, buttons and
     * timers through updateHttpUi.
     */
    @Subscribe
    fun onOrderUpdateStateEvent(@Suppress("UNUSED_PARAMETER") e: OrderUpdateStateEventSuccess) {
        refreshData()
    }

}
