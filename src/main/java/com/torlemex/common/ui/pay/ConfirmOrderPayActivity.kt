/*
 * Shows the checkout screen for a payment that already exists and pays it by wallet, balance,
 * Alipay or WeChat. createLater reads the order data from intent extras. Unless a previous top-up
 * payment number is passed, it also starts a 30-minute countdown from the order creation time.
 * When httpPayOrder runs, the presenter reads payType, packNo, payPassword and the lastSubOrder
 * getters back from this view. Direct payments report through onOrderPaySuccess. Alipay runs its
 * SDK on a worker thread and posts the result to mHandler, and WeChat reports back through a
 * WxPaySuccess EventBus event.
 */
package com.torlemex.common.ui.pay

import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.api.OrderWxPayBean
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.R
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.MyWalletContract
import com.torlemex.common.api.mvp.presenter.MyWalletPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.dialogs.InputPayPasswordDialog
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.common.ui.pay.adapter.ChoosePayAdapter
import com.torlemex.common.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.common.ui.pay.mvp.presenter.ConfirmOrderPayPresenter
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WXUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/common/activity/confirmOrderPay")
class ConfirmOrderPayActivity : BaseMvpActivity<ConfirmOrderPayContract.View, ConfirmOrderPayPresenter>(), ConfirmOrderPayContract.View, MyWalletContract.View {
    /**
     * Extra keys that callers put on the ARouter request for this route; createLater and the lazy
     * _orderType read them back by these names.
     */
    companion object {
        const val parameter_pack_no = "parameter_pack_no"
        const val parameter_order_no = "parameter_order_no"
        const val parameter_payee = "parameter_payee"
        const val parameter_order_create_time = "parameter_order_create_time"
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_order_type = "parameter_order_type"
        const val parameter_last_order_plus_no = "parameter_last_order_plus_no"
        const val parameter_is_jump_confirm_order = "parameter_is_jump_confirm_order"
        /** 一秒 */
        private const val countDownInterval: Long = 1000
        // 一分钟
        private const val mMinuteTimeUnit: Long = 60 * 1000.toLong()
        // 一小时
        private const val mHotTimeUnit: Long = 60 * mMinuteTimeUnit
        // 一天
        private const val mDayTimeUnit: Long = 24 * mHotTimeUnit
    }

    /**
     * Epoch milliseconds, since the deadline built from it is compared with
     * System.currentTimeMillis; it is 0 when the extra is missing.
     */
    private var _orderCreateTime: Long = 0
    /**
     * Integer amount that money_points_transition formats for display and that getMyWalletSuccess
     * compares directly with the wallet and balance amounts.
     */
    private var _orderPayMoney: Int = 0
    /** 支付时限为30分钟，订单创建时间+30分钟的超时支付时间 */
    private var mFinallyPayTime: Long = 0
    /** 我的钱包 */
    private var mMyWalletPresenter: MyWalletPresenter? = null
    /**
     * Created only when the deadline is still in the future; otherwise it stays null and the
     * timeout text is shown at once.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    /**
     * Lazy, so the extra is read on first use, when the intent is already set; both "WASH" checks
     * depend on this value.
     */
    private val _orderType: String by lazy { intent.extras?.getString(parameter_order_type, "") ?: "" }
    /**
     * Filled by the password dialog callback just before httpPayOrder, so the presenter reads it
     * back through payPassword.
     */
    private var _payPassword: String = ""

    /** 上个补付款支付单号。不为空，说明是补付款的，不需要进行倒计时 */
    private var _lastOrderPlusNo: String = ""
    /** 支付单号 */
    private var _packNo: String = ""
    /** 订单号。当订单号存在时，支付单号就无效 */
    private var _orderNo: String = ""
    /** 收款方 */
    private var _payee: String = ""

    /**
     * Calling onFinish runs the timeout display once, then the timer is cancelled and released;
     * the wallet presenter is detached because the base class only manages mPresenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null

        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    /**
     * Opens the main screen on its pending-payment order tab before the default back handling
     * closes this screen.
     */
    override fun onBackPressed() {
        jumpOrderListWaitPay()
        super.onBackPressed()
    }

