/*
 * Shows the withdrawal rules page: a white toolbar with a dark back icon and title sits above one
 * text view that holds the numbered rule text, and part of that text is tinted red. The base
 * activity calls afterLayoutRes, setStatusBarColor and afterLayout. afterLayout styles the toolbar
 * first and then fills in the rule text.
 */
package com.torlemex.user.ui.withdraw

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil

/**
 * @Description 提现规则Activity
 */
@Route(path = "/user/activity/withdrawRule")
class WithdrawRuleActivity : BaseActivity() {

    //布局ResId
    override fun afterLayoutRes(): Int = R.layout.activity_withdraw_rule

    //设置沉浸式状态栏
    override fun setStatusBarColor() {
        // An alpha of 0 with no offset view leaves the status bar fully transparent over the
        // layout.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // Light mode makes the status bar icons dark so they stay visible against the white
        // toolbar.
        StatusBarUtil.setLightMode(this)
    }

    //初始化数据
    override fun afterLayout() {
        //设置标题栏
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_withdraw_rule),
            "提现规则",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        setupDefault()
    }

    //设置默认展示数据
    private fun setupDefault() {
        // The service phone comes from a string resource and is placed at the end of rule 5.
        val customerServicePhone = resources.getString(R.string.customer_service_phone)
        // The red span uses the fixed character offsets 32 to 54 of this text, so editing any text
        // before or inside the formula moves the highlight off it.
        val contentSpannable = SpannableString(
            "1、用户在触摸技师端进行提现，需收取1%的手续费,计算公式如下:\n" +
                    "到账金额=提现金额-提现金额*1%手续费；\n" +
                    "2、提现办理时间：每周工作日，提现后3个工作日到账;\n" +
                    "3、最高提现额度：现APP最高提现金额单笔上限为2000元整;\n" +
                    "4、提现到账时间：提现成功后一般将在1-3个工作日到账，周末顺延。如逾期未到账，请查询银行卡出入账明细和触摸技师端APP个人中心余额是否退回;\n" +
                    "5、如在提现过程中有任何疑问，请致电触摸平台客服电话：${customerServicePhone}；\n"
        )
        //高亮到账金额计算公式
        contentSpannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)),
            32,
            54,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.tv_withdraw_rule).setText(contentSpannable)
    }
}
