/*
 * Shows the account balance and a paged list of balance records filtered by a chosen start and end
 * date. A refresh first fetches the wallet through a second presenter, then, from its success
 * callback, asks the main presenter for page one of the records. The main presenter reads
 * startTime, endTime and pn back from this view. Whether a loading state is shown as the base
 * loading or as the swipe spinner depends on the _httpMyWallet flag. Record pages are appended
 * before a single bottom item until the server total is reached.
 */
package com.torlemex.user.ui.wallet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.MyWalletContract
import com.torlemex.common.api.mvp.presenter.MyWalletPresenter
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.BalanceInfoBean
import com.torlemex.user.api.WalletInfoBean
import com.torlemex.user.ui.wallet.mvp.contract.WalletDetailContract
import com.torlemex.user.ui.wallet.mvp.presenter.WalletDetailPresenter
import com.torlemex.user.ui.withdraw.dialog.WithdrawHintVerifiedDialog
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_balance.*

@Route(path = "/user/activity/myBalance")
class MyBalanceActivity : BaseMvpActivity<WalletDetailContract.View, WalletDetailPresenter>(), WalletDetailContract.View, MyWalletContract.View {

    // The two picker constants tell showTimePicker which date field the picked date is written to.
    companion object {

        private const val choose_time_start = 1

        private const val choose_time_end = 2

        /**
         * Records the "Balance" custom event before routing to this screen's own path.
         */
        fun startMyRemainingSum(activity: BaseActivity) {
            UMUtils.postUmCustomEvent(activity, "Balance")
            ARouter.getInstance()
                    .build("/user/activity/myBalance")
                    .navigation(activity)
        }

    }

    override fun afterLayoutRes(): Int = R.layout.activity_my_balance

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // The second presenter is not managed by the base class, so this screen attaches and detaches
    // it itself.
    private var mMyWalletPresenter:MyWalletPresenter? = null
    // Creates the wallet presenter as a side effect here, so it already exists when afterLayout
    // attaches it.
    override fun createPresenter(): WalletDetailPresenter {
        mMyWalletPresenter = MyWalletPresenter()
        return WalletDetailPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mMyWalletPresenter?.attachView(this)
    }

    // Detaches and drops the wallet presenter so its callbacks cannot reach a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    // The default dates must be written before the first refresh, because the request reads them
    // back from the text views.
    override fun createLater() {
        setToolbarNavigationTitle(toolbar_my_balance, "账户余额",
                ContextCompat.getColor(this, R.color.color_text_333333),
                R.mipmap.iv_back_black,
                false, false,
                ContextCompat.getColor(this, android.R.color.white),
                false,
                ContextCompat.getColor(this, R.color.color_E1E1E1))
        initSwipeRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()
        setupInfoDefault()
        // Posting delays the first refresh until the refresh layout is attached and laid out.
        srl_my_balance.post { mOnRefreshListener.onRefresh() }
    }

    // Parses the start text as a day; the picker and the record request both read it from here.
    private fun getStartTimeLong(): Long {
        val str = tv_my_balance_choose_time_start.text.toString().trim()
        return TimeUtils.getStringToDateTimer(str, "yyyy-MM-dd")
    }

    // With isLastTime the result is the last second of the chosen day
    private fun getEndTimeLong(isLastTime:Boolean = true): Long {
        val str = tv_my_balance_choose_time_end.text.toString().trim()
        val stringToDateTimer = TimeUtils.getStringToDateTimer(str, "yyyy-MM-dd")
        // The values are in milliseconds, so a day starting at T gives T + 86,400,000 - 1,000,
        // which is 23:59:59 of that day.
        return if(isLastTime)(stringToDateTimer + (24 * 60 * 60 * 1000) - 1000) else stringToDateTimer
    }

    // Both bounds go to the presenter as whole seconds, e.g. 1,000,000,999 ms becomes "1000000".
    override val startTime: String get() = (getStartTimeLong() / 1000).toString()
    override val endTime: String get() = (getEndTimeLong() / 1000).toString()

    // _page is the page being requested. _loadedPage is the last page that arrived, so a failed
    // load-more asks for the same page again.
    private var _page = 1
    private var _loadedPage = 1
    override val pn: Int get() = _page