    /** 有订单号时跳转到订单详情页，否则跳转到首页 */
    private fun jumpOrderDetails() {
        if (_orderNo.isNotEmpty()) {
            val path = when (_orderType) {
                "WASH" -> {
                    "/shoes/activity/shoesOrderDetails"
                }
                else -> {
                    "/user/activity/orderNormalDetails"
                }
            }
            ARouter.getInstance().build(path)
                    .withString("parameter_order_no", _orderNo)
                    .navigation(this)
        } else {
            val path = when (_orderType) {
                "WASH" -> {
                    "/shoes/activity/shoesMain"
                }
                else -> {
                    "/user/activity/main"
                }
            }
            ARouter.getInstance().build(path)
                    .withString("orderNo", _orderNo)
                    .navigation(this)
        }
    }

    /** 跳转到订单列表待支付页面 */
    private fun jumpOrderListWaitPay() {
        // A WASH order goes to the shoes main screen only while the ShoesLocationCheckSingle
        // instance exists; every other case uses the user main screen.
        val path = when {
            _orderType == "WASH" && !ShoesLocationCheckSingle.isShoesLocationCheckSingleNull() -> {
                "/shoes/activity/shoesMain"
            }
            else -> {
                "/user/activity/main"
            }
        }

        // The two flags ask the target screen to open its order section on the waiting-for-payment
        // state.
        ARouter.getInstance().build(path)
                .withBoolean("isGoOrder", true)
                .withBoolean("isGoOrderStateWaitPay", true)
                .navigation(this)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_confirm_order_pay
    }

