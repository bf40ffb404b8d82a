/*
 * Hosts the pay-password setup flow as one screen that swaps five step fragments inside the
 * container fl_pay_setting. Each step fragment is looked up once through ARouter by path and then
 * reused, being hidden or shown rather than replaced. The step fragments call the public switch
 * methods to move forward, and the activity's fields carry idCard, smsCode, oldPayPwd and the
 * update flag between steps. switchFragment hands those fields to the new-password fragment
 * whenever that fragment is shown.
 */
package com.torlemex.user.ui.setting.pay

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.BaseFragment
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.user.R

/**
 * 设置支付密码界面
 */
@Route(path = "/user/activity/setting_pay")
class PaySettingActivity : BaseActivity() {

    /**
     * Each lazy lookup runs only on first access, so one instance per step lives for the
     * activity's lifetime; the cast fails if the route resolves to another type.
     */
    private val mPayVerifyExistPwdFragment by lazy {
        ARouter.getInstance().build("/user/fragment/pay_setting_exits_pwd_hint").navigation() as PayVerifyExistPwdFragment
    }
    private val mPayVerifyIdCardFragment by lazy {
        ARouter.getInstance().build("/user/fragment/pay_setting_verify_id_card").navigation() as PayVerifyIdCardFragment
    }
    private val mPayVerifyCaptchaFragment by lazy {
        ARouter.getInstance().build("/user/fragment/pay_setting_verify_captcha").navigation() as PayVerifyCaptchaFragment
    }
    private val mPayVerifyOldPwdFragment by lazy {
        ARouter.getInstance().build("/user/fragment/pay_setting_verify_old_pwd").navigation() as PayVerifyOldPwdFragment
    }
    private val mPaySettingNewPwdFragment by lazy {
        ARouter.getInstance().build("/user/fragment/pay_setting_new_pwd").navigation() as PaySettingNewPwdFragment
    }

    //是否更新支付密码还是设置支付密码
    private var _isUpdatePayPwd=false
    /**
     * True only after switchPayVerifyOldPwd and false again after switchPayVerifyIdCard. It is
     * read when the new-password step is shown, to choose between an update request and a
     * new-password request.
     */
    var isUpdatePayPwd:Boolean
        get() = _isUpdatePayPwd
        set(value) {_isUpdatePayPwd = value}

    /**
     * These three are read only when switchFragment shows the new-password fragment, so they must
     * be assigned before switchPaySettingNewPwd is called.
     */
    var idCard:String=""
    var smsCode:String=""
    var oldPayPwd:String=""

    override fun afterLayoutRes() = R.layout.activity_pay_setting

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_setting),
            "设置支付密码",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )

        findViewById<FrameLayout?>(R.id.fl_pay_setting)?.let {
            // The post delays the first fragment switch until the container has been laid out.
            it.post{
                val user = UserInfoResultHelp.getUser()
                // Only state 1 opens the existing-password hint; a missing user or any other
                // state, including null, starts with ID card verification.
                if( user!=null && user.setPayPasswordState!=null && user.setPayPasswordState==1 ){
                    switchPayVerifyExistPwd()
                }else{
                    switchPayVerifyIdCard()
                }
            }
        }
    }

    /**
     * Hides only the fragments that are both added and visible, in a single transaction of its
     * own.
     */
    private fun hiedAllFragment() {
        supportFragmentManager.beginTransaction().apply {
            if (mPayVerifyExistPwdFragment.isAdded && mPayVerifyExistPwdFragment.isVisible) {
                hide(mPayVerifyExistPwdFragment)
            }
            if (mPayVerifyIdCardFragment.isAdded && mPayVerifyIdCardFragment.isVisible) {
                hide(mPayVerifyIdCardFragment)
            }
            if (mPayVerifyCaptchaFragment.isAdded && mPayVerifyCaptchaFragment.isVisible) {
                hide(mPayVerifyCaptchaFragment)
            }
            if (mPayVerifyOldPwdFragment.isAdded && mPayVerifyOldPwdFragment.isVisible) {
                hide(mPayVerifyOldPwdFragment)
            }
            if (mPaySettingNewPwdFragment.isAdded && mPaySettingNewPwdFragment.isVisible) {
                hide(mPaySettingNewPwdFragment)
            }
        }.commitAllowingStateLoss()
    }

    private fun switchFragment(fragment: BaseFragment) {
        // Re-selecting the visible step does nothing, so setValue is not re-run on it.
        if (fragment.isVisible) {
            println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        supportFragmentManager.beginTransaction().apply {
            // A fragment not yet added is added in a separate nested transaction, tagged with its
            // class name and committed before the outer show transaction.
            if (!fragment.isAdded) {
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.fl_pay_setting, fragment, fragment.javaClass.name)
                }.commitAllowingStateLoss()
            }
            show(fragment)
        }.commitAllowingStateLoss()



        // Only the new-password step receives the collected values and the update flag; every
        // other step gets the no-argument setValue.
        if( fragment == mPaySettingNewPwdFragment ){
            mPaySettingNewPwdFragment.setValue( idCard = idCard, smsCode = smsCode,
                oldPayPwd = oldPayPwd, isUpdatePwd = isUpdatePayPwd )

        }else{
            fragment.setValue()
        }


    }

    /**切换到已设置支付密码
     * */
    private fun switchPayVerifyExistPwd() {
        switchFragment(mPayVerifyExistPwdFragment)

    }

    /**切换到身份证验证
     * */
    fun switchPayVerifyIdCard(){
        isUpdatePayPwd=false
        switchFragment(mPayVerifyIdCardFragment)
    }
    /**切换到验证码验证
     * */
    fun switchPayVerifyCaptcha(){
        switchFragment(mPayVerifyCaptchaFragment)
    }
    /**切换到原密码验证
     * */
    fun switchPayVerifyOldPwd(){
        isUpdatePayPwd=true//来到原密码验证
        switchFragment(mPayVerifyOldPwdFragment)
    }
    /**切换到设置新密码
     * */
    fun switchPaySettingNewPwd(){
        switchFragment(mPaySettingNewPwdFragment)
    }


}
