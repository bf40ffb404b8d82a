/*
 * Lets the user withdraw wallet balance to a chosen bank card. On creation it sets up the toolbar,
 * listeners and default views, then asks two extra presenters for the card list and the wallet;
 * their callbacks fill bankCardList, _selectBankCardBean and _walletBean and refresh the card row
 * and balance label. The amount is typed in yuan but handled in fen (hundredths): a TextWatcher
 * trims the text into a valid shape, validation checks it against the balance and fixed limits and
 * toggles the withdraw button, and a valid amount gets a fee computed. Pressing withdraw asks for
 * the pay password, then calls httpWithdraw on WithdrawPresenter, and the View getters here expose
 * the amount, fee, card fields and password.
 */
package com.torlemex.user.ui.withdraw

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.MyWalletContract
import com.torlemex.common.api.mvp.presenter.MyWalletPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.dialogs.InputPayPasswordDialog
import com.torlemex.common.event.WithdrawEventSuccess
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.user.R
import com.torlemex.user.api.BankCardBean
import com.torlemex.user.bank.mvp.contract.BankCardManagerContract
import com.torlemex.user.bank.mvp.presenter.BankCardManagerPresenter
import com.torlemex.user.ui.withdraw.dialog.ChooseBankCardDialog
import com.torlemex.user.ui.withdraw.dialog.ChooseBankCardDialogListener
import com.torlemex.user.ui.withdraw.mvp.contract.WithdrawContact
import com.torlemex.user.ui.withdraw.mvp.presenter.WithdrawPresenter
import com.jaeger.library.StatusBarUtil

import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/withdraw")
class WithdrawActivity : BaseMvpActivity<WithdrawContact.View, WithdrawPresenter>(), WithdrawContact.View, BankCardManagerContract.View, MyWalletContract.View {

    /**
     * The activity only receives touches that no child view consumed, so tapping empty screen
     * space dismisses the keyboard before normal handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_withdraw

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Attaches the two extra presenters built in createPresenter, so createPresenter must have run
     * before this point or the null-safe calls do nothing.
     */
    override fun afterLayout() {
        super.afterLayout()
        mBankCardManagerPresenter?.attachView(this)
        mMyWalletPresenter?.attachView(this)
    }

    /**
     * Only WithdrawPresenter goes to the base class; the bank card and wallet presenters are kept
     * in this class's own fields and managed by afterLayout and onDestroy.
     */
    override fun createPresenter(): WithdrawPresenter {
        mBankCardManagerPresenter = BankCardManagerPresenter()
        mMyWalletPresenter = MyWalletPresenter()
        return WithdrawPresenter()
    }

    /**
     * Detaches and drops both extra presenters, which the base class does not know about.
     */
    override fun onDestroy() {
        super.onDestroy()
        mBankCardManagerPresenter?.detachView()
        mBankCardManagerPresenter = null
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    /**
     * Latest wallet result; its balanceAmount is compared with amounts in fen, and a null bean
     * counts as a zero balance everywhere it is read.
     */
    private var _walletBean: MyWalletBean? = null

    private var mBankCardManagerPresenter: BankCardManagerPresenter? = null
    private var mMyWalletPresenter: MyWalletPresenter? = null

    override fun createLater() {
        setToolbarNavigationTitle(
                findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw),
                "提现",
                ContextCompat.getColor(this, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                bgColor = ContextCompat.getColor(this, android.R.color.white),
                bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))

        moneyEdit = findViewById(R.id.et_withdraw_money)

        initEvent()

        setupDefault()

        // Posting queues both requests on the root view's message queue, so they start after the
        // current creation pass has finished wiring views and listeners.
        findViewById<LinearLayoutCompat>(R.id.ll_withdraw_root).post {
            mBankCardManagerPresenter?.httpGetBankCardManagerList()
            mMyWalletPresenter?.httpGetMyWallet()
        }
    }

    var moneyEdit: AbelEditText? = null

    /**
     * 获取提现金额，单位分
     */
    override fun getOrderFee(): Int {
        // Example: "12.5" gives 12.5 * 100 = 1250 fen; text that does not parse as a number counts
        // as 0.
        val orderFeeYuan = findViewById<AbelEditText>(R.id.et_withdraw_money).text.toString().trim()
        return Math.round((orderFeeYuan.toDoubleOrNull() ?: 0.0) * 100).toInt()
    }