    /**
     * Builds the wallet presenter next to the main one, because this activity also implements
     * MyWalletContract.View; afterLayout attaches it.
     */
    override fun createPresenter(): ConfirmOrderPayPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return ConfirmOrderPayPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // Attached here so that the wallet request posted in createLater has a view to report to.
        mMyWalletPresenter?.attachView(this)
    }

    /**
     * Reads every extra first, because setupDefault and the countdown both need the amount, order
     * number and creation time.
     */
    override fun createLater() {
        _packNo = intent.extras?.getString(parameter_pack_no, "") ?: ""
        _orderNo = intent.extras?.getString(parameter_order_no, "") ?: ""
        _payee = intent.extras?.getString(parameter_payee, "") ?: ""
        _orderCreateTime = intent.extras?.getLong(parameter_order_create_time, 0) ?: 0
        _orderPayMoney = intent.extras?.getInt(parameter_order_pay_money, 0) ?: 0
        _lastOrderPlusNo = intent.extras?.getString(parameter_last_order_plus_no,"") ?: ""

        // Without a payment number there is nothing to pay, so the screen closes before any view
        // or timer is set up.
        if (_packNo.isEmpty()) {
            LogUtils.e("支付单号为空")
            finish()
            return
        }

        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_confirm_order_pay),
                "确认订单", 0, 0, false,
                true, 0, false, 0, null)
        initRecycler()
        initEvent()
        setupDefault()
        // Posting to the root view delays the wallet request until the layout has been queued,
        // after the adapter already holds the default rows that getMyWalletSuccess updates.
        findViewById<LinearLayoutCompat>(R.id.ll_confirm_order_pay_root).post {
            mMyWalletPresenter?.httpGetMyWallet()
        }

        // 没有上笔补付款时，显示支付倒计时
        if(_lastOrderPlusNo.isEmpty()) {
            // Example: an order created at 12:00:00 and opened at 12:10:00 gets a 20-minute
            // CountDownTimer that ticks every second.
            mFinallyPayTime = _orderCreateTime + (1000 * 60 * 30) // 30分钟，支付时限。
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).visibility = View.VISIBLE
            val currentTimeMillis = System.currentTimeMillis()
            // A deadline that has already passed skips the timer and calls setPayTime(true)
            // directly, which disables the pay button.
            if(mFinallyPayTime > currentTimeMillis) {
                mTimeDownTimer = object : CountDownTimer(mFinallyPayTime - currentTimeMillis, countDownInterval) {
                    override fun onFinish() {
                        setPayTime(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        setPayTime(millisUntilFinished = millisUntilFinished)
                    }
                }
                mTimeDownTimer?.start()
            } else {
                setPayTime(true)
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).visibility = View.GONE
        }
    }

    /** 获取选择支付方式的支付类型
     *  1 => "支付宝",
     *  2 => "微信",
     *  3 => "钱包",
     *  4 => "余额"
     */
    override val payType: Int get() {
        // Returns -1 when no row is selected; updatePayEnabled keeps the button disabled in that
        // state.
        return mAdapter.getSelectBean()?.payType ?: -1
    }

    /** 获取支付单号(来源于上个界面传递过来的支付单号) */
    override val packNo: String get() {
        return _packNo
    }

    /** 上笔补付加支付订单号 */
    override val lastSubOrderNo: String get() {
        return _lastOrderPlusNo
    }

    /** 上笔补付加支付订单的支付类型 */
    override val lastSubOrderPayType: Int get() {
        // Maps Alipay 1 to 10 and WeChat 2 to 20; wallet and balance get -1.
        val payType = payType
        return when {
            payType == 1 -> 10
            payType == 2 -> 20
            else -> -1
        }
    }

    /** 获取钱包密码 */
    override val payPassword: String get() {
        return _payPassword
    }

    /**
     * Only code 200 counts as success; a null result or any other code opens the failure result.
     */
    override fun onOrderPaySuccess(result: HttpResult<Any>?) {
        // 打开支付结果界面
        if (result?.code == 200) {
            jumpPaySuccessResult()
        } else {
            jumpPayFailureResult()
        }
    }

    /**
     * A null order string becomes empty, and aliPay then returns without calling the SDK.
     */
    override fun onOrderAliPaySuccess(data: String?) {
        aliPay(data ?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    /**
     * The wallet and balance values are compared with the order amount in the same integer units.
     * For example, a balance of 500 against an order of 800 sets the insufficient hint. An empty
     * hint means the funds cover the order.
     */
    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        if (bean == null) return
        val balanceAmountDetails = "当前账户余额："+ ValueUtil.money_points_transition(bean.balanceAmount) + "元"
        val balanceAmount = if (bean.balanceAmount >= _orderPayMoney) "" else "余额不足，请选择其他支付方式"

        val walletAmountDetails = "当前账户余额："+ ValueUtil.money_points_transition(bean.walletAmount) + "元"
        val walletAmount = if (bean.walletAmount >= _orderPayMoney) "" else "余额不足，请选择其他支付方式"

        // 余额信息不为空说明余额不足。
        mAdapter.updateBalanceAmount(balanceAmountDetails, balanceAmount)
        mAdapter.updateWalletAmount(walletAmountDetails, walletAmount)
    }

    private val mAdapter: ChoosePayAdapter by lazy {
        ChoosePayAdapter()
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_confirm_order_pay).adapter = mAdapter
    }

    private fun initEvent() {
        // Each row tap changes the selection and then recomputes whether the pay button is
        // enabled.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            updatePayEnabled()
        }
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).setOnClickListener {
            clickPay()
        }
    }

    /**
     * 默认数据
     */
    private fun setupDefault() {
        val price = "￥" + ValueUtil.money_points_transition(_orderPayMoney)
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_price).text = price
        // The label and the number shown switch together, so the order number wins whenever it is
        // present and the payment number is used otherwise.
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_order_number_colon_label)?.text = if(_orderNo.isNotEmpty()) "订单号：" else "支付单号："
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_order_number).text = if (_orderNo.isNotEmpty()) _orderNo else packNo
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_payee_colon).text = _payee

        val list = ArrayList<ChoosePayAdapter.Bean>()

        // Rows are listed in the order wallet, balance, Alipay, WeChat, and the payType values 3,
        // 4, 1 and 2 are what payType returns once a row is selected. The wallet and balance texts
        // start at zero until the wallet response replaces them.
        list.add(ChoosePayAdapter.Bean(3, R.mipmap.iv_pay_type_xx, "钱包支付", "当前账户余额：0.00元", "", true))
        list.add(ChoosePayAdapter.Bean(4, R.mipmap.iv_pay_type_balance, "余额支付", "当前账户余额：0.00元"))
        list.add(ChoosePayAdapter.Bean(1, R.mipmap.iv_pay_type_alipay, "支付宝支付"))
        list.add(ChoosePayAdapter.Bean(2, R.mipmap.iv_pay_type_wechat, "微信支付"))
        mAdapter.setDiffNewData(list)
        updatePayEnabled()
    }

    /**
     * The button is enabled only when a row is selected and isEnabled is true; setPayTime passes
     * false when time runs out.
     */
    private fun updatePayEnabled(isEnabled: Boolean = true) {
        // 是否选择支付方式
        val isSelectPay = null != mAdapter.getSelectBean()

        // 是否可以支付，选择支付方式的时候也要判断订单是否超时。
        val bgResId = if (isSelectPay && isEnabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e1e1e1_round_5dp
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).apply {
            this.isEnabled = isSelectPay && isEnabled
            setBackgroundResource(bgResId)
        }
    }

    /**
     * With isTimeFulfill the label shows the timeout text and the button is disabled; otherwise
     * the remaining milliseconds are shown as minutes and seconds.
     */
    private fun setPayTime(isTimeFulfill: Boolean = false, millisUntilFinished: Long = 0) {
        if (isTimeFulfill) {
            findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).text = "支付超时"
            updatePayEnabled(false)
            return
        }
        // Example: 125500 ms gives minute 2 and second (125500 - 120000) / 1000 = 5, and both are
        // then zero-padded to "02:05".
        val minute = millisUntilFinished / mMinuteTimeUnit
        val second = (millisUntilFinished - mMinuteTimeUnit * minute) / 1000

        val minuteStr = if (minute.toString().length == 1) "0$minute" else "$minute"
        val secondStr = if (second.toString().length == 1) "0$second" else "$second"

        val countDownTime = "支付剩余时间 ${minuteStr}:${secondStr}"

        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_time).text = countDownTime
    }

    /** 显示未实名的弹框 */
    private fun showNotIdentifyStateDialog() {
        val dialogImpl = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpUserData()
            }
        }
        CommonDialog.show(supportFragmentManager, dialogImpl, "为保证您的账户资金安全，我们需对您的身份信息进行实名认证", R.color.color_text_666666, "取消", "实名认证")
    }

    /** 显示设置支付密码的弹框 */
    private fun showNotSettingPayPasswordDialog() {
        val dialogImpl = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpPaySetting()
            }
        }
        CommonDialog.show(supportFragmentManager, dialogImpl, "为保证您的账户资金安全，请设置支付密码", R.color.color_text_666666, "取消", "去设置")
    }

    /**
     * Wallet and balance need an identity-verified user with a payment password, and they go
     * through the password dialog first. Every other type calls the presenter at once.
     */
    private fun clickPay() {
        when (payType) {
            // 钱包、余额
            3, 4-> {
                // When no user is stored, nothing happens for wallet or balance.
                val userBean = UserInfoResultHelp.getUser()
                if (userBean != null) {
                    val identifyState = userBean.identifyState
                    // A null state counts the same as any value other than 1, so the user is sent
                    // to the matching setup dialog.
                    if (null == identifyState || identifyState != 1) {
                        showNotIdentifyStateDialog()
                        return
                    }
                    val setPayPasswordState = userBean.setPayPasswordState
                    if (null == setPayPasswordState || setPayPasswordState != 1) {
                        showNotSettingPayPasswordDialog()
                        return
                    }

                    // This label shadows the outer payType property inside this block only, and
                    // the dialog uses it as the method name.
                    val payType = if (payType == 3) "钱包" else "余额"
                    // The callback stores the password before httpPayOrder, because the presenter
                    // reads it through the payPassword getter.
                    InputPayPasswordDialog.show(supportFragmentManager, _orderPayMoney, "支付方式", payType)  { password ->
                        _payPassword = password
                        mPresenter?.httpPayOrder()  // 支付
                        UMUtils.postUmCustomEvent(this@ConfirmOrderPayActivity, "Payment")
                    }
                }
            }
            else -> {
                mPresenter?.httpPayOrder()  // 支付
                UMUtils.postUmCustomEvent(this, "Payment")
            }
        }
    }

    /** 支付成功后打开支付成功的界面 */
    private fun jumpPaySuccessResult() {
        // 通知订单状态更新
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        // The order-update event is posted before the result screen opens, so listeners refresh
        // their order state either way.
        PayResultActivity.start(this, true, _orderNo, packNo, _orderPayMoney, _orderType)
    }

    /** 支付失败后打开支付失败的界面 */
    private fun jumpPayFailureResult() {
        // 通知订单状态更新
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        PayResultActivity.start(this, false, _orderNo, packNo, _orderPayMoney, _orderType)
    }

    /** 跳转到个人资料界面 */
    private fun jumpUserData() {
        ARouter.getInstance().build("/user/activity/userData").navigation(this)
    }

    /** 打开支付设置界面 */
    private fun jumpPaySetting() {
        ARouter.getInstance().build("/user/activity/setting_pay").navigation(this)
    }

    /**
     * 微信api返回信息
     */
    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {
        // Code 0 from the WeChat result event means success; any other code opens the failure
        // result.
        when (w.code) {
            0 -> jumpPaySuccessResult()
            else -> jumpPayFailureResult()
        }
    }

    /**
     * A null response starts no WeChat call, so no event arrives and the screen stays as it is.
     */
    private fun wxPay(data: OrderWxPayBean?) {
        if (data != null) {
            WXUtil.getInstance().weChatPay(this,
                    data.appid, data.packageStr, data.partnerid, data.prepayid,
                    data.sign, data.timestamp, data.noncestr)
        }
    }

    private val aliPaySdkPayFlag = 1
    /**
     * PayTask.payV2 blocks while the Alipay flow runs, so it is called on a new thread and its
     * result goes back through mHandler.
     */
    private fun aliPay(orderInfo: String) {
        if (orderInfo.isEmpty()) {
            return
        }
        val runnable = Runnable {
            val alipay = PayTask(this)
            // The second argument asks the SDK to show its loading indicator; the returned map
            // becomes the message object.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * The Handler is built during field initialisation, so it uses the looper of the thread
     * creating the activity and runs the result callbacks there. Returning true marks each message
     * as handled.
     */
    private val mHandler = Handler(Handler.Callback {
        when (it.what) {
            aliPaySdkPayFlag -> {
                try {
                    LogUtils.e(it.obj.toString())
                    // Accepts either a JSON string parsed into AliPayResultBean or a map. In both
                    // cases resultStatus 9000 means success, and any other status means failure.
                    if (it.obj is String) {
                        val msg = it.obj as String
                        // An empty string result is dropped without opening a result screen.
                        if (msg.isEmpty()) {
                            return@Callback true
                        }
                        val resultBean = GsonUtils.stringToJson(msg, AliPayResultBean::class.java)
                        if (resultBean.resultStatus == 9000) {
                            jumpPaySuccessResult()
                        } else {
                            jumpPayFailureResult()
                        }
                    } else if (it.obj is HashMap<*, *>) {
                        val resultBeanMap = it.obj as HashMap<*, *>
                        // 支付的结果码
                        val resultStatus = resultBeanMap["resultStatus"]
                        if (resultStatus.toString() == "9000") {
                            jumpPaySuccessResult()
                        } else {
                            jumpPayFailureResult()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return@Callback true
    })

    /**
     * Gson target for a string Alipay result; only resultStatus is read.
     */
    data class AliPayResultBean(
            // 支付结果码，9000 为支付成功
            val resultStatus: Int,
            val result: String?,
            val memo: String
    )

    /**
     * Returning true marks this activity for EventBus handling, which onWxPayEventSuccess depends
     * on to receive WxPaySuccess events.
     */
    override fun useEventBus(): Boolean {
        return true
    }


}
