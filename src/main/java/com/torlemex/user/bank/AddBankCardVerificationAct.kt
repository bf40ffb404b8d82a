/*
 * Shows the SMS verification step that completes adding or updating a bank card: the card details
 * arrive as intent extras, the phone number comes from the cached user info, and the user types a
 * code sent by SMS. This activity is the view for two presenters. GetCaptchaPresenter requests the
 * code using getPhone and getCaptchaType. AddBankCardPresenter is called from the submit button,
 * and the card getters and getSmsCode are its view methods. The resend countdown starts from
 * onGetCaptchaSuccess, not from the tap itself. On success the activity posts
 * UpdateBankCardEventSuccess and closes both this screen and AddBankCardAct.
 */
package com.torlemex.user.bank

import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.AbelEditText
import com.torlemex.user.R
import com.torlemex.user.bank.mvp.contract.AddBankCardContract
import com.torlemex.user.bank.mvp.presenter.AddBankCardPresenter
import com.torlemex.user.bus.UpdateBankCardEventSuccess
import com.blankj.utilcode.util.PhoneUtils
import com.jaeger.library.StatusBarUtil
import org.greenrobot.eventbus.EventBus

/**
 * @note 添加银行卡验证
 */
@Route(path = "/user/activity/addBankCardVerification")
class AddBankCardVerificationAct : BaseMvpActivity<AddBankCardContract.View, AddBankCardPresenter>(), AddBankCardContract.View, GetCaptchaContract.View {

    /**
     * The timer constants give a 60-second resend countdown updated once a second. The parameter_
     * keys are the extras a caller puts in the intent so the getters below return card data.
     */
    companion object {
        /**
         * 设置总时间
         */
        private const val millisInFuture: Long = 60000L

        /**
         * 设置间隔时间
         */
        private const val countDownInterval: Long = 1000L

        /**
         * 是否是修改银行卡
         */
        const val parameter_bank_card_is_update = "parameter_bank_card_is_update"

        /**
         * 银行卡id
         */
        const val parameter_bank_card_id = "parameter_bank_card_id"

        /**
         * 银行卡名称
         */
        const val parameter_bank_card_name = "parameter_bank_card_name"

        /**
         * 银行卡code
         */
        const val parameter_bank_card_code = "parameter_bank_card_code"

        /**
         * 银行卡icon
         */
        const val parameter_bank_card_icon = "parameter_bank_card_icon"

        /**
         * 银行卡持卡人
         */
        const val parameter_bank_card_cardholder = "parameter_bank_card_cardholder"

        /**
         * 银行卡卡号
         */
        const val parameter_bank_card_number = "parameter_bank_card_number"

        /**
         * 开户行地址
         */
        const val parameter_bank_card_address = "parameter_bank_card_address"
    }

    /**
     * 是否是修改银行卡
     */
    private val isUpdateBankCard: Boolean by lazy {
        // Read once, on first access. With no extras or no such key, the screen takes the add
        // path.
        return@lazy intent.extras?.getBoolean(parameter_bank_card_is_update, false) ?: false
    }

    /**
     * 手机号
     */
    private var mPhone: String = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * 获取验证码
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * Also builds the captcha presenter here so afterLayout has an instance to attach. The base
     * class only receives AddBankCardPresenter, so the captcha presenter is attached and detached
     * by hand in this class.
     */
    override fun createPresenter(): AddBankCardPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return AddBankCardPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        // onFinish is called directly so the get-code button gets its normal label back. cancel
        // then stops any pending ticks before the timer reference is dropped.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    /**
     * 控件初始化
     */
    override fun createLater() {
        setToolbarNavigationTitle(toolbarView = findViewById(R.id.toolbar_add_bank_card_verification),
            title = "添加银行卡",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E8E8E8))

