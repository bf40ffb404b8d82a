/*
 * Shows one category of the user's messages as a paged list with pull-to-refresh and load-more.
 * Screen state flows to the presenter through the getter methods, and results come back through
 * the success callbacks and the loading hooks. A refresh resets the page to 1 and replaces the
 * list. Load-more asks for the page after the last one that loaded and appends it. Tapping a
 * message records its id, asks the presenter to mark it read, and then navigates according to the
 * message's link keyword.
 */
package com.torlemex.user.ui.message

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.common.decoration.manager.SmoothScrollLayoutManager
import com.torlemex.common.setupDefaultColors
import com.torlemex.user.R
import com.torlemex.user.api.MessageListBean
import com.torlemex.user.ui.message.adapter.MessageListAdapter
import com.torlemex.user.ui.message.mvp.contract.MessageListContract
import com.torlemex.user.ui.message.mvp.presenter.MessageListPresenter
import com.torlemex.user.ui.wallet.MyBalanceActivity
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_message_list_user.*

/**
 * 消息列表界面
 */
@Route(path = "/user/activity/messageList")
class MessageListAct :
    BaseMvpActivity<MessageListContract.View, MessageListPresenter>(),
    MessageListContract.View {

    // Read once from the launch extras and -1 when missing; it picks the toolbar title and is
    // handed to the presenter through getMsgType.
    private val _type: Int by lazy { intent.extras?.getInt(parameter_type, -1) ?: -1 }
    private val _showType: Int by lazy { intent.extras?.getInt(parameter_show_type, -1) ?: -1 }
    // Stays -1 until the first successful load; the load-more check compares the adapter size
    // against this.
    private var _total = -1
    // The page the next request asks for; the presenter reads it through getPn.
    private var _page = 1
    // The last page that actually loaded; load-more builds on this instead of _page, so a failed
    // request is retried rather than skipped, e.g. loaded 2, request 3 fails, next attempt asks 3
    // again.
    private var _loadedPage = 1

    private val mAdapter: MessageListAdapter by lazy { MessageListAdapter() }

    // Set on tap just before httpMessageRead, which reads it back through getMessageId.
    private var _selectMessageId = -1

    companion object {
        const val parameter_type = "parameter_type"
        const val parameter_show_type = "parameter_show_type"
    }

    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9),0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // Any type other than 1, 2 or 3 leaves the toolbar title empty.
        val title = when (_type){
            1 -> "订单助手"
            2 -> "通知消息"
            3 -> "优惠活动"
            else -> ""
        }

        setToolbarNavigationTitle(toolbar_message_list_user,title,
            titleColor = ContextCompat.getColor(this,R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this,R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this,R.color.color_E1E1E1))
        initSwipeRefreshLayout()
        initRecycler()
        // Posted so the first load starts once the layout is attached; calling the listener
        // directly both shows the spinner and sets page 1 before requesting.
        srl_message_list_user.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_message_list_user
    }

    override fun getShowType(): Int {
        return _showType
    }

    override fun getMsgType(): Int {
        return _type
    }

    override fun getPn(): Int {
        return _page
    }

    override fun getMessageId(): Int {
        return _selectMessageId
    }

    override fun onGetMessageListSuccess(
        list: List<MessageListBean>?,
        total: Int
    ) {
        // Recording _loadedPage only here means only a successful response advances paging.
        _total = total
        _loadedPage = _page
        // Page 1 replaces the whole list, so a refresh drops old items; later pages append, and a
        // null later page appends nothing.
        if (getPn() == 1) mAdapter.setList(list)
        else mAdapter.addData(list ?: emptyList())
    }

    override fun showLoading() {
        if (getPn() == -1 && !srl_message_list_user.isRefreshing) srl_message_list_user.isRefreshing = true
    }

    override fun hideLoading() {
        if (srl_message_list_user.isRefreshing) srl_message_list_user.isRefreshing = false
        // Reset on every finish so the load-more footer can fire again for the next page.
        mAdapter.loadMoreModule.loadMoreComplete()//加载更多完成
    }

    /*****************private*********************/
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        // Shared by the swipe gesture and the initial post in createLater.
        SwipeRefreshLayout.OnRefreshListener {
            srl_message_list_user.isRefreshing = true
            _page = 1
            mPresenter?.httpGetMessageList()
        }
    }

    private fun initSwipeRefreshLayout() {
        srl_message_list_user.setOnRefreshListener(mOnRefreshListener)
        srl_message_list_user.setupDefaultColors()
    }

    private fun initRecycler() {
        rv_message_list_user.layoutManager =
            SmoothScrollLayoutManager(this, RecyclerView.VERTICAL,false)
        rv_message_list_user.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: total 25 with 20 shown requests page _loadedPage + 1, while 25 shown ends
            // loading; with _total still -1 any size ends it.
            if (mAdapter.data.size >= _total)
                mAdapter.loadMoreModule.loadMoreEnd()
            else {
                //加载更多数据
                _page = _loadedPage + 1
                mPresenter?.httpGetMessageList()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            // The read request goes out on every tap whatever the link; an unknown or null link
            // navigates nowhere, and the message-list keywords just close this screen.
            mAdapter.getItem(position).let {
                _selectMessageId = it.messageId
                mPresenter?.httpMessageRead()
                when(it.link.orEmpty()){
                    "home" -> jumpMainHome(isGoHome = true)
                    "orderDetail" -> jumpOrderDetails(it)
                    "techPage" -> jumpMainHome(isGoDropIn = true)
                    "techDetail" -> jumpTechDetails(it)
                    "memberWallet" -> jumpMyWallet()
                    "memberCoupon" -> jumpCoupon()
                    "memberHome" -> jumpMainHome(isGoMine = true)
                    "memberOrder" -> jumpMainHome(isGoOrder = true)
                    "memberTorleMex" -> jumpMainHome(isGoVideo = true)
                    "memberBalance" -> jumpBalance()
                    "memberAddr" -> jumpAddressManager()
                    "memberFollow" -> jumpFollow()
                    "memberComment" -> jumpEvaluate()
                    "memberSuggest" -> jumpFeedback()
                    "memberMsg", "memberMsgList" -> finish()
                }
            }
        }
        mAdapter.setEmptyView(R.layout.empty_view_message_list)
    }

    // All five flags are always sent, so the main screen sees only the chosen one as true.
    private fun jumpMainHome(
        isGoHome : Boolean = false,
        isGoDropIn : Boolean = false,
        isGoOrder : Boolean = false,
        isGoMine : Boolean = false,
        isGoVideo : Boolean = false){
        ARouter.getInstance()
            .build("/user/activity/main")
            .withBoolean("isGoHome",isGoHome)
            .withBoolean("isGoDropIn",isGoDropIn)
            .withBoolean("isGoOrder",isGoOrder)
            .withBoolean("isGoMine",isGoMine)
            .withBoolean("isGoVideo",isGoVideo)
            .navigation(this)
    }

    private fun jumpOrderDetails(item : MessageListBean){
        try {
            // linkParam is parsed as JSON; a parse failure lands in the catch and shows an error
            // toast instead of navigating.
            val linkBean = GsonUtils.stringToJson(item.linkParam, LinkOrderDetailsBean::class.java)
            // An empty order number silently skips navigation.
            if (linkBean.orderNo.isNotEmpty()) {
                // Only bizCode "WASH" opens the shoes order page; any other value, null included,
                // opens the normal order page.
                if (linkBean.bizCode == "WASH"){
                    ARouter.getInstance()
                        .build("/shoes/activity/shoesOrderDetails")
                        .withString("parameter_order_no", linkBean.orderNo)
                        .navigation(this)
                } else {
                    ARouter.getInstance()
                        .build("/user/activity/orderNormalDetails")
                        .withString("parameter_order_no", linkBean.orderNo)
                        .navigation(this)
                }
            }
        } catch (e : Exception){
            showError("订单号获取失败")
        }
    }

    private fun jumpTechDetails(item : MessageListBean){
        try {
            // A parse failure here shows the error instead of opening the technician page.
            val linkBean = GsonUtils.stringToJson(item.linkParam, LinkTechDetailsBean::class.java)
            ARouter.getInstance()
                .build("/user/activity/technicianDetails")
                .withInt("parameter_tech_id", linkBean.techId)
                .navigation(this)
        } catch (e : Exception){
            showError("技师信息获取失败")
        }
    }

    private fun jumpCoupon(){
        ARouter.getInstance()
            .build("/user/activity/coupon")
            .navigation(this)
    }

    private fun jumpMyWallet(){
        ARouter.getInstance()
            .build("/user/activity/myWallet")
            .navigation(this)
    }

    private fun jumpBalance(){
        // The balance page is opened through the activity's own starter instead of a route path.
        MyBalanceActivity.startMyRemainingSum(this)
    }

    private fun jumpAddressManager(){
        ARouter.getInstance()
            .build("/common/activity/addressManage")
            .navigation(this)
    }

    private fun jumpFollow(){
        ARouter.getInstance()
            .build("/user/activity/myFollow")
            .navigation(this)
    }

    private fun jumpEvaluate(){
        ARouter.getInstance()
            .build("/user/activity/myEvaluate")
            .navigation(this)
    }

    private fun jumpFeedback(){
        ARouter.getInstance()
            .build("/user/activity/feedback")
            .navigation(this)
    }

    override fun onMessageReadSuccess() {

    }

    // Shape of linkParam for "orderDetail" links, read by Gson in jumpOrderDetails.
    private data class LinkOrderDetailsBean(val orderNo: String,val bizCode: String?)
    // Shape of linkParam for "techDetail" links, read in jumpTechDetails.
    private data class LinkTechDetailsBean(val techId: Int)
}
