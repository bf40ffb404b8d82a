/*
 * Shows a paged list of wallet records filtered by a start and end date, with pull-to-refresh and
 * load-more. The date labels are filled with yesterday and today. A refresh then resets the page
 * to 1 and calls the presenter. startTime, endTime and pn expose the current date range and page
 * through the contract view. On success, page 1 replaces the list and later pages are appended,
 * and the total and loaded page are recorded. Picking a new date in the picker starts another
 * refresh.
 */
package com.torlemex.user.ui.wallet

import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.setupDefault
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.BalanceInfoBean
import com.torlemex.user.api.WalletInfoBean
import com.torlemex.user.ui.wallet.mvp.contract.WalletDetailContract
import com.torlemex.user.ui.wallet.mvp.presenter.WalletDetailPresenter
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_wallet_detail.*

@Route(path = "/user/activity/walletDetail")
class WalletDetailActivity : BaseMvpActivity<WalletDetailContract.View, WalletDetailPresenter>(), WalletDetailContract.View {

    companion object {
        //选择开始时间
        private const val choose_time_start = 1
        //选择结束时间
        private const val choose_time_end = 2

        fun startWalletDetail(activity: BaseActivity) {
            ARouter.getInstance()
                    .build("/user/activity/walletDetail")
                    .navigation(activity)
        }
    }

    /** 当前页数(下拉刷新/上拉加载) */
    private var _page = 1
    // The page of the last successful response. Load-more builds the next page from this value,
    // not from _page, so a failed request for page n is asked for again instead of being skipped.
    private var _loadedPage = 1

    /** 总条数(上拉加载的时候需要) */
    private var _total = -1

