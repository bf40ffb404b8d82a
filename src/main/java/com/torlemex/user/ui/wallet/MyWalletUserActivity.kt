/*
 * Runs a wallet screen that shows the balance and tops it up through Alipay or WeChat Pay. The
 * user picks a preset tier or types a custom amount, then picks a payment method. The main
 * presenter handles top-up, and two more presenters fetch the wallet and the tier list; this
 * activity creates, attaches and detaches those two itself. The flow is: wallet request, then on
 * its success the tier request, then on the button the top-up request. The current selection is
 * read back through orderFee, discountFee and payMethod. Payment results come back through an
 * EventBus event for WeChat and through a background thread and mHandler for Alipay.
 */
package com.torlemex.user.ui.wallet

import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.api.TopUpWxPayBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.mvp.contract.MyWalletContract
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import com.torlemex.common.api.mvp.presenter.MyWalletPresenter
import com.torlemex.common.api.mvp.presenter.TopUpGiveListPresenter
import com.torlemex.common.decoration.GridSpacingItemDecoration
import com.torlemex.common.event.WithdrawEventSuccess
import com.torlemex.common.event.WxPaySuccess
import com.torlemex.common.ui.pay.adapter.ChoosePayAdapter
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WXUtil
import com.torlemex.user.R
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletUserContract
import com.torlemex.user.ui.wallet.mvp.presenter.MyWalletUserPresenter
import com.jaeger.library.StatusBarUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * ARouter opens this activity by this path.
 */
