/*
 * Shows the account-deletion screen. The user must tick the agreement row before the apply button
 * opens a confirmation dialog, and only the dialog's 确定 button asks the presenter to delete the
 * account. When the presenter reports success, the stored token is cleared and the phone-login
 * screen is opened. Any SettingUserActivity is then closed, followed by this screen.
 */
package com.torlemex.user.ui.setting

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.user.R
import com.torlemex.user.ui.setting.mvp.contract.AccountLogoutContract
import com.torlemex.user.ui.setting.mvp.presenter.AccountLogoutPresenter

import kotlinx.android.synthetic.main.activity_account_logout.*

/**
 * 注销账号
 */
@Route(path = "/user/activity/accountLogout")
class AccountLogoutActivity : BaseMvpActivity<AccountLogoutContract.View, AccountLogoutPresenter>(), AccountLogoutContract.View {
    override fun createPresenter(): AccountLogoutPresenter {
        return AccountLogoutPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_account_logout
    }

    // Sets up the toolbar, then the click listeners, then the highlighted agreement text and hint
    // image.
    override fun createLater() {
        //设置toolbar
        setToolbarNavigationTitle(toolbar_account_logout, "注销账号", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, bgTransparent = true)
        //初始化事件
        initEvent()
        //设置默认值
        setupDefault()
    }

    // Clears the "token" preference before navigating, so the login route opens with the old token
    // already gone, and passes is_jump_refresh_token=true to it.
    override fun onAccountLogoutSuccess() {
        //注销成功
        PreferenceUtils("token", "").clearPreference()
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .withTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).withBoolean("is_jump_refresh_token", true).navigation(this)
        // Closes any open SettingUserActivity through ActivityManage and then this activity,
        // leaving the login screen on top.
        ActivityManage.getInstance().finishActivity(SettingUserActivity::class.java)
        finish()
    }

    private fun initEvent() {
        //设置监听
        ll_account_logout_bottom_operate_rule?.setOnClickListener {
            // Tapping anywhere on the rule row flips the check image's selected state, which is
            // the only agreement flag the apply button reads.
            iv_account_logout_check?.setSelected(iv_account_logout_check?.isSelected?.not() ?: true)
        }
        btn_account_logout_bottom_operation_apply_logout?.setOnClickListener {
            // Without the tick, only a toast is shown and no dialog opens.
            if (iv_account_logout_check?.isSelected == true) {
                showConfirmDialog()
            } else {
                showToast("请先同意阅读《重要提示》条例")
            }
        }
    }

    // Indices 9 to 15 cover 《重要提示》. The prefix 我已阅读并同意以上 is 9 characters and the bracketed title
    // is 6, so the range ends at the exclusive index 15.
    private fun setupDefault() {
        //设置默认值
        tv_account_logout_bottom_operate_rule?.text = SpannableString("我已阅读并同意以上" + "《重要提示》" + "条例").apply {
            // 高亮《重要提示》
            setSpan(TypefaceSpan(resources.getString(R.string.font_typeface_medium)), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Colours the same range as the typeface span above, so changing the prefix text means
            // moving both index pairs.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@AccountLogoutActivity, R.color.color_text_333333)),
                9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        iv_account_logout_important_hint?.loaderIcon(activity = this@AccountLogoutActivity,
            iconResId = R.string.iv_account_logout_important_hint)
    }

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 弹出注销账号确认提示
     *
     */
    private fun showConfirmDialog() {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                // The left button is labelled 确定, so this side dismisses the dialog and then
                // starts the deletion request. The right button, 取消, only dismisses.
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                    mPresenter?.httpAccountLogout()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                }
            }, "您确认要注销账号吗？注销后将无法继续使用触摩",
            leftLabel = "确定", rightLabel = "取消", rightColor = R.color.color_text_3366FD
        )
    }
}