    override fun afterLayoutRes(): Int = R.layout.activity_wallet_detail

    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this
                , ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
    }

    override fun createPresenter(): WalletDetailPresenter = WalletDetailPresenter()

    // setupDefault must run before the first refresh, because startTime and endTime parse the date
    // labels. The refresh is posted so it runs after the layout is attached.
    override fun createLater() {
        //初始化标题
        setToolbarNavigationTitle(toolbar_wallet_detail, "明细", ContextCompat.getColor(this, R.color.color_text_333333)
                , R.mipmap.iv_back_black, false, false
                , ContextCompat.getColor(this, R.color.color_F9F9F9), false
                , ContextCompat.getColor(this, R.color.color_E1E1E1))
        //初始化下拉控件
        initSwipeRefreshLayout()
        //初始化列表控件
        initRecyclerView()
        //初始化事件
        initEvent()
        //填写默认数据
        setupDefault()
        //触发网络请求
        srl_wallet_detail.post {
            mOnRefreshListener.onRefresh()
        }
    }

    // The parsed millisecond value is divided by 1000, so the range is sent in seconds. endTime
    // adds 86400000 minus 1000 ms to its day, so a day parsed as 0 ms ends at 86399 s.
    override val startTime: String get() = (TimeUtils.getStringToDateTimer(tv_wallet_detail_start_time.text.toString().trim(), "yyyy-MM-dd") / 1000).toString()

    // 结束日期当天的最后一秒
    override val endTime: String get() = ((TimeUtils.getStringToDateTimer(tv_wallet_detail_end_time.text.toString().trim(), "yyyy-MM-dd") + 86400000L - 1000) / 1000).toString()

    // Mirrors _page, the page being requested. showLoading and the success callback use it to tell
    // a refresh from a load-more.
    override val pn: Int get() = _page

    /**
     * 获取钱包明细列表
     * @param list 返回数据列表
     * @param total 返回总条数
     */
    override fun onGetWalletInfoListSuccess(list: List<WalletInfoBean>?, total: Int) {
        // Copies the nullable result into a new list, so a null list becomes empty and a
        // first-page refresh then clears the adapter.
        val _list = arrayListOf<WalletInfoBean>()
        list?.forEach {
            _list.add(it)
        }
        _total = total
        _loadedPage = _page
        // Page 1 replaces all rows. Any later page is appended after the rows already shown.
        if (pn == 1) {
            mAdapter.setList(_list)
        } else {
            mAdapter.addData(_list)
        }
    }

    override fun showLoading() {
        // The spinner is shown only for page 1, since load-more shows its own footer.
        if (pn == 1 && !srl_wallet_detail.isRefreshing) {
            srl_wallet_detail.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_wallet_detail.isRefreshing) {
            srl_wallet_detail.isRefreshing = false
        }
        // Runs on every hide, so the load-more footer leaves its loading state after a refresh as
        // well.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun onGetBalanceInfoListSuccess(list: List<BalanceInfoBean>?, total: Int) {

    }

    private val mAdapter : RvAdapter by lazy {
        RvAdapter()
    }

    /**
     * 刷新
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // The spinner is set here because onRefresh is also called directly from code, not
            // only by the user's swipe gesture.
            srl_wallet_detail.isRefreshing = true
            // Resetting to page 1 makes the next success replace the list instead of appending to
            // it.
            _page = 1
            mPresenter?.httpGetWalletInfoList()
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private fun initSwipeRefreshLayout() {
        srl_wallet_detail.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }


    /**
     * 初始化列表控件
     */
    private fun initRecyclerView() {
        val smoothScrollLayoutManager = SmoothScrollLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_wallet_detail.run {
            layoutManager = smoothScrollLayoutManager
            adapter = mAdapter
        }
        //监听 加载更多
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with a total of 25, 20 rows shown and page 2 loaded, page 3 is requested.
            // After 25 rows are shown, loadMoreEnd is called instead. While _total is still -1,
            // the condition is false and loading ends.
            if (mAdapter.data.size < _total) {
                _page = _loadedPage + 1
                mPresenter?.httpGetWalletInfoList()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        //点击选择开始时间
        btn_wallet_detail_start_choose_time.setOnClickListener {
            showTimePicker(choose_time_start)
        }
        //点击选择结束时间
        btn_wallet_detail_end_choose_time.setOnClickListener {
            showTimePicker(choose_time_end)
        }
    }

    /**
     * 填写默认数据
     */
    private fun setupDefault() {
        val curTimes = System.currentTimeMillis()
        val endTime = TimeUtils.getDateTimerToString(curTimes, "yyyy-MM-dd")
        // Subtracting 86400000 ms sets the default start date to one day before today.
        val startTime = TimeUtils.getDateTimerToString(curTimes - 86400000L, "yyyy-MM-dd")
        tv_wallet_detail_start_time.text = startTime
        tv_wallet_detail_end_time.text = endTime
    }

    /**
     * 明细列表适配器
     */
    internal class RvAdapter : BaseQuickAdapter<WalletInfoBean, BaseViewHolder>(R.layout.list_item_wallet_detail)
    , LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: WalletInfoBean) {
            //appendSymbol 钱符号 orderMoney 订单金额 cashColor 现钱颜色
            val appendSymbol = if (item.cashType == 2) "+" else "-"
            val orderMoney = appendSymbol + ValueUtil.money_points_transition(item.orderFee)
            val cashColor = if (item.cashType == 2) R.color.color_text_F14849 else R.color.color_text_333333
            val balance = "钱包：${ValueUtil.money_points_transition(item.balance)}元"

            holder.run {
                getView<AppCompatTextView>(R.id.tv_list_item_wallet_detail_money).run {
                    fastSetTextColor(cashColor)
                    text = orderMoney
                }
                setText(R.id.tv_list_item_wallet_detail_title, item.remark ?: "")
                setText(R.id.tv_list_item_wallet_detail_remaining_sum, balance)
                // createTime is in seconds. Multiplying by 1000L turns it into milliseconds and
                // makes the product a Long.
                setText(R.id.tv_list_item_wallet_detail_time, TimeUtils.getDateTimerToString(item.createTime * 1000L, "yyyy-MM-dd"))
                // The divider is hidden on the first row, so there is no line above the top entry.
                setVisible(R.id.v_list_item_wallet_detail_split, holder.layoutPosition != 0)
            }
        }
    }

    /**
     * 显示时间选择器
     * @param type 1：开始时间 2：结束时间
     */
    private fun showTimePicker(type: Int) {
        val tipTitle = if(type == choose_time_start) "请选择起始时间" else "请选择结束时间"
        TimePickerBuilder(this
        ) { date, _ ->
            val timeStr = TimeUtils.getDateTimerToString(date.time, "yyyy-MM-dd")
            // Only the two known types update a label, but a refresh is posted whatever the type.
            when(type) {
                choose_time_start -> tv_wallet_detail_start_time.text = timeStr
                choose_time_end -> tv_wallet_detail_end_time.text = timeStr
            }
            // Every confirmed date reloads the list from page 1 with the new range.
            srl_wallet_detail.post {
                mOnRefreshListener.onRefresh()
            }
        }
                .setupDefault()
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setDecorView(rl_wallet_detail_root as ViewGroup)
                .build().apply {
                    setTitleText(tipTitle)
                    show(true)
                }
    }
}