@Route(path = "/user/activity/myWallet")
class MyWalletUserActivity :
    BaseMvpActivity<MyWalletUserContract.View, MyWalletUserPresenter>(),
    MyWalletUserContract.View,
    MyWalletContract.View,
    TopUpGiveListContract.View {

    /**
     * Tier selection is not kept as an index here; it lives in each item's isSelect flag and is
     * found by scanning.
     */
    private lateinit var mAdapter: RvAdapter
    private lateinit var mPayAdapter: ChoosePayAdapter

    /**
     * Nullable because they are built in createPresenter and cleared in onDestroy; every call uses
     * ?. so a late callback after destroy does nothing.
     */
    private var mMyWalletPresenter: MyWalletPresenter? = null
    private var mTopUpGiveListPresenter: TopUpGiveListPresenter? = null


    /**
     * 最近一次请求到的钱包信息
     */
    private var _myWalletBean: MyWalletBean? = null


    /**
     * onTouch时隐藏/关闭 软键盘
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Activity.onTouchEvent only receives touches no child view consumed, so tapping empty
        // space dismisses the keyboard.
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }


    override fun afterLayoutRes(): Int = R.layout.activity_my_wallet


    override fun setStatusBarColor() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
    }

    override fun afterLayout() {
        super.afterLayout()

        /** 绑定View */
        mTopUpGiveListPresenter?.attachView(this)
        // Both secondary presenters deliver results through this activity's View callbacks, so
        // they must be attached before their requests in createLater fire.
        mMyWalletPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each presenter is detached and then nulled, so later ?. calls become no-ops.
        mTopUpGiveListPresenter?.detachView()
        mTopUpGiveListPresenter = null

        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }

    /**
     * Besides returning the main presenter, this builds the two secondary presenters as a side
     * effect.
     */
    override fun createPresenter(): MyWalletUserPresenter {

        mTopUpGiveListPresenter = TopUpGiveListPresenter()
        mMyWalletPresenter = MyWalletPresenter()

        return MyWalletUserPresenter()
    }

    override fun createLater() {

        this.setToolbarNavigationTitle(
            toolbar_my_wallet,
            "我的钱包",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )



        // Order matters: initEvent sets listeners on mAdapter and mPayAdapter, which are lateinit
        // and only assigned in initRecyclerView.
        initRecyclerView()

        initEvent()

        // Sets the placeholder balance and fills the payment method list.
        setupDefault()

        /** 等Toolbar 显示之后 再去请求我的钱包 然后去请求要显示的充值等级 */
        toolbar_my_wallet.post {
            // Starts the chain: once the wallet arrives, getMyWalletSuccess requests the tier
            // list.
            mMyWalletPresenter?.httpGetMyWallet()
        }

        /** 埋点: 我的钱包 */
        UMUtils.postUmCustomEvent(this, "Wallet")

    }

    /**
     * (实际)支付的费用 单位: 分
     */
    override val orderFee: Int get() = getInputFee()

    /**
     * 优惠的费用 单位: 分
     */
    override val discountFee: Int get() {

        // With no tier selected the discount is 0; otherwise it is that tier's giveFee in cents. A
        // custom typed amount never gets a discount.
        var preferentialFee = 0

        val selectPosition = mAdapter.getSelectPosition()

        if (selectPosition == -1) {
            preferentialFee = 0
        } else {
            preferentialFee = mAdapter.getItem(position = selectPosition).giveFee
        }


        return preferentialFee
    }

    /**
     * 选择的支付方式, 见[ChoosePayAdapter]
     */
    override val payMethod: Int get() {
        // Returns 1 for Alipay or 2 for WeChat, the payType values set in makeChoosePayDataList,
        // or -1 when nothing is selected.
        val bean = mPayAdapter.getSelectBean()
        return bean?.payType ?: -1
    }

    override fun onWeChatTopUpSuccess(bean: TopUpWxPayBean?) {
        // A null bean is ignored inside wxPay.
        wxPay(bean)
    }


    override fun onAliPayTopUpSuccess(data: String?) {
        // Null becomes "", which aliPay treats as nothing to pay.
        aliPay(data ?: "")
    }


    override fun getMyWalletSuccess(bean: MyWalletBean?) {

        // The bean is stored even when it is null.
        _myWalletBean = bean

        /** 等Toolbar 显示之后 再去请求要显示的充值等级 */
        toolbar_my_wallet.post {
            // The tier list is requested whether or not the bean is null, so a failed wallet parse
            // still shows the tiers.
            mTopUpGiveListPresenter?.httpGetTopUpGiveList()
        }


        if (bean == null)
            return


        /** 余额(单位: 分) */
        val walletAmount = bean.walletAmount
        // walletAmount is in cents; ValueUtil converts it for display and the unit suffix is
        // appended.
        val balance = ValueUtil.money_points_transition(walletAmount) + "元"
        tv_my_wallet_remaining_sum.text = balance
    }

    override fun onGetTopUpGiveListSuccess(list: List<TopUpGiveListBean>?) {

        // Copies into a new list so the adapter diffs against a fresh instance; a null list yields
        // an empty one, which clears all tiers.
        val newDataList = mutableListOf<TopUpGiveListBean>()
        list?.forEach {
            newDataList.add(it)
        }

        mAdapter.setDiffNewData(newDataList)
    }


    private fun initRecyclerView() {

        /** 充值等级 */
        mAdapter = RvAdapter()
        rv_my_wallet_top_up.run {

            // Two columns. The spacing decoration is given the same span count, 2, and a 10dp gap.
            val mLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            val mItemDecoration = GridSpacingItemDecoration(
                2,
                resources.getDimension(R.dimen.dp_10).toInt(),
                false
            )

            isNestedScrollingEnabled = false
            layoutManager = mLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mAdapter
        }

        /** 支付方式 */
        mPayAdapter = ChoosePayAdapter()
        rv_my_wallet_choose_pay.run {

            val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            isNestedScrollingEnabled = false
            layoutManager = mLayoutManager
            adapter = mPayAdapter
        }
    }


    /**
     * 得到 输入的总费用
     *
     * @return 单位: 分
     */
    private fun getInputFee(): Int {

        var money = 0

        // The tier wins when one is selected. For example, with no tier selected and "50" typed,
        // the result is 5000 cents.
        val selectPosition = mAdapter.getSelectPosition()

        if (selectPosition == -1) {
            val inputTopUpMoney = et_my_wallet_top_up.text.toString().trim()
            if (inputTopUpMoney.isNotEmpty()) {
                // The value is rounded rather than truncated. For example, "0.29" times 100 is
                // 28.999999999999996; round gives 29 cents, while toInt would give 28. Empty or
                // non-numeric input stays 0.
                money = Math.round((inputTopUpMoney.toDoubleOrNull() ?: 0.0) * 100).toInt()
            }
        } else {
            /** 单位: 分 */
            money = mAdapter.getItem(selectPosition).payFee
        }

        return money
    }


    private fun initEvent() {

        // The toolbar's right button opens the wallet detail screen.
        toolbar_my_wallet?.run {
                setBtnRightText("明细")
                    ?.setBtnRightTextColor( ContextCompat.getColor(this@MyWalletUserActivity, R.color.color_text_333333))
                    ?.setBtnRightClickListener {
                        jumpWalletDetail()
                }
        }

        /** 充值 */
        btn_my_wallet_top_up.setOnClickListener {

            /** 先隐藏软键盘 */
            hideSoftKeyboard()

            val payMethod = this.payMethod
            // Only the payment method is checked here; a zero amount is not rejected at this
            // point.
            if (payMethod == -1) {
                showError("请选择支付方式")
                return@setOnClickListener
            }


            // Posting queues the request on the main thread, so it runs after this click handler
            // returns.
            cl_my_wallet_root?.post {
                mPresenter?.httpTopUpMoney()
            }
        }


        /** 预定好的金额选择 */
        mAdapter.setOnItemClickListener { adapter, view, position ->

            hideSoftKeyboard()

            // Selecting an already selected tier is a no-op, so a second tap does not deselect it.
            mAdapter.setSelectPosition(position)

            /** 清空用户自己输入的值 */
            et_my_wallet_top_up.setText("")
        }


        mPayAdapter.setOnItemClickListener { adapter, view, position ->
            hideSoftKeyboard()

            mPayAdapter.setSelectPosition(position)
        }


        /** 用户输入其他金额 */
        et_my_wallet_top_up.setOnTextWatcherListener {

            if (it != null && it.isNotEmpty()) {
                // Typing any character drops the tier, so getInputFee then reads the typed amount.
                mAdapter.clearSelect()
            }
        }
    }


    private fun setupDefault() {

        /** 余额/剩余金额 默认 */
        tv_my_wallet_remaining_sum.text = "0.00元"

        makeChoosePayDataList()
    }


    private fun makeChoosePayDataList() {

        val dataList = mutableListOf<ChoosePayAdapter.Bean>()

        // The first argument is the payType that payMethod returns: 1 for Alipay, 2 for WeChat.
        dataList.add(
            ChoosePayAdapter.Bean(
                1,
                R.mipmap.iv_pay_type_alipay,
                "支付宝支付"
            )
        )

        dataList.add(
            ChoosePayAdapter.Bean(
                2,
                R.mipmap.iv_pay_type_wechat,
                "微信支付"
            )
        )

        mPayAdapter.setDiffNewData(dataList)
    }


    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, et_my_wallet_top_up)
    }


    private class RvAdapter :
        BaseQuickAdapter<TopUpGiveListBean, BaseViewHolder>(R.layout.grid_item_top_up) {

        /**
         * Items match by giveId. Contents include isSelect, so a change of selection rebinds the
         * cell and updates its colours.
         */
        private val mDiffCallback: DiffUtil.ItemCallback<TopUpGiveListBean> =
            object : DiffUtil.ItemCallback<TopUpGiveListBean>() {
                override fun areItemsTheSame(
                    oldItem: TopUpGiveListBean,
                    newItem: TopUpGiveListBean
                ): Boolean {
                    return oldItem.giveId == newItem.giveId
                }

                override fun areContentsTheSame(
                    oldItem: TopUpGiveListBean,
                    newItem: TopUpGiveListBean
                ): Boolean {
                    return oldItem.name == newItem.name
                            && oldItem.giveFee == newItem.giveFee
                            && oldItem.payFee == newItem.payFee
                            && oldItem.isSelect == newItem.isSelect
                }
            }

        init {
            setDiffCallback(mDiffCallback)
        }

        /**
         * 清除选中状态
         */
        fun clearSelect() {

            // Scans for the selected item and resets only that one, since at most one is selected
            // at a time.
            val lastPosition = getSelectPosition()

            if (lastPosition == -1) {
                /** 没有选中的 或者 选中了 用户手动点击输入 */
                return
            }
            getItem(lastPosition).isSelect = false
            notifyItemChanged(lastPosition)
        }


        fun setSelectPosition(position: Int) {

            val lastPosition = getSelectPosition()
            if (lastPosition == position) {
                return
            }

            /** 处理上一个选中的 */
            if (lastPosition != -1) {
                getItem(lastPosition).isSelect = false
                notifyItemChanged(lastPosition)
            }

            /** 改变当前点击 */
            getItem(position).isSelect = true
            notifyItemChanged(position)
        }


        /**
         * 得到选中的position
         *
         * @return -1, 没有选中的
         */
        fun getSelectPosition(): Int {

            var position = -1

            // For empty data, 0..-1 is an empty range, so this returns -1.
            for (i in 0..(data.size - 1)) {
                val item = getItem(i)
                if (item.isSelect) {
                    position = i
                    break
                }
            }

            return position
        }


        override fun convert(holder: BaseViewHolder, item: TopUpGiveListBean) {

            // A selected cell shows white text on a filled background; an unselected cell shows
            // red text on an outlined background.
            val textStatusColor = if (item.isSelect) {
                android.R.color.white
            } else {
                R.color.color_text_F14849
            }

            val backgroundStatus = if (item.isSelect) {
                R.drawable.bg_f14849_round_5dp
            } else {
                R.drawable.bg_round_5dp_stroke_1dp_f14849
            }

            val view = holder.getView<AppCompatTextView>(R.id.tv_grid_item_top_up)

            view.text = item.name
            view.fastSetTextColor(textStatusColor)
            view.setBackgroundResource(backgroundStatus)
        }

    }

    /**
     * 支付宝支付返回的结果
     *
     * @property resultStatus 结果状态码
     * @property result 返回的结果内容
     * @property memo 失败时的错误原因说明
     */
    data class AliPayResultBean(
        val resultStatus: Int,
        val result: String?,
        val memo: String
    )


    /**
     * Announces success on EventBus as WithdrawEventSuccess, then closes the screen.
     */
    private fun topUpSuccess() {

        showMsg("充值成功")

        EventBus.getDefault().post(WithdrawEventSuccess())

        finish()
    }

    private fun jumpWalletDetail() {
        WalletDetailActivity.startWalletDetail(this)
    }
    /**
     * Opting in to EventBus lets onWxPayEventSuccess receive WxPaySuccess events.
     */
    override fun useEventBus(): Boolean {
        return true
    }


    //region WxPay


    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {

        // Codes other than cancel and OK fall through with no message.
        when (w.code) {

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                showError("已取消")
            }

            BaseResp.ErrCode.ERR_OK -> {
                topUpSuccess()
            }


        }


    }

    private fun wxPay(data: TopUpWxPayBean?) {

        if (data == null) {
            return
        }


        // This only launches WeChat Pay; the outcome is handled when a WxPaySuccess event arrives.
        WXUtil.getInstance().run {

            weChatPay(
                this@MyWalletUserActivity,
                data.appid,
                data.packageStr,
                data.partnerid,
                data.prepayid,
                data.sign,
                data.timestamp,
                data.noncestr
            )
        }
    }

    //endregion

    //region AliPay

    /**
     * 支付宝API
     */
    private val aliPaySdkPayFlag = 1
    /**
     * Created on the main thread, so it runs on the main looper and carries the Alipay result from
     * the worker thread back to the UI. It acts only on messages tagged aliPaySdkPayFlag.
     */
    private val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == aliPaySdkPayFlag) {
            try {
                LogUtils.e(msg.obj.toString())
                // Two result shapes are accepted: a JSON string parsed into AliPayResultBean, with
                // resultStatus compared as Int, or a map read by key, with resultStatus compared
                // as a string.
                if (msg.obj is String) {

                    val result = msg.obj as String
                    // An empty string is consumed with no message.
                    if (result.isEmpty()) {
                        return@Callback true
                    }

                    //同步返回需要验证的信息
                    val resultStatus = GsonUtils.stringToJson(result, AliPayResultBean::class.java)

                    // 9000 is treated as success and 6001 as cancel; any other code shows the memo
                    // text.
                    when (resultStatus.resultStatus) {
                        9000 -> {
                            /** 支付成功 */
                            topUpSuccess()
                        }

                        6001 -> showError( "已取消")
                        else -> showError(resultStatus.memo)
                    }
                } else if (msg.obj is HashMap<*, *>) {
                    // The map's keys are read as "resultStatus" and "memo"; toString turns a
                    // missing key into "null", which falls to the else branch.
                    val map = msg.obj as HashMap<String, Any>
                    val resultStatus = map["resultStatus"].toString()

                    when (resultStatus) {
                        "9000" -> {
                            /** 支付成功 */
                            topUpSuccess()
                        }

                        "6001" -> showError( "已取消")
                        else -> showError(map["memo"].toString())

                    }
                }
            } catch (e: Exception) {

            }
        }
        // Every message is reported as handled, including ones with a different what.
        true
    })

    private fun aliPay(orderInfo: String) {

        // Empty order info sends no request to Alipay.
        if (orderInfo.isEmpty()) {
            return
        }

        val runnable = Runnable {
            // PayTask.payV2 blocks until the user finishes, so it runs on a new thread rather than
            // the main one.
            val alipay = PayTask(this@MyWalletUserActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            // The what tag is what mHandler checks before parsing the result.
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(runnable).start()
    }

    //endregion
}
