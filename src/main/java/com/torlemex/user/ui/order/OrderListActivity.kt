/*
 * Hosts one order list screen whose toolbar title comes from an intent extra. The list itself is a
 * routed OrderReverseListFragment placed in fl_order_list_content. setupDefault reuses a fragment
 * the fragment manager restored, or else builds one through ARouter with the biz code "NORMAL" and
 * adds it. In both cases it then calls the fragment's setValue and sets its empty-state click,
 * which routes to the user main screen.
 */
package com.torlemex.user.ui.order

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.ui.order.OrderReverseListFragment
import com.torlemex.user.R
import kotlinx.android.synthetic.main.activity_order_list.*

@Route(path = "/user/activity/orderList")
class OrderListActivity : BaseActivity() {

    companion object {
        const val parameter_title = "parameter_title"
        const val parameter_status = "parameter_status"
    }

    /** 标题 */
    private val _title: String by lazy {
        intent.extras?.getString(parameter_title, "") ?: ""
    }

    /** 状态 */
    private val _status: Int by lazy {
        // Defaults to -1 when the extra or the extras bundle is missing. In this class the value
        // is only logged.
        intent.extras?.getInt(parameter_status, -1) ?: -1
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_order_list

    override fun afterLayout() {
        LogUtils.e("status=$_status")
        // An empty title is shown when parameter_title was not supplied.
        setToolbarNavigationTitle(toolbar_order_list, _title, ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, android.R.color.transparent), bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))
        setupDefault()
    }

    private fun setupDefault() {
        // The route must resolve to an OrderReverseListFragment. A null or different result makes
        // the cast below throw.
        // A fragment restored by the fragment manager is reused instead of adding another.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_order_list_content) as? OrderReverseListFragment
        val result = restored ?: ARouter.getInstance().build("/common/fragment/orderReverseList")
                .withString("parameter_biz_code", "NORMAL")
                .navigation()
        val fragment = result as OrderReverseListFragment
        // A restored fragment is already in the container, so adding it again would duplicate it.
        if (restored == null) {
            // commitNow runs the add immediately rather than queueing it, so the fragment is
            // already attached when setValue and the listener are applied below.
            supportFragmentManager.beginTransaction().setReorderingAllowed(true)
                    .add(R.id.fl_order_list_content, fragment, fragment.javaClass.name)
                    .commitNowAllowingStateLoss()
        }
        // Runs for both new and restored fragments, so a restored list is initialised again.
        fragment.setValue()
        // The empty-state click opens the main user screen with isGoDropIn set to true.
        fragment.setClickEmptyListener {
            // 进我的首页
            ARouter.getInstance().build("/user/activity/main").withBoolean("isGoDropIn", true).navigation(this)
        }
    }
}