    // The server's record count; it stays -1 until the first page arrives.
    private var _total = -1
    override fun onGetBalanceInfoListSuccess(list: List<BalanceInfoBean>?, total: Int) {
        val ts = mutableListOf<RvBean>()
        list?.forEach {
            ts.add(RvBean(1, it))
        }

        _total = total
        _loadedPage = _page

        // Page one replaces the whole list and adds the bottom item only when there are records,
        // so an empty result shows the empty view.
        if(pn == 1){
            if(ts.isNotEmpty()) ts.add(RvBean(2))
            mAdapter.setList(ts)
        }else{
            // Insert before the bottom item
            mAdapter.addData(mAdapter.data.size - 1, ts)
        }
    }

    private var _httpMyWallet = false
    // A null wallet shows 0. The record list is requested only after the balance arrives.
    override fun getMyWalletSuccess(bean: MyWalletBean?) {
        setBalanceTextValue(bean?.balanceAmount ?: 0)
        srl_my_balance.post { mPresenter?.httpGetBalanceInfoList() }
    }

    override fun onGetWalletInfoListSuccess(list: List<WalletInfoBean>?, total: Int) {
    }

    // During the wallet request the base loading is used. Otherwise the spinner is shown only for
    // page one; later pages use the load-more footer.
    override fun showLoading() {
        if(_httpMyWallet){
            super.showLoading()
        }else if(pn == 1 && !srl_my_balance.isRefreshing){
            srl_my_balance.isRefreshing = true
        }
    }

    // Clears the wallet flag on its first call, so that later loading calls take the spinner and
    // footer branch.
    override fun hideLoading() {
        if(_httpMyWallet){
            _httpMyWallet = false
            super.hideLoading()
        }else{
            if(srl_my_balance.isRefreshing) srl_my_balance.isRefreshing = false
            // Always ends the footer's loading state, even for page one, so load-more can fire
            // again.
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    // The single entry for every refresh: a pull, the first load and a valid date pick all reset
    // to page one through here.
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_my_balance.isRefreshing = true
            _page = 1
            _httpMyWallet = true
            mMyWalletPresenter?.httpGetMyWallet()
        }
    }

    private val mAdapter: RvAdapter by lazy { RvAdapter() }

    private fun initSwipeRefreshLayout() {
        srl_my_balance.setOnRefreshListener(mOnRefreshListener)
        srl_my_balance.setupDefaultColors()
    }