    /**
     * Fee in fen, written only by calculateBrokerFee.
     */
    private var _brokerFee: Int = 0
    override fun getBrokerFee(): Int = _brokerFee

    override fun getBankName(): String {
        return _selectBankCardBean?.bankName ?: ""
    }

    override fun getCardNo(): String {
        return _selectBankCardBean?.cardNo ?: ""
    }

    override fun getRealName(): String {
        return _selectBankCardBean?.realName ?: ""
    }

    /**
     * Filled by the password dialog callback just before httpWithdraw is called, so getPayPassword
     * holds the password for that request.
     */
    var _inputPayPassword = ""

    override fun getPayPassword(): String {
        return _inputPayPassword
    }

    override fun onWithdrawSuccess() {
        showMsg("提现成功")
        EventBus.getDefault().post(WithdrawEventSuccess())
        finish()
    }

    override fun onDeleteBankCardSuccess() {}

    private val bankCardList = ArrayList<BankCardBean>()

    var _selectBankCardBean: BankCardBean? = null

    /**
     * Rebuilds the local list from the result; a null list is treated as empty.
     */
    override fun onGetBankCardManagerList(list: List<BankCardBean>?) {
        bankCardList.clear()
        list?.run {
            forEach { bankCardList.add(it) }
        }

        // An existing selection is kept across reloads, the first card is chosen only when nothing
        // was selected, and an empty list clears the selection so the add-card view returns.
        if (bankCardList.isNotEmpty()) {
            if (_selectBankCardBean == null) {
                _selectBankCardBean = bankCardList.firstOrNull()
            }
        } else {
            _selectBankCardBean = null
        }
        updateSelectCardText()
        // Only reaches a dialog that is currently open, because the dialog reference is cleared on
        // dismiss; -1 is passed when no card is selected.
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId ?: -1)
    }

    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        _walletBean = bean
        // balanceAmount is held in fen and converted by ValueUtil for display; a null bean shows
        // the converted value of 0.
        findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_balance).text = "可用余额 ¥${ValueUtil.money_points_transition(bean?.balanceAmount ?: 0)}元"
    }

    private fun initEvent() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw)?.run {
            setBtnRightText("提现规则")
                    ?.setBtnRightTextColor(ContextCompat.getColor(this@WithdrawActivity, R.color.color_text_333333))
                    ?.setBtnRightClickListener {
                        hideSoftKeyboard()
                        jumpRule()
                    }
        }

        // Nothing happens when no user is stored; setPayPasswordState 1 leads to the password
        // dialog, any other value to the prompt for setting a pay password.
        findViewById<AppCompatTextView>(R.id.btn_withdraw).setOnClickListener {//提现
            hideSoftKeyboard()

            val userInfo = UserInfoResultHelp.getUser()
            if (userInfo != null) {
                if (userInfo.setPayPasswordState == 1) {
                    //输入密码
                    InputPayPasswordDialog.show(supportFragmentManager, getOrderFee(), "提现银行卡", getBankName()) { password ->
                        //确认密码之后
                        _inputPayPassword = password
                        mPresenter?.httpWithdraw()
                    }
                } else {
                    showNotSettingPayPasswordDialog()
                }
            }
        }

        // Writes the whole balance into the field, which fires both text listeners, so the amount
        // is checked and the fee is computed as if typed by hand.
        findViewById<AppCompatTextView>(R.id.btn_withdraw_all).setOnClickListener {//全部提现
            hideSoftKeyboard()
            val moneyAll = ValueUtil.money_points_transition(_walletBean?.balanceAmount ?: 0)
            findViewById<AbelEditText>(R.id.et_withdraw_money).setText(moneyAll)
        }

        findViewById<ConstraintLayout>(R.id.cl_withdraw_bank_card_add).setOnClickListener {//添加银行卡
            jumpAddBackCard()
        }

        findViewById<View>(R.id.btn_withdraw_bank_card_choose).setOnClickListener {//选择银行卡
            showChooseBankCardDialog()
        }

        // Validation runs on each change, and the fee is computed only when the amount passes
        // every check.
        moneyEdit?.setOnTextWatcherListener {
            if (!judgmentInputMoneyIsError()) {
                //计算手续费
                calculateBrokerFee()
            }
        }

        moneyEdit?.addTextChangedListener(moneyTextWatcher)
    }

    /**
     * Each setText below re-enters afterTextChanged with the corrected text; that text already
     * fits the rules, so the second pass changes nothing and the recursion stops.
     */
    private val moneyTextWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text hides the hint and resets the split line to its normal color.
                if (TextUtils.isEmpty(s)) {
                    setWithdrawHintTextView()
                    return
                }

                // Shadows the parameter with a String copy that the rules below rewrite.
                var s = s.toString()
                //第一个小数点后只能输入两位小数
                if (s.contains(".")) {
                    // Example: "12.345" has its dot at index 2 and 6 - 1 - 2 = 3 digits after it,
                    // so it is cut to substring(0, 5) = "12.34" and the cursor moves to the end.
                    if (s.length - 1 - s.indexOf(".") > 2) {
                        s = s.substring(0,
                                s.indexOf(".") + 3)
                        moneyEdit?.setText(s)
                        moneyEdit?.setSelection(s.length)
                    }
                }

                //如果.在起始位置,则起始位置自动补0
                if (s.trim() == ".") {
                    // A lone "." becomes "0." with the cursor placed after the dot.
                    s = "0$s"
                    moneyEdit?.setText(s)
                    moneyEdit?.setSelection(2)
                }
                //如果首位是0，次位必须是小数点
                if (s.startsWith("0")) {
                    // Example: "05" has "5" as its second character, so the text is cut back to
                    // "0"; "0.5" passes unchanged.
                    if (s.trim().length > 1) {
                        val substring = s.substring(1, 2)
                        if (substring != ".") {
                            moneyEdit?.setText(s.subSequence(0, 1))
                            moneyEdit?.setSelection(1)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
    }

    //判断输入金额是否内错误,不能大于可提现金额
    private fun judgmentInputMoneyIsError(): Boolean {
        // Empty or non-numeric text lands in the catch and returns early after disabling the
        // withdraw button.
        val inputMoneyDouble = try {
            moneyEdit?.text.toString().toDouble()
        } catch (e: Exception) {
            setWithdrawHintTextView("金额输入错误,请重新输入", true)
            updateBtnWithdrawEnabled(false)
            return true
        }

        // Rounds to whole fen, so 10.005 yuan gives Math.round(1000.5) = 1001.
        val inputMoney = Math.round(inputMoneyDouble * 100).toInt()
        val enableMoney = _walletBean?.balanceAmount ?: 0
        LogUtils.e("输入金额：$inputMoney", "可提现余额：$enableMoney")
        // The first matching case wins, so the balance check is reported before the minimum and
        // maximum; example: with a balance of 500 fen, 8 yuan (800 fen) reports a short balance,
        // not the 10 yuan minimum.
        val errorMessage = when {
            inputMoney > enableMoney -> "可提现金额不足"
            inputMoney < 1000 -> "最低提现金额为10元"
            inputMoney > 200000 -> "单笔提现金额上限为2000元"
            else -> {
                ""
            }
        }
        // An empty message hides the hint, and the button is enabled only when there is no error.
        setWithdrawHintTextView(errorMessage, errorMessage.isNotEmpty())
        //更新提现按钮
        updateBtnWithdrawEnabled(errorMessage.isEmpty())
        return errorMessage.isNotEmpty()
    }

    private fun setupDefault() {
        // Starts with the add-card view shown and the withdraw button disabled until the card list
        // and a valid amount arrive.
        addBankCardViewShow(true)
        setWithdrawHintTextView()
        updateBtnWithdrawEnabled(false)

        val userInfo = UserInfoResultHelp.getUser()
        findViewById<AppCompatImageView>(R.id.iv_withdraw_user_info_head)?.glideCircleCropLoader(this, url = userInfo?.photoPath)
        findViewById<AppCompatTextView>(R.id.tv_withdraw_user_info_name)?.text = userInfo?.nickName
    }

    internal fun updateSelectCardText() {
        // With no card the add-card view is shown and the choose button hidden, and the early
        // return leaves the icon and label untouched.
        addBankCardViewShow(_selectBankCardBean == null)

        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (_selectBankCardBean == null) View.GONE else View.VISIBLE
        if (_selectBankCardBean == null) {
            return
        }

        findViewById<ImageView>(R.id.iv_withdraw_bank_card).glideCircleCropLoader(this, url = _selectBankCardBean?.bankIcon)
        val cardNo = _selectBankCardBean?.cardNo ?: ""
        findViewById<AppCompatTextView>(R.id.tv_withdraw_bank_card).text = StringBuilder().apply {
            append(_selectBankCardBean?.bankName ?: "")
            append("(尾号")
            // Example: card number "6222001234" shows "(尾号1234)"; a number shorter than four
            // characters is shown whole.
            append(cardNo.takeLast(4))
            append(")")
        }
    }

    /**
     * 未添加银行卡显示
     */
    private fun addBankCardViewShow(isShow: Boolean) {
        // Keeps the add-card view and the choose button mutually exclusive.
        findViewById<View>(R.id.cl_withdraw_bank_card_add).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_withdraw_bank_card_choose).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * 设置提现文本框
     */
    private fun setWithdrawHintTextView(hint: String = "",
                                        isError: Boolean = false) {
        // The split line color is set on every call, even when the hint is hidden.
        val ownLayoutColor = if (isError) R.color.color_FA5050 else R.color.color_C5CAD5
        findViewById<View>(R.id.v_withdraw_money_split).setBackgroundColor(ContextCompat.getColor(this, ownLayoutColor))
        if (hint.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.GONE
            return
        }
        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).visibility = View.VISIBLE
        val colorId = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).text = hint
        findViewById<AppCompatTextView>(R.id.tv_withdraw_hint).fastSetTextColor(colorId)
    }

    /**
     * 更新提现按钮
     */
    private fun updateBtnWithdrawEnabled(isOn: Boolean) {
        // Sets the enabled state and the background together, so a disabled button also looks
        // disabled.
        val bg = if (isOn) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e2e4ea_round_5dp
        findViewById<AppCompatTextView>(R.id.btn_withdraw).run {
            isEnabled = isOn
            setBackgroundResource(bg)
        }
    }

    private fun calculateBrokerFee() {
        // Integer division drops the part below one yuan, so the fee is 1 fen per whole yuan;
        // example: 12.50 yuan is 1250 fen, 1250 / 100 = 12, giving 12 fen.
        _brokerFee = (getOrderFee() / 100) * 1
        setWithdrawHintTextView("手续费" + ValueUtil.money_points_transition(_brokerFee) + "元", false)
    }

    private var chooseBankCardDialog: ChooseBankCardDialog? = null

    private fun showChooseBankCardDialog() {
        // A new dialog is made on each tap, and the card list and current selection are pushed
        // into it after show.
        chooseBankCardDialog = ChooseBankCardDialog()
        chooseBankCardDialog?.chooseBankCardDialogListener = chooseBankCardDialogListener
        chooseBankCardDialog?.show(supportFragmentManager, chooseBankCardDialog?.javaClass?.name
                ?: "chooseBankCardDialog")
        chooseBankCardDialog?.refreshData(bankCardList, _selectBankCardBean?.bankCardId ?: -1)
    }

    private val chooseBankCardDialogListener by lazy {
        object : ChooseBankCardDialogListener {
            override fun onDismiss() {
                // Clearing the reference stops onGetBankCardManagerList from refreshing a dialog
                // that is gone.
                chooseBankCardDialog = null
            }

            /**
             * The chosen card replaces the selection, which also changes the card fields returned
             * to the presenter for the next withdrawal.
             */
            override fun onConfirmBankCard(bankCardBean: BankCardBean?) {
                _selectBankCardBean = bankCardBean
                updateSelectCardText()
            }
        }
    }

    /**
     * Shown when the stored user has no pay password set; the right button closes the dialog and
     * opens pay settings.
     */
    private fun showNotSettingPayPasswordDialog() {
        CommonDialog.show(supportFragmentManager, object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpPaySetting()
            }
        }, "为保证您的账户资金安全，请设置支付密码",
                R.color.color_text_666666, "取消", "去设置")
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_withdraw_money))
    }

    //====================== 以下为页面跳转 ======================

    private fun jumpRule() {
        ARouter.getInstance().build("/user/activity/withdrawRule")
                .navigation(this)
    }

    private fun jumpAddBackCard() {
        ARouter.getInstance().build("/user/activity/addBankCard")
                .navigation(this)
    }

    private fun jumpPaySetting() {
        ARouter.getInstance().build("/user/activity/setting_pay")
                .navigation(this)
    }
}
