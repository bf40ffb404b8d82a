/*
 * setValue first shows the locally held user from UserInfoResultHelp, then asks the presenter for
 * a fresh user and for the figures. Both answers come back through onGetUserInfoSuccess and
 * onGetUserInfoStatisticsSuccess. When logged out, both callbacks are fed null, which resets the
 * header and zeros the figures. Every figure and setting tap goes through open, so the login check
 * sits in one place.
 */
package com.torlemex.user.ui.main.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.presenter.UserInfoPresenter
import org.greenrobot.eventbus.Subscribe

/**
 * 我的: the member's head image, nickname and phone, their figures (用户主页统计), each of which opens
 * the screen that lists it, and the way into the settings. Logged out, a tap asks for login as the
 * order tab does. Refreshed each time the tab is shown (the main screen calls setValue) and when
 * the login state changes; the presenter reloads the user on UpdateUserInfoEventSuccess.
 */
@Route(path = "/user/fragment/mine")
class UserMineFragment : BaseMvpFragment<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View {

    override fun afterLayoutRes(): Int = R.layout.fragment_user_mine

    override fun createPresenter(): UserInfoPresenter = UserInfoPresenter()

    override fun useEventBus(): Boolean = true

    override fun createLater(view: View) {
        // A logged-in member's tap on the user block does nothing here; only a logged-out tap
        // leads anywhere, to login.
        view.findViewById<View>(R.id.ll_user_mine_user).setOnClickListener {
            if (!LoginResultHelp.isUserLogin()) toLogin()
        }
        view.findViewById<View>(R.id.tv_user_mine_setting).setOnClickListener { open("/user/activity/setting") }
        view.findViewById<View>(R.id.tv_user_mine_balance).setOnClickListener { open("/user/activity/myBalance") }
        view.findViewById<View>(R.id.tv_user_mine_wallet).setOnClickListener { open("/user/activity/myWallet") }
        view.findViewById<View>(R.id.tv_user_mine_coupon).setOnClickListener { open("/user/activity/coupon") }
        view.findViewById<View>(R.id.tv_user_mine_comment).setOnClickListener { open("/user/activity/myEvaluate") }
        // 订单: the order tab, on 待付款 for the unpaid ones
        view.findViewById<View>(R.id.tv_user_mine_not_pay).setOnClickListener {
            // The lambda runs with the Postcard as receiver, and each withBoolean returns the
            // Postcard, so the chain is what open navigates with.
            open("/user/activity/main") { withBoolean("isGoOrder", true).withBoolean("isGoOrderStateWaitPay", true) }
        }
        // These three figures open the order tab without the 待付款 flag, so no particular order
        // state is chosen.
        listOf(R.id.tv_user_mine_service, R.id.tv_user_mine_progress, R.id.tv_user_mine_finish).forEach { id ->
            view.findViewById<View>(id).setOnClickListener { open("/user/activity/main") { withBoolean("isGoOrder", true) } }
        }
    }

    private fun toLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(activity)
    }

    /** Opens [path] for a logged-in member; a logged-out one is sent to login instead. */
    private fun open(path: String, extras: Postcard.() -> Postcard = { this }) {
        if (!LoginResultHelp.isUserLogin()) {
            toLogin()
            return
        }
        // With the default extras the postcard comes back unchanged, so a plain open adds no
        // extras.
        ARouter.getInstance().build(path).extras().navigation(activity)
    }

    override fun setValue() {
        if (!LoginResultHelp.isUserLogin()) {
            // Passing null clears the screen: gray default head, the login prompt as nickname, an
            // empty phone and zero for every figure.
            onGetUserInfoSuccess(null)
            onGetUserInfoStatisticsSuccess(null)
            return
        }
        // The local copy fills the header at once; the network answers overwrite it later through
        // the same callbacks.
        onGetUserInfoSuccess(UserInfoResultHelp.getUser())
        mPresenter?.httpGetUserInfo(false)
        mPresenter?.httpGetUserInfoStatistics()
    }

    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        setValue()
    }

    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        // An answer can arrive after the fragment's view is gone; with no view there is nothing to
        // update.
        val view = view ?: return
        val photo = bean?.photoPath
        view.findViewById<ImageView>(R.id.iv_user_mine_head)
            .glideCircleCropLoader(this, url = if (photo.isNullOrEmpty()) R.mipmap.iv_default_head_image_gray else photo)
        view.findViewById<TextView>(R.id.tv_user_mine_nickname).text =
            if (LoginResultHelp.isUserLogin()) bean?.nickName ?: "" else getString(R.string.user_mine_login)
        view.findViewById<TextView>(R.id.tv_user_mine_phone).text = bean?.phone ?: ""
    }

    /** Amounts come in fen; a null bean (logged out) shows zeros. */
    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
        // Only the two amounts go through money_points_transition; the counts below are shown as
        // plain numbers.
        figure(R.id.tv_user_mine_balance, R.string.user_mine_balance, ValueUtil.money_points_transition(bean?.balanceAmount ?: 0))
        figure(R.id.tv_user_mine_wallet, R.string.user_mine_wallet, ValueUtil.money_points_transition(bean?.walletAmount ?: 0))
        figure(R.id.tv_user_mine_coupon, R.string.user_mine_coupon, bean?.couponNum ?: 0)
        figure(R.id.tv_user_mine_comment, R.string.user_mine_comment, bean?.comment ?: 0)
        figure(R.id.tv_user_mine_not_pay, R.string.user_mine_not_pay, bean?.notPay ?: 0)
        figure(R.id.tv_user_mine_service, R.string.user_mine_service, bean?.service ?: 0)
        figure(R.id.tv_user_mine_progress, R.string.user_mine_progress, bean?.progress ?: 0)
        figure(R.id.tv_user_mine_finish, R.string.user_mine_finish, bean?.finish ?: 0)
    }

    private fun figure(@IdRes id: Int, @StringRes label: Int, value: Any) {
        // Each label string gets the value as its single format argument, as text; a missing view
        // or id skips the update.
        view?.findViewById<TextView>(id)?.text = getString(label, value.toString())
    }
}