        // initView must run before initEvent, because the text watcher is set on mCaptchaEdit,
        // which stays null until initView looks it up.
        initView()
        initEvent()
        setupDefault()
    }

    /**
     * 设置布局(afterLayout阶段)
     * @return Int
     */
    override fun afterLayoutRes(): Int {
        return R.layout.activity_add_bank_card_verification
    }

    /**
     * 获取银行卡id
     * @return Int
     */
    override fun getBankCardId(): Int {
        // Returns -1 when there are no extras or no id key. The string getters below likewise fall
        // back to an empty string.
        return intent.extras?.getInt(parameter_bank_card_id, -1) ?: -1
    }

    /**
     * 银行卡名称
     * @return String
     */
    override fun getBankName(): String {
        return intent.extras?.getString(parameter_bank_card_name, "") ?: ""
    }

    /**
     * 获取银行卡code
     * @return String
     */
    override fun getBankCode(): String {
        return intent.extras?.getString(parameter_bank_card_code, "") ?: ""
    }

    /**
     * 获取银行卡icon
     * @return String
     */
    override fun getBankIcon(): String {
        return intent.extras?.getString(parameter_bank_card_icon, "") ?: ""
    }

    /**
     * 获取银行卡 持卡人
     * @return String
     */
    override fun getCardholder(): String {
        return intent.extras?.getString(parameter_bank_card_cardholder, "") ?: ""
    }

    /**
     * 获取银行卡 卡号
     * @return String
     */
    override fun getBankCardNumber(): String {
        return intent.extras?.getString(parameter_bank_card_number, "") ?: ""
    }

    /**
     * 获取银行卡 开户行地址
     * @return String
     */
    override fun getBankCardAddress(): String {
        return intent.extras?.getString(parameter_bank_card_address, "") ?: ""
    }

    /**
     * 添加银行卡成功
     */
    override fun onAddBankCardSuccess() {
        showMsg("银行卡添加成功")
        EventBus.getDefault().post(UpdateBankCardEventSuccess())
        // Asks ActivityManage to finish the card entry screen as well, so the user does not land
        // back on it. The posted event lets subscribers react to the change.
        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    /**
     * 获取验证码类型
     * @return String
     */
    override fun getCaptchaType(): String {
        // The same type is returned whether the card is being added or updated.
        return "BANK_CARD_ADD"
    }

    /**
     * 修改银行卡成功
     */
    override fun onUpdateBankCardSuccess() {
        // Same exit path as onAddBankCardSuccess, differing only in the message shown.
        showMsg("银行卡修改成功")
        EventBus.getDefault().post(UpdateBankCardEventSuccess())
        ActivityManage.getInstance().finishActivity(AddBankCardAct::class.java)
        finish()
    }

    /**
     * 获取手机号
     * @return String
     */
    override fun getPhone(): String {
        // Empty until setupDefault runs, and stays empty when the stored user has no phone.
        return mPhone
    }

    /**
     * 获取短信验证码
     * @return String
     */
    override fun getSmsCode(): String {
        // The submit button is enabled only by input that is not blank. The value sent here is
        // trimmed.
        return mCaptchaEdit?.text?.toString()?.trim() ?: ""
    }

    /**
     * 获取验证码成功
     */
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        mTimeDownTimer?.start()
    }

    /**
     * Both are null until initView runs. The safe calls turn their earlier uses into no-ops.
     */
    private var mCaptchaEdit: AbelEditText? = null
    private var mGetCaptchaBtn: AppCompatTextView? = null

    private fun initView() {
        mCaptchaEdit = findViewById<AbelEditText>(R.id.et_add_bank_card_verification_code)
        mGetCaptchaBtn = findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_get_code)
    }

    private fun initEvent() {
        /**
         * 联系客服
         */
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_contact_customer_service)?.setOnClickListener {
            hideSoftKeyboard()
            jumpCustomerServiceStaff()
        }

        /**
         * 获取验证码
         */
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_get_code)?.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }

        /***
         * 提交
         */
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_submit)?.setOnClickListener {
            hideSoftKeyboard()
            // The mode comes from the intent extra read by isUpdateBankCard. The submit button is
            // only enabled once the code field holds non-blank text.
            if (isUpdateBankCard) {
                mPresenter?.httpUpdateBankCard()
            } else {
                mPresenter?.httpAddBankCard()
            }
        }

        /**
         * 验证码输入监听
         */
        mCaptchaEdit?.setOnTextWatcherListener(textChanged = { text, start, before, count ->
            setBtnEnabled(isCaptchaLegitimacy(text?.toString() ?: ""))
        })
    }

    /**
     * 初始化默认值
     */
    private fun setupDefault() {
        // Falls back to an empty string when no user is cached, so getPhone never returns null.
        mPhone = UserInfoResultHelp.getUser()?.phone ?: ""
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_verification_phone).text = PhoneUtil.phoneHideString(mPhone)
        // Starts the get-code button enabled with its default label. The submit button is left for
        // the text watcher to enable.
        setGetCaptchaEnabled(true)

        /**
         * 联系客服
         */
        setContactCustomerServiceText()
    }

    /**
     * 如需帮助，请联系客服
     */
    private fun setContactCustomerServiceText() {
        val color = ContextCompat.getColor(this, R.color.color_text_666666)
        val text = "如需帮助，请" + "联系客服"
        val spannableString = SpannableStringBuilder(text)
        // The span covers the last four characters, the part after 请. The text has 10 characters,
        // so indices 6 to 10 get the color. Changing either string piece without adjusting the 4
        // shifts the colored range.
        spannableString.setSpan(ForegroundColorSpan(color), text.length - 4, text.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_contact_customer_service).text = spannableString
    }

    /**
     * 验证码定时器
     */
    private var mTimeDownTimer: CountDownTimer? = null
    private fun startCountdown() {
        // The timer is built once and reused for later requests. It is not started here, only when
        // onGetCaptchaSuccess reports that the code was sent.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    // Each tick keeps the button disabled and shows the remaining whole seconds.
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }
            }
        }

        // A request goes out on every tap made while the button is enabled.
        mGetCaptchaPresenter?.httpGetCaptcha()

        // Records a custom analytics event through UMUtils on each request, before its result is
        // known.
        UMUtils.postUmCustomEvent(this, "Obtain2")
    }

    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        mGetCaptchaBtn?.isEnabled = enabled
        if (enabled) {
            mGetCaptchaBtn?.text = resources.getString(R.string.get_captcha_label)
        } else {
            // Integer division drops the fraction. With 59,800 ms left the label shows 59s, and
            // with 999 ms left it shows 0s.
            val countdownLabel = "${(millisUntilFinished / 1000L).toInt()}s"
            mGetCaptchaBtn?.text = countdownLabel
        }
    }

    /**
     * 验证码合法检查
     * @param captchaCode String
     * @return Boolean
     */
    private fun isCaptchaLegitimacy(captchaCode: String): Boolean {
        // Any non-blank text counts. Length and digits are not checked here.
        return captchaCode.isNotBlank()
    }

    /**
     * 提交按钮设置
     * @param enabled Boolean
     */
    private fun setBtnEnabled(enabled: Boolean) {
        // The drawable and text color are switched together with isEnabled, so the button's look
        // always matches whether it accepts clicks.
        val backgroundRes = if (enabled) R.drawable.bg_f14849_round_4dp else R.drawable.bg_e8e8e8_round_4dp
        val textColorRes = if (enabled) android.R.color.white else  R.color.color_text_999999
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_verification_submit)?.run {
            isEnabled = enabled
            setBackgroundResource(backgroundRes)
            fastSetTextColor(textColorRes)
        }
    }

    /**
     * 联系客服
     */
    private fun jumpCustomerServiceStaff() {
        callCustomerService()
    }

    /**
     * 拨打客服电话
     */
    private fun callCustomerService() {
        // The number comes from a string resource and is shown in a confirmation dialog before
        // anything is dialed.
        val phone = resources.getString(R.string.customer_service_phone)
        val info = "是否拨打: $phone"
        CommonDialog.show(supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) = dialog.dismiss()
                override fun onClickRight(dialog: CommonDialog) {
                    // Only the right-hand button passes the number to PhoneUtils.dial. The left
                    // one just closes the dialog.
                    PhoneUtils.dial(phone)
                    dialog.dismiss()
                }
            },
            contentText = info,
            leftLabel = "取消",
            rightLabel = "拨打")
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyboard() {
        // Every button click in initEvent and every touch that reaches onTouchEvent goes through
        // here first.
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEdit)
    }

    /**
     * 点击事件 - 用于隐藏键盘
     * @param event MotionEvent?
     * @return Boolean
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches that no view consumes reach this method, so tapping empty space hides the
        // keyboard before normal handling continues.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
