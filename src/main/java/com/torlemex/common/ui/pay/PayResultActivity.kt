/*
 * Shows the outcome of a payment. It reads the pay status, order number, amount and order type
 * from the intent extras that start() writes through ARouter. afterLayout sets up the toolbar and
 * then fills the shared views with either the success state or the failure state. On success, the
 * back-home and view-order buttons both leave for a home route. The route is chosen by order type
 * and by ShoesLocationCheckSingle, and only view-order forwards the order number. The failure
 * button and the back key are the other exits.
 */
package com.torlemex.common.ui.pay

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.common.R
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.common.utils.ValueUtil
import com.jaeger.library.StatusBarUtil

// 支付结果
@Route(path = "/common/activity/payResult")
class PayResultActivity : BaseActivity() {

    /**
     * Read lazily on first use. A missing bundle, a missing key or a null value all give "", which
     * backHome treats as a non-WASH order.
     */
    private val _orderType: String by lazy {
        intent.extras?.getString(parameter_order_type, "") ?: ""
    }

    private val _orderNo: String by lazy {
        intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    /**
     * A missing amount gives 0. The value is only formatted through
     * ValueUtil.money_points_transition in the success text.
     */
    private val _payMoney: Int by lazy {
        intent.extras?.getInt(parameter_order_pay_money, 0) ?: 0
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_pay_result_user
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this , ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_pay_result_user),
            backResId = R.mipmap.iv_back_black,
            backVisibility = true
        )

        // The same visibility rule runs again in setPaySuccess. setPayFailure overrides it by
        // always hiding the button.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order)?.visibility =
            if (_orderNo.isNotEmpty()){
                View.VISIBLE
            }else{
                View.GONE
            }

        val extras = intent.extras
        // A missing bundle or a missing flag counts as failure, so only an explicit true shows the
        // success state.
        if (extras != null && extras.getBoolean(parameter_pay_type, false)) {
            //支付成功
            setPaySuccess()
        } else {
            //支付失败
            setPayFailure()
        }
    }


    //支付成功
    private fun setPaySuccess() {
        // The text is the literal prefix, then whatever string the conversion returns for
        // _payMoney, then the suffix.
        val price = "实付￥" + ValueUtil.money_points_transition(_payMoney) +"元"
        findViewById<AppCompatImageView>(R.id.iv_pay_result_user).setImageResource(R.mipmap.iv_pay_result_success)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).text = resources.getString(R.string.pay_success_label)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).text = price
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).setOnClickListener {
            backHome()
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).setOnClickListener {
            jumpLookOrder()
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).visibility = if (_orderNo.isEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility = View.GONE
    }

    //支付失败
    private fun setPayFailure() {
        findViewById<AppCompatImageView>(R.id.iv_pay_result_user).setImageResource(R.mipmap.iv_pay_result_failure)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_label).text = resources.getString(R.string.pay_failure_label)
        findViewById<AppCompatTextView>(R.id.tv_pay_result_user_success_hint).text = "亲，你还未支付成功，请重新支付~"
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_look_order).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_success_back_home).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).visibility = View.VISIBLE
        // Pay-again only finishes this screen, handing control back to whatever activity is
        // beneath it in the back stack.
        findViewById<AppCompatTextView>(R.id.btn_pay_result_user_failure_pay_again).setOnClickListener { finish() }
    }

    //返回首页
    private fun backHome() {
        // Only the exact string "WASH" picks the shoes route. "" (from a missing or null order
        // type) and any other value go to the user main route.
        if (_orderType == "WASH"){
            jumpShoesHome()
        }else{
            jumpAppHome()
        }
    }

    //查看订单
    private fun jumpLookOrder() {
        if (_orderType == "WASH"){
            jumpShoesHome(true)
        }else{
            jumpAppHome(true)
        }
    }

    /**
     * With isLookOrder the destination also gets the order number under the key "orderNo". Plain
     * back-home sends no extras.
     */
    private fun jumpAppHome(isLookOrder: Boolean = false) {
        ARouter.getInstance().build("/user/activity/main").apply {
            if (isLookOrder){
                withString("orderNo", _orderNo)
            }
        }.navigation(this)
    }

    private fun jumpShoesHome(isLookOrder: Boolean = false) {
        // When the check reports null, this takes the same user main route that jumpAppHome would,
        // with the same optional orderNo extra.
        if (ShoesLocationCheckSingle.isShoesLocationCheckSingleNull()){
            ARouter.getInstance().build("/user/activity/main").apply {
                if (isLookOrder){
                    withString("orderNo", _orderNo)
                }
            }.navigation(this)
            return
        }
        ARouter.getInstance().build("/shoes/activity/shoesMain").apply {
            if (isLookOrder){
                withString("orderNo", _orderNo)
            }
        }.navigation(this)
    }

    /**
     * super is not called, so the back key never simply closes this screen. It always navigates to
     * a home route through backHome.
     */
    override fun onBackPressed() {
        backHome()
    }

    companion object {

        /**
         * Pass these as payType to start(): true selects setPaySuccess, false selects
         * setPayFailure.
         */
        const val parameter_pay_type_success = true
        const val parameter_pay_type_failure = false

        //支付状态 true成功 false失败
        private const val parameter_pay_type = "parameter_pay_type"

        //订单号
        private const val parameter_order_no = "parameter_order_no"

        //付款码
        private const val parameter_pack_no = "parameter_pack_no"

        //付款金额
        private const val parameter_order_pay_money = "parameter_order_pay_money"

        //订单类型
        private const val parameter_order_type = "parameter_order_type"

        /**
         * A null orderType is stored as a null string extra. On read, Bundle.getString with a
         * default returns "" for it, so the order is handled as non-WASH.
         */
        fun start(
            activity: BaseActivity,
            payType: Boolean,
            orderNo: String,
            packNo: String,
            payMoney: Int,
            orderType: String?,
        ) {
            ARouter.getInstance()
                .build("/common/activity/payResult")
                .withBoolean(parameter_pay_type, payType)
                .withString(parameter_order_no, orderNo)
                .withString(parameter_pack_no, packNo)
                .withInt(parameter_order_pay_money, payMoney)
                .withString(parameter_order_type, orderType)
                .navigation(activity)
        }

    }

}