    private fun initRecyclerView(){
        val manager = SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_my_balance.layoutManager = manager
        rv_my_balance.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.empty_my_balance)
        // The size minus one leaves out the bottom item. With 20 records and a total of 20,
        // load-more ends; with a total of 35, it asks for the next page.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if(mAdapter.data.size - 1 >= _total){
                mAdapter.loadMoreModule.loadMoreEnd()
                return@setOnLoadMoreListener
            }
            _page = _loadedPage + 1
            mPresenter?.httpGetBalanceInfoList()
        }
    }

    private fun initEvent() {
        toolbar_my_balance?.setBtnRightText("提现规则")?.setBtnRightTextColor(
            ContextCompat.getColor(this, R.color.color_text_333333)
        )?.setBtnRightClickListener {
            jumpRule()
        }
        // Each date row opens the same picker and passes the constant for the field it should
        // fill.
        ll_my_balance_choose_time_start.setOnClickListener {
            showTimePicker(choose_time_start)
        }
        ll_my_balance_choose_time_end.setOnClickListener {
            showTimePicker(choose_time_end)
        }
    }

    private fun setupDefault() {
        val time = System.currentTimeMillis()
        val endStr = TimeUtils.getDateTimerToString(time, "yyyy-MM-dd")
        // The Long literal keeps 90 days (7,776,000,000 ms) from overflowing Int arithmetic.
        val startStr = TimeUtils.getDateTimerToString(time - (90 * 86400000L), "yyyy-MM-dd")
        tv_my_balance_choose_time_start.text = startStr
        tv_my_balance_choose_time_end.text = endStr
    }

    private fun setupInfoDefault() {
        setBalanceTextValue(0)
        btn_my_balance_info_withdraw?.setOnClickListener {
            jumpWithdraw()
        }
    }

    // The amount is formatted by ValueUtil; the same helper formats each record's amount and
    // balance.
    private fun setBalanceTextValue(money: Int){
        tv_my_balance_info_my_remaining_sum_money?.text = ValueUtil.money_points_transition(money)
    }

    private fun showTimePicker(type: Int) {
        // The end date is read without the end-of-day shift, so the picker opens on that day's
        // midnight.
        val defTime = ((if(type == choose_time_start) getStartTimeLong() else getEndTimeLong(false)))
        LogUtils.e("选中时间戳${defTime}")
        TimePickerBuilder(this) { date, _ ->
            val dateStr = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            when (type) {
                choose_time_start -> {
                    tv_my_balance_choose_time_start?.text = dateStr
                }
                choose_time_end -> {
                    tv_my_balance_choose_time_end?.text = dateStr
                }
            }
            // The text is updated even when the range is invalid, but a refresh runs only when
            // start is not after end. Choosing the same day for both passes, because the end bound
            // extends to 23:59:59.
            if(isChooseTimeEligibility()) srl_my_balance.post { mOnRefreshListener.onRefresh() }
        }.setupDefault()
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelColor(ContextCompat.getColor(this, R.color.color_text_666F83))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_text_2F86F6))
                .setDividerColor(ContextCompat.getColor(this, R.color.color_E2E4EA))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_text_2F86F6))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_text_C5CAD5))
                .setContentTextSize(20)
                .setSubCalSize(22)
                .setDate(TimeUtils.getTimeCalender(defTime))
                .run {
                    // The picker is attached to the screen's root layout rather than the window's
                    // default decor view.
                    this.setDecorView(rl_my_balance_root)
                            .build().show(true)
                }
    }

    private fun isChooseTimeEligibility():Boolean{
        return getStartTimeLong() <= getEndTimeLong()
    }

    // A missing user counts as not verified, so the withdraw button opens the hint dialog.
    private fun isUserVerified(): Boolean {
        return UserInfoResultHelp.getUser()?.identifyState == 1
    }

    private fun jumpWithdraw() {
        if (isUserVerified()) {
            ARouter.getInstance().build("/user/activity/withdraw").navigation(this)
        } else {
            WithdrawHintVerifiedDialog.show(this.supportFragmentManager)
        }
    }

    private fun jumpRule() {
        ARouter.getInstance().build("/user/activity/withdrawRule").navigation(this)
    }

    // Type 1 holds a record; type 2 is the bottom item and carries no bean.
    private data class RvBean(override val itemType: Int, val bean: BalanceInfoBean? = null) : MultiItemEntity

    // Maps each type to its layout. The load-more module supplies the footer used by the paging
    // above.
    private class RvAdapter : BaseMultiItemQuickAdapter<RvBean, BaseViewHolder>(), LoadMoreModule {
        init {
            addItemType(1, R.layout.list_item_my_balance)
            addItemType(2, R.layout.list_item_my_balance_bottom)
        }

        /**
         * Bottom items and records without a bean are left with their layout's default content.
         */
        override fun convert(holder: BaseViewHolder, item: RvBean) {
            if(item.itemType == 1){
                val bean = item.bean ?: return
                setBalanceItemValue(holder, bean)
            }
        }

        private fun setBalanceItemValue(holder: BaseViewHolder, item: BalanceInfoBean) {
            // cashType 2 gets a "+" sign and the red colour; every other value is shown as a debit
            // with "-" and the dark text colour.
            val builder = StringBuilder(if(item.cashType == 2) "+" else "-")
            builder.append(ValueUtil.money_points_transition(item.orderFee))
            val moneyTextColor = if(item.cashType == 2) R.color.color_text_F14849 else R.color.color_text_333333
            val remainingSum = "余额：${ValueUtil.money_points_transition(item.balance)}元"
            holder.getView<AppCompatTextView>(R.id.tv_list_item_my_balance_money).apply {
                fastSetTextColor(moneyTextColor)
                text = builder
            }
            // createTime is in seconds, so it is multiplied by 1000 before formatting. A null
            // remark shows as blank.
            holder
                    .setText(R.id.tv_list_item_my_balance_title, item.remark ?: "")
                    .setText(R.id.tv_list_item_my_balance_remaining_sum, remainingSum)
                    .setText(R.id.tv_list_item_my_balance_time, TimeUtils.getDateTimerToString(item.createTime.toLong() * 1000, "yyyy-MM-dd"))
                    .setImageResource(R.id.iv_list_item_my_balance_icon, R.mipmap.iv_balance_info_list_icon)
        }

    }
}
