/*
 * Shows a confirmation screen for an existing order and starts payment through one of four options
 * listed in the adapter. The order number, payee, creation time, amount and renewal number come
 * from intent extras, and the screen closes at once if the order number is missing. After layout,
 * the wallet presenter fills in the two stored-balance rows. When the pay button is tapped, the
 * order presenter's callbacks take one of three paths: open the result screen directly, run the
 * Alipay SDK on a worker thread that reports back through a main-thread Handler, or pass WeChat
 * parameters to WXUtil and wait for a WxPaySuccess event. When there is no renewal number, a
 * 30-minute countdown from order creation disables the button once it expires.
 */
package com.torlemex.user.ui.pay

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WXUtil
import com.torlemex.user.R
import com.torlemex.user.adapter.ChoosePayAdapter
import com.torlemex.user.api.MyWalletBean
import com.torlemex.user.api.OrderWxPayBean
import com.torlemex.user.bus.OrderUpdateStateEventSuccess
import com.torlemex.user.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.user.ui.pay.mvp.presenter.ConfirmOrderPayPresenter
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletContract
import com.torlemex.user.ui.wallet.mvp.presenter.MyWalletPresenter
import kotlinx.android.synthetic.main.activity_confirm_order_pay_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registers the screen under this router path; jumpOrderDetails uses the same router to open the
 * details screen.
 */
@Route(path = "/user/activity/confirmOrderPay")
class ConfirmOrderPayActivity : BaseMvpActivity<ConfirmOrderPayContract.View, ConfirmOrderPayPresenter>(), ConfirmOrderPayContract.View, MyWalletContract.View {

    /**
     * Keys for the intent extras read in createLater and onBackPressed; the amount must be put as
     * an Int and the creation time as a Long to be read back.
     */
    object Config {
        const val parameter_is_jump_confirm_order = "parameter_is_jump_confirm_order"
        const val parameter_order_no = "parameter_order_no"
        const val parameter_payee = "parameter_payee"
        const val parameter_order_create_time = "parameter_order_create_time"
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_last_order_plus_no = "parameter_last_order_plus_no"
    }

    /**
     * Assigned in initRecycler, which createLater skips when the order number is empty.
     */
    private lateinit var mAdapter: ChoosePayAdapter
    private var _orderNo = ""
    private var _payee = ""
    private var _orderCreateTime: Long = 0
    /**
     * Order amount as passed in the extras; getMyWalletSuccess compares both stored amounts
     * against this same value.
     */
    private var _orderPayMoney = 0
    /**
     * When empty, the countdown is shown; when set, the countdown is hidden and this screen sets
     * no payment deadline.
     */
    private var _lastOrderPlusNo = ""

    /**
     * A second presenter kept beside the base-class one; it is attached in afterLayout and
     * detached in onDestroy by hand.
     */
    private var mMyWalletPresenter: MyWalletPresenter? = null

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun useEventBus(): Boolean = true

    override fun afterLayoutRes(): Int = R.layout.activity_confirm_order_pay_user

