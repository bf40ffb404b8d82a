/*
 * A centered dialog tells the user that identity verification is needed before withdrawing. It is
 * as wide as the screen minus a dp_26 margin on each side, dp_211 high, and fades in. afterLayout
 * wires up the buttons and then overwrites the button label and the message from code. Cancel only
 * dismisses, while the verify button opens the user data route and then dismisses. Callers open it
 * through show.
 */
package com.torlemex.user.ui.withdraw.dialog

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.user.R

class WithdrawHintVerifiedDialog : BaseDialogFragment() {

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingWidth(): Int {
        // The doubled margin is computed as a float and only that value is converted to Int; if
        // dp_26 resolves to 39 px on a 1080 px screen, the width is 1080 − 78 = 1002.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_26) * 2)
            .toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    //获取弹窗中心内容布局
    override fun afterLayoutRes(): Int = R.layout.dialog_withdraw_hint_verified
    //布局加载完成后初始化
    override fun afterLayout(view: View) {
        initEvent()
        setupDefault()
    }

    //初始化事件
    private fun initEvent() {
        //取消
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_withdraw_hint_verified_cancel)
            ?.setOnClickListener {
                //关闭弹窗
                dismiss()
            }
        //前往实名
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_withdraw_hint_verified_verified)
            ?.setOnClickListener {
                //跳转实名认证
                jumpUserInfo()
                //关闭弹窗
                dismiss()
            }
    }


    //设置默认展示数据
    private fun setupDefault() {
        // This text replaces whatever the layout declares, because setupDefault runs after
        // inflation.
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_withdraw_hint_verified_verified)
            ?.text = "实名认证"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_withdraw_hint_verified_content)
            ?.text = "为保证您的账户资金安全，我们需对您的身份信息进行实名认证"
    }

    override fun settingGravity(): Int = Gravity.CENTER

    //==============================================================================================

    //跳转实名认证 - 个人资料页
    private fun jumpUserInfo() {
        // The click handler calls this before dismiss, while the fragment's context is still used
        // for navigation.
        ARouter.getInstance().build("/user/activity/userData").navigation(context)
    }

    //==============================================================================================

    companion object {
        //显示弹窗
        fun show(fm: FragmentManager) {
            // Each call builds a fresh instance, so nothing carries over from one showing to the
            // next.
            WithdrawHintVerifiedDialog().show(fm, WithdrawHintVerifiedDialog::javaClass.name)
        }
    }
}
