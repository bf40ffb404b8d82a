/*
 * Shows the after-sales choice screen for one ordered item. It reads an ApplyAfterSalesExtras
 * parcelable from the intent, closes at once if it is absent, and otherwise fills the product
 * photo, name, description, quantity and price. Its two buttons forward that same extras object
 * through ARouter, one to the re-service screen and one to the refund screen. The extras are read
 * lazily, so every use after the first shares one parsed instance.
 */
package com.torlemex.shoes.ui.sales

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.sales.bean.ApplyAfterSalesExtras

/**
 * 申请售后
 */
@Route(path = "/shoes/activity/shoesApplyAfterSales")
class ShoesApplyAfterSalesActivity : BaseActivity() {

    companion object {
        /**
         * The same key is used to read extras from this screen's intent and to pass them on to
         * both target screens.
         */
        const val parameter_apply_after_sales_extras = "parameter_apply_after_sales_extras"
    }

    // 必要参数对象
    private val extras: ApplyAfterSalesExtras? by lazy {
        // Evaluated once on first access; it is null when the intent has no extras bundle or
        // nothing is stored under the key.
        intent.extras?.getParcelable(parameter_apply_after_sales_extras)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_apply_after_sales
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        //白底黑字
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        // With no extras the screen finishes before any toolbar, listener or view setup runs, so
        // an empty screen never becomes interactive.
        if (extras == null) {
            finish()
            LogUtils.e("申请售后必要参数对象 is null " + " $parameter_apply_after_sales_extras")
            return
        }

        val toolbarNavigationView =
            findViewById<ToolbarNavigationView?>(R.id.toolbar_shoes_apply_after_sales)
        setToolbarNavigationTitle(
            toolbarNavigationView,
            "申请售后",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )

        // Listeners are attached before the views are filled. The two steps touch different views,
        // so this order does not matter for the result.
        this.initEvent()
        this.setupDefault()
    }

    private fun initEvent() {
        // Views are looked up as nullable, so a layout lacking a button simply gets no listener
        // and does not crash.
        findViewById<ConstraintLayout?>(R.id.btn_shoes_apply_after_sales_anew_service)?.setOnClickListener {
            jumpAnewService()
        }

        findViewById<ConstraintLayout?>(R.id.btn_shoes_apply_after_sales_apply_refund)?.setOnClickListener {
            jumpApplyRefund()
        }
    }

    /***
     * 默认设置
     */
    private fun setupDefault() {
        findViewById<AppCompatImageView?>(R.id.iv_shoes_apply_after_sales_anew_service_icon)?.loaderIcon(
            activity = this,
            iconRes = R.string.iv_shoes_apply_after_sales_anew_service_icon
        )

        findViewById<AppCompatImageView?>(R.id.iv_shoes_apply_after_sales_apply_refund_icon)?.loaderIcon(
            activity = this,
            iconRes = R.string.iv_shoes_apply_after_sales_apply_refund_icon
        )

        // The corner radius comes from the dp_5 dimension in pixels and is truncated to an Int for
        // the loader.
        val corner = resources.getDimension(R.dimen.dp_5)
        findViewById<AppCompatImageView?>(R.id.iv_shoes_apply_after_sales_commodity_photo)?.glideRoundLoader(
            this,
            url = extras?.skuPhoto,
            radius = corner.toInt()
        )

        // Defaults to "x1" when extras or its quantity is null. For example, a quantity of 3 shows
        // "x3".
        val quantity = "x" + (extras?.quantity ?: 1)
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_after_sales_commodity_name)?.text =
            extras?.projectName ?: ""

        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_after_sales_commodity_des)?.text =
            extras?.skuName ?: ""

        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_after_sales_commodity_quantity)?.text =
            quantity

        // A missing price is shown as 0.
        this.setCommodityPrice(extras?.skuPrice ?: 0)
    }

    /**
     * 设置商品价格
     */
    private fun setCommodityPrice(price: Int) {
        // The label is the currency unit text followed by the price text that ValueUtil produces
        // from the integer amount.
        val moneyUnit = resources.getString(R.string.money_unit_label)
        val moneyValue = ValueUtil.money_points_transition(price)
        val moneyLabelFinal = moneyUnit + moneyValue
        val moneyFormat = SpannableString(moneyLabelFinal)
        val moneySizeSpan = AbsoluteSizeSpan(
            resources.getDimension(
                R.dimen.sp_12
            ).toInt()
        )
        // The smaller sp_12 size covers only the unit prefix, indices 0 up to moneyUnit.length.
        // The amount keeps the TextView's own size, and exclusive flags keep text inserted at the
        // span edges out of it.
        moneyFormat.setSpan(moneySizeSpan, 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView?>(R.id.tv_shoes_apply_after_sales_commodity_price)?.text =
            moneyFormat
    }

    /**
     * 跳转重新服务
     */
    private fun jumpAnewService() {
        // A tap that FastClickUtil counts as too quick is ignored, so repeated taps do not open
        // the screen twice.
        if (FastClickUtil.isFastClick()) {
            return
        }
        // The extras object is forwarded under the same key this screen read it from, so the
        // target can read it the same way.
        ARouter.getInstance()
            .build("/shoes/activity/shoesApplyAnewService")
            .withParcelable(parameter_apply_after_sales_extras, extras)
            .navigation()
    }

    /**
     * 跳转申请退款
     */
    private fun jumpApplyRefund() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // Apart from the route path, this matches the re-service jump.
        ARouter.getInstance()
            .build("/shoes/activity/shoesApplyRefund")
            .withParcelable(parameter_apply_after_sales_extras, extras)
            .navigation()
    }
}