    /**
     * The wallet presenter is created here as well; only the returned presenter goes to the base
     * class.
     */
    override fun createPresenter(): ConfirmOrderPayPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return ConfirmOrderPayPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    override fun createLater() {
        // Each extra falls back to an empty string or zero when the bundle or key is missing.
        _orderNo = intent.extras?.getString(Config.parameter_order_no, "") ?: ""
        _payee = intent.extras?.getString(Config.parameter_payee, "") ?: ""
        _orderCreateTime = intent.extras?.getLong(Config.parameter_order_create_time, 0) ?: 0
        _orderPayMoney = intent.extras?.getInt(Config.parameter_order_pay_money, 0) ?: 0
        _lastOrderPlusNo = intent.extras?.getString(Config.parameter_last_order_plus_no, "") ?: ""

        // With no order number there is nothing to pay, so the activity finishes before any view
        // is set up.
        if (_orderNo.isEmpty()) {
            finish()
            return
        }

        setToolbarNavigationTitle(toolbar_confirm_order_pay_user, "确认订单", isShowLine = true)

        initRecycler()
        initEvent()
        setupDefault()

        // post defers the wallet request to a later pass of the message queue, after the list rows
        // have been set in setupDefault.
        ll_confirm_order_pay_user_root.post {
            mMyWalletPresenter?.httpGetMyWallet()
        }

        // 没有续单号时显示支付倒计时
        if (_lastOrderPlusNo.isEmpty()) {
            tv_confirm_order_pay_user_time.visibility = View.VISIBLE
            val currentTimeMillis = System.currentTimeMillis()
            // Example: an order created at T has a deadline of T + 1,800,000 ms; opened at T +
            // 1,200,000, the timer runs 600,000 ms, ticking each second.
            if (mFinallyPayTime > currentTimeMillis) {
                mTimeDownTimer = object : CountDownTimer(mFinallyPayTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setPayTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setPayTime(false, millisUntilFinished)
                    }
                }
                mTimeDownTimer?.start()
            } else {
                // The deadline has already passed, so the timeout text is shown and the button is
                // disabled immediately.
                setPayTime(true)
            }
        } else {
            tv_confirm_order_pay_user_time.visibility = View.GONE
        }

    }

    /**
     * @see ChoosePayAdapter.Bean.payType
     */
    override fun getPayType(): Int = mAdapter.getSelectBean()?.payType ?: -1

    override fun getOrderNo(): String = _orderNo

    override fun getLastOrderPlusNo(): String = _lastOrderPlusNo

    /**
     * Any code other than 200, including a null result, opens the failure screen.
     */
    override fun onOrderPaySuccess(result: HttpResult<Any>?) {
        if (result?.code != 200) {
            jumpPayFailureResult()
        } else {
            jumpPaySuccessResult()
        }
    }

    /**
     * A null order string becomes empty, and aliPay then returns without starting the SDK.
     */
    override fun onOrderAliPaySuccess(data: String?) {
        aliPay(data ?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    /**
     * Example: walletAmount 500 against _orderPayMoney 800 adds the shortfall message under the
     * wallet row; equal amounts count as enough. A null bean leaves the 0.00 placeholder text.
     */
    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        bean?.run {
            /**余额*/
            val textBalance = "当前账户余额：${ValueUtil.money_points_transition(balanceAmount)}元"
            var balanceMessage = ""
            if (balanceAmount < _orderPayMoney) {
                balanceMessage = "余额不足，请选择其他支付方式"
            }

            /**钱包*/
            val textWallet = "当前账户余额：${ValueUtil.money_points_transition(walletAmount)}元"
            var walletMessage = ""
            if (walletAmount < _orderPayMoney) {
                walletMessage = "余额不足，请选择其他支付方式"
            }

            mAdapter.updateBalanceAmount(textBalance, balanceMessage)
            mAdapter.updateWalletAmount(textWallet, walletMessage)
        }
    }

    /**
     * cancel stops further ticks; the wallet presenter attached in afterLayout is detached and
     * dropped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null

        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    private fun initRecycler() {
        mAdapter = ChoosePayAdapter()
        rv_confirm_order_pay_user.adapter = mAdapter
    }

    private fun initEvent() {
        // Marks the tapped row in the adapter, then recomputes the button state from the new
        // selection.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            updatePayEnabled(true)
        }

        // Sends the payment request through the presenter, then logs a custom analytics event.
        btn_confirm_order_pay_user_confirm_pay.setOnClickListener {
            // 发起支付
            mPresenter?.httpPayOrder()

            // 友盟统计
            UMUtils.postUmCustomEvent(this, "Payment")
        }

    }

    private fun setupDefault() {
        // 价格
        val price = "￥" + ValueUtil.money_points_transition(_orderPayMoney)
        tv_confirm_order_pay_user_price.text = price

        // 订单号
        tv_confirm_order_pay_user_order_number.text = _orderNo

        // 收款人
        tv_confirm_order_pay_user_payee_colon.text = _payee

        // 支付方式
        val list = mutableListOf<ChoosePayAdapter.Bean>()
        // The first argument is the value getPayType returns: 3 and 4 are the stored-balance rows
        // updated from the wallet call; 1 and 2 are Alipay and WeChat. The wallet row starts
        // selected, so the button is enabled from the start.
        list.add(ChoosePayAdapter.Bean(3, R.mipmap.iv_pay_type_xx, "钱包支付", "当前账户余额：0.00元", isSelect = true))
        list.add(ChoosePayAdapter.Bean(4, R.mipmap.iv_pay_type_balance, "余额支付", "当前账户余额：0.00元"))
        list.add(ChoosePayAdapter.Bean(1, R.mipmap.iv_pay_type_alipay, "支付宝支付"))
        list.add(ChoosePayAdapter.Bean(2, R.mipmap.iv_pay_type_wechat, "微信支付"))
        mAdapter.setDiffNewData(list)
        updatePayEnabled()
    }

    /**
     * The button is red and enabled only when a row is selected and isEnabled is true; otherwise
     * it is grey and disabled.
     */
    private fun updatePayEnabled(isEnabled: Boolean = true) {
        val selectBean = mAdapter.getSelectBean()
        var backgroundRes = R.drawable.bg_e1e1e1_round_5dp
        if (selectBean != null && isEnabled) {
            backgroundRes = R.drawable.bg_f14849_round_5dp
        }
        btn_confirm_order_pay_user_confirm_pay.run {
            this.isEnabled = selectBean != null && isEnabled
            this.setBackgroundResource(backgroundRes)
        }
    }

    private var mTimeDownTimer: CountDownTimer? = null
    private val mMinute = 30L  // 支付时限（分钟）
    private val countDownInterval = 1000L // 距离多久执行一次回调
    /**
     * 1000 × 60 = 60,000 ms per minute, used both to build the deadline and to split the remaining
     * time.
     */
    private val mMinuteUnit = countDownInterval * 60  // 分钟单位的毫秒数值
    /**
     * The deadline is lazy, so it is computed on first access in createLater, after
     * _orderCreateTime has been read; an earlier read would fix it at 30 minutes after time zero.
     */
    private val mFinallyPayTime: Long by lazy { _orderCreateTime + mMinute * mMinuteUnit } // 结束时间：创建订单时间 + 支付时间
    private fun setPayTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0L) {
        if (isTimeFulfill) {
            tv_confirm_order_pay_user_time.text = "支付超时"
            updatePayEnabled(false)
        } else {
            // Example: 754,000 ms left gives fen = 12 and miao = (754,000 − 720,000) / 1000 = 34,
            // shown as 12:34; a single digit gets a leading zero.
            val fen = millisUntilFinished / mMinuteUnit
            val miao: Long = (millisUntilFinished - fen * mMinuteUnit) / countDownInterval
            val temp = "支付剩余时间 ${if (fen.toString().length == 1) {"0${fen}"} else {"${fen}"}}:" +
                    "${if (miao.toString().length == 1) {"0${miao}"} else {"${miao}"}}"
            tv_confirm_order_pay_user_time.text = temp
        }
    }

    /**
     * Posts the order-state event before opening the result screen with the success flag, order
     * number and amount.
     */
    private fun jumpPaySuccessResult() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        PayResultActivity.start(this, true, _orderNo, _orderPayMoney)
    }

    private fun jumpPayFailureResult() {
        // Posts the same event as the success path, so listeners receive it whatever the outcome.
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        PayResultActivity.start(this, false, _orderNo, _orderPayMoney)
    }

    private fun jumpOrderDetails() {
        ARouter.getInstance()
                .build("/user/activity/orderDetails")
                .withString("parameter_order_no", getOrderNo())
                .navigation(this)
    }

    /**
     * When the caller set the jump flag, the order details screen opens before this one closes.
     */
    override fun onBackPressed() {
        if (intent.extras?.getBoolean(Config.parameter_is_jump_confirm_order, false) == true) {
            jumpOrderDetails()
        }
        super.onBackPressed()
    }

    /**
     * 支付宝支付
     */
    private val aliPaySdkPayFlag = 1
    /**
     * Built on the thread that constructs the activity, so results sent from the payment thread
     * are handled on the main looper, where views may be changed.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            aliPaySdkPayFlag -> {
                try {
                    LogUtils.e(msg.obj.toString())

                    // A String result is parsed as JSON; an empty string is ignored and no result
                    // screen opens.
                    if (msg.obj is String) {
                        val objStr = msg.obj as String
                        if (objStr.isEmpty()) {
                            // 支付结果为空
                            return@Callback true
                        }
                        val aliPayResultBean = GsonUtils.stringToJson(objStr, AliPayResultBean::class.java)
                        // 判断resultStatus 为9000则代表支付成功
                        if (aliPayResultBean.resultStatus == 9000) {
                            jumpPaySuccessResult()
                        } else {
                            jumpPayFailureResult()
                        }

                    } else if (msg.obj is HashMap<*, *>) {
                        // resultStatus:9000	订单支付成功

                        val map = msg.obj as HashMap<*, *>
                        // The status is compared as text, so a missing key reads "null" and counts
                        // as failure.
                        val resultStatus = map["resultStatus"].toString()
                        when (resultStatus) {
                            "9000" -> {
                                jumpPaySuccessResult()
                            }
                            else -> {
                                jumpPayFailureResult()
                            }
                        }

                    }

                } catch (e: Exception) {
                    // Parsing errors are only logged, and no result screen opens.
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
        return@Callback true
    })


    /**
     * 支付宝支付
     */
    private fun aliPay(orderInfo: String) {

        // An empty order string means the server gave nothing to pay, so no thread is started.
        if (orderInfo.isEmpty()) {
            return
        }

        // 在子线程中调用支付接口
        val payRunnable = Runnable {

            // 构造PayTask 对象
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)

            // payV2 blocks until the user finishes in the SDK, so it runs off the main thread; its
            // result map goes back to mHandler under aliPaySdkPayFlag.
            val msg = Message()
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // Each call starts its own unpooled thread.
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 微信支付结果
     */
    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {
        // Code 0 means success; any other code opens the failure screen.
        if (w.code != 0) {
            jumpPayFailureResult()
        } else {
            jumpPaySuccessResult()
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(data: OrderWxPayBean?) {
        // When data is null, nothing happens: no payment starts and no result screen opens.
        if (data != null) {
            WXUtil.instance.weChatPay(this,
                    data.appid
                    , data.packageStr
                    , data.partnerid
                    , data.prepayid
                    , data.sign
                    , data.timestamp
                    , data.noncestr);
        }
    }

    /**
     * ali pay result bean
     * @property resultStatus Int
     * @property result String?
     * @property memo String
     */
    data class AliPayResultBean(
            val resultStatus: Int,
            val result: String?,
            val memo: String
    )

}
