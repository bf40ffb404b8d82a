/*
 * Shows a form for adding a bank card or editing an existing one. It collects the bank (picked
 * from a routed list screen), the card number (typed in or filled by a camera scan) and the card
 * address, and shows a masked cardholder name taken from the logged-in user. If a bank card bean
 * arrives in the launch intent, the screen switches to edit mode and pre-fills the form from it.
 * Each input change recomputes whether the next button is enabled. The button forwards all the
 * values, unmasked, to the verification screen. Results from the bank list and the scanner come
 * back through onActivityResult, matched by the request codes in the companion.
 */
package com.torlemex.user.bank

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.view.AbelEditText
import com.torlemex.user.R
import com.torlemex.user.api.BankCardBean
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

/**
 * 添加银行卡
 */
@Route(path =  "/user/activity/addBankCard")
class AddBankCardAct : BaseActivity(){

    /**
     * Non-null only when the screen was opened to edit a card; it decides the title, the update
     * flag and the card id that is sent on.
     */
    private var _bankCardBean: BankCardBean? = null
    private var isUpdateBankCard = false    //是否是更新银行卡
    /**
     * The bank name, code and icon come from the list screen's result or from the bean, never from
     * typing, so they persist only in these fields.
     */
    private var _selectBankName: String = ""
    private var _selectBankCode: String = ""
    private var _selectBankIcon: String = ""
    private var _selectBankAddr: String = ""
    /**
     * Full real name of the current user; only a masked form is shown, but this unmasked value is
     * what gets validated and forwarded.
     */
    private var _realName: String = ""


    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // Yields null when the intent has no extras or no parcelable under parameter_bean, which
        // means add mode.
        _bankCardBean = intent.run { if (null == extras) null else extras?.getParcelable(parameter_bean) }
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_add_bank_card),
            if (null == _bankCardBean) "添加银行卡" else "修改银行卡",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E8E8E8),
            backResId = R.mipmap.iv_back_black)

        // Listeners are attached before setupDefault fills the fields. setupDefault then ends with
        // its own setNextBtnEnabled call, so the final button state reflects all four values once
        // _realName is loaded.
        initEvent()
        setContactCustomerServiceText()
        setupDefault()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_add_bank_card

    /**
     * -1 marks add mode for the verification screen; in edit mode it is the bean's id.
     */
    private fun getBankCardId(): Int = if (null == _bankCardBean) -1 else _bankCardBean!!.bankCardId
    private fun getBankName(): String = _selectBankName
    private fun getBankCode(): String = _selectBankCode
    private fun getBankIcon(): String = _selectBankIcon
    private fun getCardholder(): String = _realName
    private fun getBankCardNumber(): String =
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).text.toString().trim()
    private fun getBankCardAddress(): String =
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).text.toString().trim()

    /**
     * 绑定事件
     */
    private fun initEvent() {
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).run {
            setOnTextWatcherListener(textChanged = { _, _, _, _->
                setNextBtnEnabled()
            })
        }

        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).run {
            setOnTextWatcherListener(textChanged = { _, _, _, _->
                setNextBtnEnabled()
            })
        }

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service).run {
            setOnClickListener {             //联系客服
                hideSoftKeyboard()
                jumpCustomerServiceStaff()
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next).run {
            setOnClickListener {             //下一步
                hideSoftKeyboard()
                jumpAddBankCardVerification()
            }
        }

        findViewById<ConstraintLayout>(R.id.btn_add_bank_card_choose_bank_card).run{
            setOnClickListener {             //选择银行卡
                hideSoftKeyboard()
                jumpBankList()
            }
        }

        findViewById<FrameLayout>(R.id.btn_add_bank_card_bank_card_number_scan).run{
            setOnClickListener {             //扫描银行卡
                hideSoftKeyboard()
                applyPermissions()
            }
        }
    }


    /**
     * 设置下一步按钮是否可用
     */
    private fun setNextBtnEnabled(){
        // The button is enabled only when all four values are non-empty. For example, with a
        // number and address typed but no bank chosen, bankCode is "" and the button stays grey
        // with 999999 text.
        val cardholder = getCardholder()
        val bankCode = getBankCode()
        val bankCardAddress = getBankCardAddress()
        val bankCardNumber = getBankCardNumber()
        // Logs only emptiness flags for the name, address and number, but logs bankCode as is.
        LogUtils.d("cardholder=${cardholder.isNotEmpty()}", "bankCode=$bankCode", "bankCardAddress=${bankCardAddress.isNotEmpty()}", "bankCardNumber=${bankCardNumber.isNotEmpty()}")

        val isEnabled = (cardholder.isNotEmpty() && bankCode.isNotEmpty() && bankCardAddress.isNotEmpty()
                && bankCardNumber.isNotEmpty())
        val bgRes = if (isEnabled) R.drawable.bg_f14849_round_4dp else R.drawable.bg_e8e8e8_round_4dp
        val currentRes = if (isEnabled) android.R.color.white else R.color.color_text_999999

        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_next)?.run {
            this.isEnabled = isEnabled
            setBackgroundResource(bgRes)
            fastSetTextColor(currentRes)
        }
    }


    /**
     * 设置联系客服文本
     */
    private fun setContactCustomerServiceText(){
        val helpStr = "如需帮助，请"
        val contactCusServiceStr = "联系客服"
        val fullStr = helpStr + contactCusServiceStr
        val colorForegroundCS = ContextCompat.getColor(this, R.color.color_text_666666)

        val mSpannableStr = SpannableStringBuilder(fullStr)
        // The colour span covers only the trailing 联系客服 part. The prefix is 6 characters and the
        // full text is 10, so the span runs from index 6 to 10.
        mSpannableStr.setSpan(ForegroundColorSpan(colorForegroundCS), fullStr.length - contactCusServiceStr.length,
            fullStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.btn_add_bank_card_contact_customer_service).setText(mSpannableStr)
    }


    /**
     * 设置默认
     */
    private fun setupDefault(){
        if(null != _bankCardBean){
            isUpdateBankCard = true

            // Null bean fields fall back to "" so that the emptiness checks in setNextBtnEnabled
            // treat them as not selected.
            _selectBankName = _bankCardBean!!.bankName ?: ""
            _selectBankCode = _bankCardBean!!.bankCode ?: ""
            _selectBankIcon = _bankCardBean!!.bankIcon ?: ""
            _selectBankAddr = _bankCardBean!!.bankAddr ?: ""
            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card).setText(_selectBankName)
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setText(_bankCardBean!!.cardNo)
            findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address).setText(_selectBankAddr)
        }

        // Runs in both modes, so the cardholder always comes from the stored user rather than from
        // the edited card.
        _realName = UserInfoResultHelp.getUser()?.realName ?: ""
        val realNameLen = _realName.length
        var pMosaicCode = ""
        // Masking keeps the first character and replaces each remaining one with '*', so a
        // 3-character name "ABC" shows as "A**". A name of 0 or 1 characters leaves the label
        // unchanged, although _realName is still set.
        if(realNameLen > 1){
            val pMosaicCodeFirst = _realName.substring(0, 1)
            pMosaicCode = with(StringBuilder(pMosaicCodeFirst)){
                repeat(realNameLen-1){
                    this.append("*")
                }
                this.toString()
            }
            findViewById<AppCompatTextView>(R.id.tv_add_bank_card_cardholder).setText(pMosaicCode)
        }

        setNextBtnEnabled()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The two checks are independent and require RESULT_OK. A cancelled pick or scan leaves
        // the previous selection and number untouched.
        if (requestCode == jump_bank_list_request_code && resultCode == Activity.RESULT_OK) { //选择银行卡返回
            resultBankList(data)
        }

        if (requestCode == jump_scan_bank_card_request_code && resultCode == Activity.RESULT_OK) { //银行卡扫描返回
            resultBankCardScan(data)
        }
    }


    /**
     * 银行卡列表返回
     */
    private fun resultBankList(data: Intent?){
        // Missing data or extras give "" for each value. An OK result without extras therefore
        // clears any earlier bank choice and disables the button.
        val bankName = data?.run { extras?.getString("bankName", "") } ?: ""
        val bankIcon = data?.run { extras?.getString("bankIcon", "") } ?: ""
        val bankCode = data?.run { extras?.getString("bankCode", "") } ?: ""
        _selectBankName = bankName
        _selectBankCode = bankCode
        _selectBankIcon = bankIcon
        findViewById<AppCompatTextView>(R.id.tv_add_bank_card_choose_bank_card).setText(bankName)
        setNextBtnEnabled()
    }


    /**
     * 银行卡扫描返回
     */
    private fun resultBankCardScan(data: Intent?){
        // A missing extra gives a null number passed to setText. Unlike resultBankList, this
        // method does not call setNextBtnEnabled itself.
        val bankCardNumber = data?.getStringExtra("bank_card_number")
        findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number).setText(bankCardNumber)
    }


    /**
     * 跳转客服人员
     */
    private fun jumpCustomerServiceStaff(){
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }


    /**
     * 申请权限
     */
    private fun applyPermissions(){
        // Storage permissions are requested together with the camera. The scanner opens only if
        // all three are granted; any denial shows the camera toast.
        val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val callback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                jumpBankCardScan()
            } else {
                showToast("未开启摄像头权限，无法使用银行卡扫描功能")
            }
        }

        // explainReasonBeforeRequest shows the reason dialog for the denied list before the system
        // prompt appears, not only after a first refusal.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    "开启摄像头权限 启动银行卡扫描",
                    "同意",
                    "拒绝"
                )
            }
            .request(callback)
    }


    /**
     * 跳转添加银行卡验证
     */
    private fun jumpAddBankCardVerification(){
        // The cardholder sent here is the full _realName, not the masked text. The address is read
        // from the field, so edits made to the pre-filled bankAddr are what get sent.
        ARouter.getInstance()
            .build("/user/activity/addBankCardVerification")
            .withBoolean("parameter_bank_card_is_update", isUpdateBankCard)
            .withInt("parameter_bank_card_id", getBankCardId())
            .withString("parameter_bank_card_name", getBankName())
            .withString("parameter_bank_card_code", getBankCode())
            .withString("parameter_bank_card_icon", getBankIcon())
            .withString("parameter_bank_card_number", getBankCardNumber())
            .withString("parameter_bank_card_address", getBankCardAddress())
            .withString("parameter_bank_card_cardholder", getCardholder())
            .navigation(this)
    }


    /**
     * 跳转银行卡列表
     */
    private fun jumpBankList(){
        // navigation with a request code starts the list for a result; the code is matched back in
        // onActivityResult to route the reply to resultBankList.
        ARouter.getInstance()
            .build("/user/activity/bankList")
            .navigation(this, jump_bank_list_request_code)
    }


    /**
     * 跳转银行卡扫描
     */
    private fun jumpBankCardScan(){
        ARouter.getInstance()
            .build("/app/activity/scanBankCard")
            .navigation(this, jump_scan_bank_card_request_code)
    }


    /**
     * Receives only touches that no child view consumed, such as taps on empty areas, and hides
     * the keyboard before the default handling result is returned.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }


    /**
     * Both fields are passed because either one may hold focus when the keyboard needs to close.
     */
    private fun hideSoftKeyboard(){
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_address))
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_add_bank_card_bank_card_number))
    }


    companion object{
        /**
         * Public so that callers opening this route can put the bean under the same key that
         * afterLayout reads.
         */
        const val parameter_bean = "parameter_bean"
        /**
         * The two request codes must differ, since onActivityResult tells the bank list and
         * scanner results apart only by these values.
         */
        private const val jump_bank_list_request_code = 100
        private const val jump_scan_bank_card_request_code = 101
    }
}
