/*
 * Shows the outcome of a payment and is opened through its ARouter path with a success flag, an
 * order number and an amount as extras. When the layout is ready, the flag picks the success or
 * failure setup. Both setups share one image, one label, one hint and three buttons, and each sets
 * the visibility of all three buttons. Success shows the formatted amount and offers a way back to
 * the main screen or, when an order number exists, a route to the main screen that carries that
 * number. Failure offers only a pay-again button that closes this screen. The back key also leads
 * to the main screen.
 */
package com.torlemex.user.ui.pay

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil

@Route(path = "/user/activity/payResult")
class PayResultActivity : BaseActivity() {

    companion object {
        const val parameter_pay_type = "parameter_pay_type"
        const val parameter_order_no = "parameter_order_no"
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_pay_type_success = true
        const val parameter_pay_type_failure = false

        fun start(activity: BaseActivity, payType: Boolean, orderNo: String, payMoney: Int) {
            ARouter.getInstance().build("/user/activity/payResult")
                .withBoolean(parameter_pay_type, payType)
                .withString(parameter_order_no, orderNo)
                .withInt(parameter_order_pay_money, payMoney)
                .navigation(activity)
        }
    }

    /**
     * Back is routed to the main screen instead of calling super, so this screen is not finished
     * by the back key.
     */
    override fun onBackPressed() {
        backHome()
    }

    /**
     * Read once on first use; a missing extras bundle gives an empty order number and an amount of
     * 0.
     */
    private val _orderNo by lazy { intent.extras?.getString(parameter_order_no, "") ?: "" }
    private val _payMoney by lazy { intent.extras?.getInt(parameter_order_pay_money, 0) ?: 0 }

    override fun afterLayoutRes(): Int = R.layout.activity_pay_result_user

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_result_user),
            backResId = R.mipmap.iv_back_black
        )
        // A missing bundle or a missing flag both count as failure, so only an explicit true shows
        // the success layout.
        if (intent.extras?.getBoolean(parameter_pay_type, parameter_pay_type_failure)
                ?: parameter_pay_type_failure
        ) {
            setPaySuccess()
        } else {
            setPayFailure()
        }
    }

    private fun setPaySuccess() {
        // The raw Int extra is formatted by ValueUtil.money_points_transition before being placed
        // in the hint.
        val hint = "实付￥${ValueUtil.money_points_transition(_payMoney)}元"
        findViewById<AppCompatImageView>(R.id.iv_pay_result_user)
            .setImageResource(R.mipmap.iv_pay_result_success)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).apply {
            text = resources.getString(R.string.pay_success_label)
        }
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).apply {
            text = hint
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).run {
            setOnClickListener {
                backHome()
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).run {
            setOnClickListener {
                jumpLookOrder()
            }
        }
        // The listener is attached regardless, but the button is hidden when no order number was
        // passed; for example, start(..., orderNo = "", ...) leaves only the back-home button.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).apply {
            visibility = if (_orderNo.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).apply {
            visibility = View.VISIBLE
        }
        // The pay-again button is hidden explicitly because both outcomes share the same layout
        // views.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).apply {
            visibility = View.GONE
        }
    }

    private fun setPayFailure() {
        findViewById<AppCompatImageView>(R.id.iv_pay_result_user)
            .setImageResource(R.mipmap.iv_pay_result_failure)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).apply {
            text = resources.getString(R.string.pay_failure_label)
        }
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).apply {
            text = "亲，你还未支付成功，请重新支付~"
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).run {
            visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).run {
            visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).run {
            visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).run {
            setOnClickListener {
                // finish() closes only this screen, returning to whatever activity launched it, so
                // the user can retry payment there.
                finish()
            }
        }
    }

    /**
     * Navigates without finishing this activity; whether it stays in the back stack depends on the
     * main route's launch setup.
     */
    private fun backHome() {
        ARouter.getInstance().build("/user/activity/main")
            .navigation(this)
    }

    private fun jumpLookOrder() {
        // Same route as backHome, differing only by the orderNo extra under the key "orderNo".
        ARouter.getInstance().build("/user/activity/main")
            .withString("orderNo", _orderNo)
            .navigation(this)
    }
}
