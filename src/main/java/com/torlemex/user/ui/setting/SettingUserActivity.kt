/*
 * Shows the user settings screen as a RecyclerView of label rows and spacer rows, and turns each
 * row tap into a page jump, a dialog or a request. makeData fills mDataList, which the nested
 * RvAdapter draws by item type, and the click listener picks an action by matching the tapped
 * row's label text. Two presenters serve the screen: LogoutPresenter from the base class leads to
 * onLogoutSuccess, and AppVersionPresenter, made in createPresenter, attached in afterLayout and
 * detached in onDestroy, leads to onAppVersionSuccess. Several actions check the login state first
 * and send a logged-out user to the login page.
 */
package com.torlemex.user.ui.setting

import android.view.View
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.AppVersionContract
import com.torlemex.common.api.mvp.contract.LogoutContract
import com.torlemex.common.api.mvp.presenter.AppVersionPresenter
import com.torlemex.common.api.mvp.presenter.LogoutPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.glide.GlideCacheUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.im.api.NimUIKit
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil
import com.qiyukf.unicorn.api.Unicorn
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/activity/setting")
class SettingUserActivity : BaseMvpActivity<LogoutContract.View, LogoutPresenter>(),
        LogoutContract.View, AppVersionContract.View {

    /**
     * Second presenter beside the base class's mPresenter; it is null before createPresenter and
     * again after onDestroy, which is why every use goes through ?.
     */
    private var mAppVersionPresenter: AppVersionPresenter? = null

    /**
     * The same list instance is handed to mAdapter, so the rows added in makeData are the rows the
     * adapter shows.
     */
    private val mDataList: MutableList<Bean> = mutableListOf()

    private val mAdapter: RvAdapter = RvAdapter(mDataList)

    override fun afterLayoutRes(): Int {
        return R.layout.activity_setting
    }

    /**
     * Paints the status bar the same F9F9F9 as the toolbar background set in createLater, and
     * light mode gives dark status icons on that light color.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): LogoutPresenter {
        mAppVersionPresenter = AppVersionPresenter()//在创建presenter的时候初始化此presenter
        return LogoutPresenter()
    }

    /**
     * The version presenter is attached only after super.afterLayout, so a version request from a
     * row tap can reach this view's callbacks.
     */
    override fun afterLayout() {
        super.afterLayout()
        //回调presenter，view就绑定成功，可以请求接口
        mAppVersionPresenter?.attachView(this@SettingUserActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null
    }

    /**
     * Builds the toolbar, fills the rows, wires the clicks, then sets the cache size hint;
     * makeData must run before updateIdHint, because updateIdHint searches the rows by id and does
     * nothing when no row matches.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_setting),
            "设置",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, R.color.color_F9F9F9),
            false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        findViewById<RecyclerView>(R.id.rv_setting).adapter = mAdapter

        makeData()

        // Actions are chosen by the row's label text, not its id, so a label changed in makeData
        // must be changed in the matching branch too, or that tap does nothing.
        mAdapter.setOnItemClickListener { _, _, position ->

            val userResultBean = UserInfoResultHelp.getUser()
            when (mAdapter.getItem(position).label) {
                "关于触摸" -> {//关于触摸
                    jumpWebActivity("关于触摸", "http://app.example/about.html")
                }

                "用户服务协议" -> {//用户服务协议
                    jumpWebActivity("服务协议", "http://app.example/user.html")
                }

                "隐私政策" -> {//隐私政策
                    jumpWebActivity("隐私政策", "http://app.example/tech.html")
                }

                "联系客服" -> {//联系客服
                    if (isLogin()) {//已登录
                        jumpCustomerServiceStaff()
                    } else {
                        jumpLogin()
                    }
                }

                "意见反馈" -> {//意见反馈
                    if (isLogin()) {//已登录
                        jumpFeedback()
                    } else {
                        jumpLogin()
                    }
                }

                "注销账号" -> {//注销账号
                    jumpAccountLogout()
                }

                "密码设置" -> {//密码设置
                    if (isLogin()) {//已登录
                        jumpPassword()
                    } else {
                        jumpLogin()
                    }

                }

                "支付设置" -> {//支付设置
                    if (isLogin()) {//已登录

                        // Only identifyState equal to 1 counts as verified; a null user or a null
                        // identifyState gives false, and a state of 2 likewise shows the dialog.
                        val isIdentifyState = if (userResultBean != null) {
                            (userResultBean.identifyState ?: 0) == 1
                        } else {
                            false
                        }

                        if (isIdentifyState) {//已实名认证
                            jumpPaySetting()
                        } else {//未实名认证
                            showIdentifyDialog()
                        }
                    } else {
                        jumpLogin()
                    }
                }

                "退出登录" -> {//退出登录
                    // When logged out the tap does nothing; a successful logout returns through
                    // onLogoutSuccess.
                    if (isLogin()) {//已登录
                        mPresenter?.httpLogout()
                    }
                }

                "清除缓存" -> {//清除缓存
                    // Clears the image cache, then blanks the hint instead of measuring the cache
                    // size again.
                    GlideCacheUtil.getInstance().clearImageAllCache(this)
                    mAdapter.updateIdHint(3, "")//3指的是mAdapter.update时改变的id
                }

                "指纹管理" -> {
                    if (isLogin()) {//已登录
                        jumpFingerprintManage()
                    } else {
                        jumpLogin()
                    }
                }

                "版本号" -> {
                    // post queues the request on the view's message queue, so it runs after this
                    // click callback returns; the ?. skips the request if the view lookup returns
                    // null.
                    findViewById<RecyclerView>(R.id.rv_setting)?.post {
                        mAppVersionPresenter?.httpAppVersion()
                    }
                }
            }
        }

        //加载缓存的大小
        val fileSizes = GlideCacheUtil.getInstance().getCacheSize(this)
        mAdapter.updateIdHint(3, fileSizes)//3指的是mAdapter.update时改变的id

        // Posts a custom event named SetUp through UMUtils each time the screen is created.
        UMUtils.postUmCustomEvent(this, "SetUp")
    }

    /**
     * Supplies the push registration id, or "0" when RegistrationUtil.instance() or its id is
     * null.
     */
    override fun getRegistrationId(): String {
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    /**
     * Clears the local login state in order (token preference, saved login result, saved user
     * info), posts MemberLoginStateEvent(true) for other listeners, logs out of both SDK sessions
     * and closes this screen.
     */
    override fun onLogoutSuccess() {
        // The delegated property writes through PreferenceUtils under the key "token", so
        // assigning "" stores an empty token, and the print reads it back.
        var token: String by PreferenceUtils("token", "")
        token = ""
        LoginResultHelp.saveResultUser(null)
        UserInfoResultHelp.saveResultUser(null)

        println("清除登录信息 token is $token")

        EventBus.getDefault().post(MemberLoginStateEvent(true))

        NimUIKit.logout()//网易云
        Unicorn.logout()//七鱼

        finish()
    }

    override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
        if (bean != null) {
            // The update page opens only when budlid converts to a number greater than the
            // installed version. A null budlid counts as 0, so it shows the up-to-date message
            // instead. A null bean shows nothing.
            if (AppUtils.getAppVersionCode() < (bean.budlid?.toInt() ?: 0)) {
                // For example, an installed code of 40 with budlid "41" opens the update page with
                // the bean and a fade transition, while budlid "40" shows the up-to-date message.
                ARouter.getInstance()
                    .build("/app/activity/updateApkVersion")
                    .withParcelable("DetectionAppVersionBean", bean)
                    .withTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    .navigation(this)
            } else {
                showMsg("当前已是最新版本了")
            }
        }
    }

    /**
     * The right button opens the user data page and closes settings; the left button only
     * dismisses the dialog.
     */
    private fun showIdentifyDialog(
    ) {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    ARouter.getInstance().build("/user/activity/userData").navigation()
                    finish()
                }
            },
            "为保证您的账户资金安全，我们需\n对您的身份信息进行实名认证",
            leftLabel = "取消",
            rightLabel = "实名认证"
        )
    }

    private fun isLogin(): Boolean {
        return LoginResultHelp.isUserLogin()
    }

    /**
     * Settings closes after login opens, so the next visit runs makeData again and shows the rows
     * for the new login state.
     */
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        finish()
    }

    private fun jumpPassword() {
        ARouter.getInstance().build("/user/activity/settingPassword").navigation(this)
    }

    private fun jumpPaySetting() {
        ARouter.getInstance().build("/user/activity/setting_pay").navigation(this)
    }

    private fun jumpFingerprintManage() {//指纹管理
        ARouter.getInstance()
            .build("/user/activity/settingFingerprintManage").navigation(this)
    }

    private fun jumpFeedback() {
        ARouter.getInstance().build("/user/activity/feedback").navigation(this)
    }

    private fun jumpAccountLogout() {
        ARouter.getInstance().build("/user/activity/accountLogout").navigation(this)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * Opens the shared web page, passing the title and url as string extras.
     */
    private fun jumpWebActivity(title: String, url: String) {
        ARouter.getInstance().build("/app/activity/web")
            .withString("title", title)
            .withString("url", url).navigation(this)
    }

    /**
     * Adds rows in display order as three groups split by 10dp spacers, plus a fourth group whose
     * rows depend on login. The last label in each group sets isBottomSplit to false, so no
     * divider sits right above a spacer. A logged-out list has 13 rows; logging in adds the
     * account deletion row, a spacer and the logout row, for 16.
     */
    private fun makeData() {
        mDataList.add(Bean(Config.item_type_label, 1, "密码设置"))
        mDataList.add(Bean(Config.item_type_label, 11, "支付设置"))
        mDataList.add(Bean(Config.item_type_label, 2, "指纹管理", isBottomSplit = false))//支付密码、指纹
        // getDimension returns pixels as a float and toInt truncates it, so 27.5 becomes 27.
        mDataList.add(Bean(Config.item_type_split, splitHeight = resources.getDimension(R.dimen.dp_10).toInt()))

        mDataList.add(Bean(Config.item_type_label, 10, "版本号", AppUtils.getAppVersionName(), isArrow = false))
        // The hint starts empty; createLater fills in the cache size through id 3.
        mDataList.add(Bean(Config.item_type_label, 3, "清除缓存", "", isArrow = false, isBottomSplit = false))//版本号、清除缓存
        mDataList.add(Bean(Config.item_type_split, splitHeight = resources.getDimension(R.dimen.dp_10).toInt()))

        mDataList.add(Bean(Config.item_type_label, 4, "关于触摸"))
        mDataList.add(Bean(Config.item_type_label, 5, "用户服务协议"))
        mDataList.add(Bean(Config.item_type_label, 6, "隐私政策", isBottomSplit = false))//隐私政策
        mDataList.add(Bean(Config.item_type_split, splitHeight = resources.getDimension(R.dimen.dp_10).toInt()))

        mDataList.add(Bean(Config.item_type_label, 7, "意见反馈"))
        if (isLogin()) {//已登录
            mDataList.add(Bean(Config.item_type_label, 8, "注销账号"))
        }
        mDataList.add(Bean(Config.item_type_label, 9, "联系客服", isBottomSplit = false))
        if (isLogin()) {//已登录

            mDataList.add(Bean(Config.item_type_split, splitHeight = resources.getDimension(R.dimen.dp_10).toInt()))
            mDataList.add(Bean(Config.item_type_label, 10, "退出登录", isArrow = false, isBottomSplit = false))
        }

        mAdapter.setList(mDataList)
    }

    /**
     * These itemType values are what RvAdapter maps to row layouts.
     */
    private object Config {
        const val item_type_split = 1
        const val item_type_label = 2
    }

    /**
     * One row model serves both types: spacer rows use only itemType and splitHeight, and label
     * rows use the other fields.
     */
    private class Bean : MultiItemEntity {
        override val itemType: Int
        val id: Int
        val label: String
        /**
         * This is a var because updateIdHint rewrites it after the list is built.
         */
        var hint: String
        val isArrow: Boolean
        val isBottomSplit: Boolean

        @Px
        val splitHeight: Int

        constructor(
            itemType: Int,
            id: Int = -1,
            label: String = "",
            hint: String = "",
            isArrow: Boolean = true,
            isBottomSplit: Boolean = true,
            @Px splitHeight: Int = 0
        ) {
            this.itemType = itemType
            this.id = id
            this.label = label
            this.hint = hint
            this.isArrow = isArrow
            this.isBottomSplit = isBottomSplit
            this.splitHeight = splitHeight
        }
    }

    /**
     * Draws each Bean with the layout registered for its itemType.
     */
    private class RvAdapter(data: MutableList<Bean>) :
        BaseMultiItemQuickAdapter<Bean, BaseViewHolder>(data) {

        init {
            addItemType(Config.item_type_split, R.layout.list_item_type_split)
            addItemType(Config.item_type_label, R.layout.list_item_setting)
        }

        /**
         * Changes only the first row whose id matches and redraws just that position; with no
         * match the list is left unchanged.
         */
        public fun updateIdHint(id: Int, hint: String) {
            for (i in 0..(data.size - 1)) {
                if (getItem(i).id == id) {
                    getItem(i).hint = hint
                    notifyItemChanged(i)
                    return
                }
            }
        }

        /**
         * The holder's itemViewType follows each Bean's itemType through the addItemType mapping
         * in init.
         */
        override fun convert(holder: BaseViewHolder, item: Bean) {
            when (holder.itemViewType) {
                Config.item_type_split -> {
                    setSplitView(holder, item)
                }
                Config.item_type_label -> {
                    setLabelView(holder, item)
                }
            }
        }

        /**
         * The arrow uses GONE, so rows without an arrow do not keep its space.
         */
        private fun setLabelView(holder: BaseViewHolder, Bean: Bean) {
            holder.getView<View>(R.id.iv_list_item_setting_user_arrow)
                .visibility = if (Bean.isArrow) View.VISIBLE else View.GONE
            holder.setVisible(R.id.v_list_item_setting_user_split, Bean.isBottomSplit)
                .setText(R.id.tv_list_item_setting_user_des, Bean.hint)
                .setText(R.id.tv_list_item_setting_user_label, Bean.label)
        }

        /**
         * Height and color are set on every bind, because a recycled holder still carries the
         * layout params from its previous row.
         */
        private fun setSplitView(holder: BaseViewHolder, Bean: Bean) {
            val frameLayout = holder.itemView
            val params = frameLayout.layoutParams
            params.height = Bean.splitHeight
            frameLayout.layoutParams = params

            val color: Int = ContextCompat.getColor(frameLayout.context, R.color.color_F9F9F9)
            frameLayout.setBackgroundColor(color)
        }
    }

}
