/*
 * Final step of the pay-password flow, where the user types the new password. The activity pushes
 * the collected ID card, SMS code, old password and update flag in through setValue before the
 * user submits. When the password field's listener fires, the fragment sends either an update
 * request or a new-password request through the presenter, which reads its inputs back through the
 * View getters. On success the fragment shows a message, posts UpdateUserInfoEventSuccess and
 * hands off to the activity's back handling.
 */
package com.torlemex.user.ui.setting.pay

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.view.PayPasswordEditText
import com.torlemex.user.R
import com.torlemex.user.bus.UpdateUserInfoEventSuccess
import com.torlemex.user.ui.setting.pay.mvp.PaySettingContract
import com.torlemex.user.ui.setting.pay.mvp.PaySettingPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 设置新支付密码
 */
@Route(path = "/user/fragment/pay_setting_new_pwd")
class PaySettingNewPwdFragment : BaseMvpFragment<PaySettingContract.View, PaySettingPresenter>()
    , PaySettingContract.View {


    override fun createPresenter() = PaySettingPresenter()

    override fun createLater(view: View) {
        //设置默认文字
        setupDefault()

        this.view?.findViewById<PayPasswordEditText?>(R.id.et_pay_setting_new_pwd)?.let { etPaySettingNewPwd ->
            etPaySettingNewPwd.setOnPayPasswordEditListener {
                hideSoftKeyboard()
                // The flag comes from the last setValue call, so the choice of request follows how
                // the user entered this step.
                if ( _isUpdatePayPwd ){
                    mPresenter?.httpUpdatePassword()
                }else{
                    mPresenter?.httpNewPassword()
                }
            }
        }
    }

    override fun afterLayoutRes() = R.layout.fragment_pay_setting_new_pwd



    private var _isUpdatePayPwd=false//是否是更新支付密码还是新建支付密码
    private var _idCard:String=""
    private var _smsCode:String=""
    private var _oldPayPwd:String=""



    override fun getIdCard(): String = _idCard

    /**
     * Returns an empty string when there is no cached user or the user has no phone.
     */
    override fun getPhone() = UserInfoResultHelp.getUser()?.phone?:""

    override fun getSmsCode(): String = _smsCode

    override fun getOldPayPwd(): String = _oldPayPwd

    /**
     * Returns an empty string when the view or the field is missing; surrounding whitespace is
     * trimmed.
     */
    override fun getNewPayPwd(): String = (view?.findViewById<PayPasswordEditText?>(R.id.et_pay_setting_new_pwd)?.text?.toString()?:"").trim()

    override fun onPaySettingPwdSuccess() {
        if( _isUpdatePayPwd ){
            showMsg("支付密码更新成功")
        }else{
            showMsg("支付密码设置成功")
        }
        //通知用户信息已更新
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())
        this.activity?.onBackPressed()
    }

    /**设置默认文字
     * */
    private fun setupDefault() {
        view?.findViewById<AppCompatTextView?>(R.id.tv_pay_setting_new_pwd)?.let { mTvPaySettingNewPwd ->
            UserInfoResultHelp.getUser()?.let { user ->
                if( user.setPayPasswordState==null || user.setPayPasswordState!=0){
                    //已设置过支付密码
                    mTvPaySettingNewPwd.text = String.format("请设置新的支付密码")
                }else{
                    //未设置过支付密码
                    val phoneHideStr = PhoneUtil.phoneHideString(user.phone?:"")
                    val format = "请为账号$phoneHideStr"+"设置支付密码"
                    val mixTextColor = ContextCompat.getColor(mTvPaySettingNewPwd.context,R.color.color_text_666666)
                    //突出显示手机号
                    val newActivitySpannable = SpannableString(format).apply {
                        // Both spans cover only the masked phone. They start after the 4-character
                        // prefix, so an 11-character masked number is spanned over [4, 15).
                        setSpan(ForegroundColorSpan(mixTextColor),"请为账号".length,"请为账号".length+phoneHideStr.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_18).toInt()),"请为账号".length,"请为账号".length+phoneHideStr.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    mTvPaySettingNewPwd.text = newActivitySpannable
                }
            }

        }
    }

    /**隐藏软键盘
     * */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            view?.findViewById<View>(R.id.et_pay_setting_new_pwd)
        )
    }

    /**
     * Overwrites all four values on each call; the activity calls it every time this step is
     * shown.
     */
    fun setValue(idCard:String,smsCode:String,oldPayPwd:String,isUpdatePwd:Boolean){
        this._idCard = idCard
        this._smsCode = smsCode
        this._oldPayPwd = oldPayPwd
        this._isUpdatePayPwd = isUpdatePwd
    }

}
