/*
 * Fetches an order's details for the logged-in member, hands the raw bean to the view, and then
 * turns it into a flat list of adapter rows for the order details screen. The row list is built
 * inside an Observable that the emitter methods below fill in a fixed order, and that order is the
 * on-screen order. Grey or white spacer rows (holderType 1) separate the content rows, whose
 * holderType values run from 2 to 10. Once everything is collected, the whole list is passed to
 * the view in one call. An order state update event triggers a silent reload through the same
 * request path.
 */
package com.torlemex.user.ui.order.mvp.presenter

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.user.R
import com.torlemex.user.adapter.OrderDetailsAdapter
import com.torlemex.user.api.OrderDetailsBean
import com.torlemex.user.bus.OrderUpdateStateEventSuccess
import com.torlemex.user.ui.order.mvp.contract.OrderDetailsContract
import com.torlemex.user.ui.order.mvp.model.OrderDetailsModel

import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import org.greenrobot.eventbus.Subscribe

/**
 * 订单详情
 */
class OrderDetailsPresenter :
    BasePresenter<OrderDetailsContract.View, OrderDetailsModel>(),
    OrderDetailsContract.Presenter {
    override fun useEventBus(): Boolean = true

    /**
     * 当前登录用户ID，未登录时为 -1
     */
    private val memberId: Int
        get() {
            // Read from LoginResultHelp on every access, nothing is cached, so httpGetOrderDetails
            // reads the current user both for its guard and for the request.
            val user: LoginResultBean.Member? = LoginResultHelp.getUser()
            return user?.memberId ?: -1
        }

    override fun createModel(): OrderDetailsModel = OrderDetailsModel()

    override fun httpGetOrderDetails(isShowLoading: Boolean) {
        // With no logged-in user, no request is made and the view is not notified, so whatever it
        // shows stays unchanged.
        if (memberId == -1) {
            return
        }
        // Nothing happens if the view or model is null or getOrderDetails returns null; only a
        // non-null request reaches httpResult.
        mView?.let { view ->
            mModel?.let { model ->
                model.getOrderDetails(memberId, view.orderNo)?.let { data ->
                    data.httpResult(view, model, isShowLoading) { httpResult: HttpResult<OrderDetailsBean> ->
                        httpResult.data.let { bean ->
                            mView?.onGetOrderDetailsSuccess(bean)
                            // The view gets the bean before any rows exist, because the row list
                            // arrives later through the Observable below. The bean may be null
                            // here, and each emitter method then falls back to defaults.
                            formatOrderDetailsUiDataList(bean)
                        }
                    }
                }
            }
        }
    }


    /**
     * 整理订单数据为列表方式显示
     */
    private fun formatOrderDetailsUiDataList(bean: OrderDetailsBean?) {
        // The create block runs again on each subscription, and the calls inside it run in
        // sequence on the thread SchedulerUtils.ioToMain picks for subscription. Reordering these
        // calls reorders the screen sections. The final 20dp grey spacer closes the list.
        val orderedList: Observable<OrderDetailsAdapter.Bean> =
            Observable.create { emitter: ObservableEmitter<OrderDetailsAdapter.Bean> ->
                emitterRefusedReason(emitter, bean)
                emitterApplyPlusOrder(emitter, bean)
                emitterUserInfo(emitter, bean)
                emitterProjectInfo(emitter, bean)
                emitterMoney(emitter, bean)
                emitterActualPayment(emitter, bean)
                emitterServiceStaff(emitter, bean)
                emitterPlusOrder(emitter, bean)
                emitterOrderInfo(emitter, bean)
                emitter.onNext(
                    getSplitItem(
                        R.dimen.dp_20,
                        R.color.bg_app_color_F1F5F6
                    )
                )
                emitter.onComplete()
            }
        // An exception thrown while building rows ends the stream through onError. For example, a
        // non-numeric createTime makes toLong fail in emitterOrderInfo after all earlier sections
        // have emitted.
        orderedList.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<OrderDetailsAdapter.Bean> {
                // A new list is created in onSubscribe, so each call to
                // formatOrderDetailsUiDataList collects its own rows rather than adding to an
                // earlier result.
                private var dataList: MutableList<OrderDetailsAdapter.Bean>? = null
                override fun onSubscribe(d: Disposable?) {
                    dataList = ArrayList()
                }

                override fun onNext(t: OrderDetailsAdapter.Bean?) {
                    // Null items are dropped instead of being added as empty rows.
                    t?.let { dataList?.add(it) }
                }

                // With the createTime example above, the view receives every row except the order
                // info block and the final spacer.
                override fun onError(e: Throwable?) {
                    mView?.onOrderDetailsUiDataList(dataList ?: ArrayList())
                }

                override fun onComplete() {
                    // The view gets the whole list only once every section has emitted. If
                    // emission stops with an error, onComplete is not called and onError passes
                    // the rows built so far to the view.
                    mView?.onOrderDetailsUiDataList(dataList ?: ArrayList())
                }
            })
    }

    /**
     * Only the height and the background colour are set, so the adapter can draw this row as
     * nothing but a spacer.
     */
    private fun getSplitItem(@DimenRes spaceHeightRes: Int, @ColorRes bgColor: Int): OrderDetailsAdapter.Bean {
        return OrderDetailsAdapter.Bean(
            holderType = 1,
            spaceHeightRes = spaceHeightRes,
            spaceBgColor = bgColor
        )
    }

    /**
     * 拒绝原因
     */
    private fun emitterRefusedReason(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // Only state 8 shows the refusal reason. It goes first in the list, followed by a 10dp
        // grey spacer.
        if (bean != null && bean.state == 8) {
            val data = OrderDetailsAdapter.RefusedReasonBean(bean.disagreeReason)
            emitter.onNext(OrderDetailsAdapter.Bean(holderType = 8, refusedReasonBean = data))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 申请加钟
     */
    private fun emitterApplyPlusOrder(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // A lastSubOrderState of 0 marks the newest sub-order as an add-on request.
        // emitterPlusOrder drops that same last entry under the same condition, so the request is
        // not listed a second time among the sub-orders.
        val lastSubOrderState = bean?.lastSubOrderState ?: -1
        //申请加钟（最后一个子订单）
        if (bean != null && bean.state == 3 && lastSubOrderState == 0) {
            // If the sub-order list is null or empty, the card still appears, using defaults:
            // createTime 0, an empty name, state -1, price 0 and times 0.
            val subOrderBean = bean.orderSubDetailList?.lastOrNull()
            val data = OrderDetailsAdapter.PlusOrderBean(
                createTime = subOrderBean?.createTime ?: 0,
                name = subOrderBean?.name ?: "",
                state = subOrderBean?.state ?: -1,
                price = subOrderBean?.orderFee ?: 0,
                plusOrderTimes = subOrderBean?.times ?: 0
            )
            emitter.onNext(OrderDetailsAdapter.Bean(holderType = 9, plusOrderBean = data))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 顾客信息
     */
    private fun emitterUserInfo(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        val headImage = bean?.memberHeadImage ?: ""
        val memberName = bean?.memberName ?: ""
        val userPhone = bean?.phone ?: ""
        // String templates render a null field as the text null, so a null bean gives the address
        // "null null null".
        val userAddress = "${bean?.cityName} ${bean?.districtName} ${bean?.addrDetail}"
        val data = OrderDetailsAdapter.UserInfoBean(headImage, memberName, userPhone, userAddress)
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 2, userInfoBean = data))
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
    }

    /**
     * 项目信息
     */
    private fun emitterProjectInfo(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // Starts the white block that emitterMoney and emitterActualPayment continue with white
        // spacers of 12.5dp, 5.5dp, 14.5dp and 17dp.
        emitter.onNext(getSplitItem(R.dimen.dp_16_dot_5, android.R.color.white))
        val serviceTimes = StringBuilder().apply {
            // StringBuilder.append writes null as the text null, so a missing times value shows as
            // "服务时长：null分钟".
            append("服务时长：").append(bean?.times).append("分钟").append(" ").append(bean?.description)
        }.toString()

        val nickName = bean?.nickName ?: ""
        val businessName = bean?.businessName ?: ""
        // businessName is used only when nickName is null or empty, the same rule
        // emitterServiceStaff applies to the technician name.
        val shopName = nickName.ifEmpty { businessName }
        val data = OrderDetailsAdapter.ProjectInfoBean(
            shopName,
            bean?.distance ?: 0.0,
            bean?.photoPath ?: "",
            bean?.projectName ?: "",
            bean?.skuName ?: "",
            bean?.num ?: 1,
            serviceTimes,
            bean?.price ?: 0,
            discountColor = R.color.color_text_999999
        )
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 3, projectInfoBean = data))
    }

    /**
     * 活动信息
     */
    private fun emitterActivityDiscount(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // Any parse failure is caught and ignored, so malformed extJson only leaves out the
        // activity row while the rest of the money section still emits.
        try {
            val extJson = bean?.extJson ?: ""
            if (extJson.isEmpty()) return
            val extBean = GsonUtils.stringToJson(extJson, OrderDetailsBean.ExtJsonBean::class.java)
            val projectPrice = bean?.price ?: 0
            val couponFee = bean?.orderFee ?: 0
            // The row appears when rate or cutAmount is anything other than -1. A fullAmount on
            // its own does not trigger it.
            if ((extBean.rate ?: -1) != -1 || (extBean.rate ?: -1) != -1 || (extBean.cutAmount ?: -1) != -1) {
                // The last argument is price minus orderFee. For example, price 200 and orderFee
                // 150 pass 50.
                val data = OrderDetailsAdapter.ActivityDiscountBean(
                    extBean.cutAmount ?: -1, extBean.fullAmount ?: -1, extBean.rate ?: -1,
                    (projectPrice - couponFee) //实付多出来的那部分钱
                )
                emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
                emitter.onNext(OrderDetailsAdapter.Bean(holderType = 10, activityDiscountBean = data))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 商品信息：合计/优惠券
     */
    private fun emitterMoney(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // orderFee is shown under the goods-total label. The coupon row further down shows
        // couponFee and falls back to the text "暂未使用优惠券".
        val commodityMoneyTotal = OrderDetailsAdapter.CommodityMoneyBean("商品合计", bean?.orderFee ?: 0)
        emitter.onNext(getSplitItem(R.dimen.dp_12_dot_5, android.R.color.white))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 4, commodityMoneyBean = commodityMoneyTotal))

        //活动优惠
        emitterActivityDiscount(emitter, bean)

        //交通费
        val trafficMoneyTotal = OrderDetailsAdapter.CommodityMoneyBean("交通费", bean?.trafficFee ?: 0)
        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 4, commodityMoneyBean = trafficMoneyTotal))

        //加钟加价
        bean?.orderSubDetailList?.forEach {
            // Every sub-order gets an add-on price row here, including a pending request that
            // emitterPlusOrder leaves out of its own list.
            val commodityMoneyBean = OrderDetailsAdapter.CommodityMoneyBean("加钟加价", it.orderFee)
            emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
            emitter.onNext(OrderDetailsAdapter.Bean(holderType = 4, commodityMoneyBean = commodityMoneyBean))
        }

        //优惠券
        val couponMoneyTotal = OrderDetailsAdapter.CommodityMoneyBean("优惠券", bean?.couponFee ?: 0, "暂未使用优惠券", true, true)
        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 4, commodityMoneyBean = couponMoneyTotal))
    }

    /**
     * 实付款
     */
    private fun emitterActualPayment(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        val projectPrice = bean?.price ?: 0
        val projectNum = bean?.num ?: 1
        val trafficPrice = bean?.trafficFee ?: 0
        val couponFee = bean?.couponFee ?: 0
        val payFee = bean?.payFee ?: 0

        // Example: price 100, num 2, trafficFee 20 and couponFee 30 give 190. Sub-order fees are
        // not included. This estimate is used only while state is 0, and a negative result such as
        // -80 is shown as 1. Every other state shows payFee as returned.
        val mayPayFee = projectPrice * projectNum + trafficPrice - couponFee
        val data = OrderDetailsAdapter.ActualPaymentBean(payFee = if (bean?.state == 0) (if (mayPayFee < 0) 1 else mayPayFee) else payFee, orderState = bean?.state ?: -1)
        emitter.onNext(getSplitItem(R.dimen.dp_14_dot_5, android.R.color.white))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 5, actualPaymentBean = data))

        //分割边界线
        emitter.onNext(getSplitItem(R.dimen.dp_17, android.R.color.white))
    }

    /**
     * 服务技师
     */
    private fun emitterServiceStaff(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // A missing date or time shows as the text null within this string.
        val serviceTime = "${bean?.serviceDate} ${bean?.serviceTime}"
        val nickName = bean?.nickName ?: ""
        val businessName = bean?.businessName ?: ""
        val name = nickName.ifEmpty { businessName } //优先使用技师昵称
        val headImg = bean?.techHeadImage ?: ""
        val data = OrderDetailsAdapter.ServiceStaffBean(serviceTime, name, headImg)
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 6, serviceStaffBean = data))
    }

    /**
     * 加钟信息
     */
    private fun emitterPlusOrder(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        val lastSubOrderState = bean?.lastSubOrderState ?: -1
        // The entries are copied into a new ArrayList, so the removal below leaves
        // bean.orderSubDetailList untouched.
        val detailList = ArrayList<OrderDetailsBean.OrderSubBean>().apply {
            bean?.orderSubDetailList?.let {
                addAll(it)
            }
        }
        //没有加钟子订单
        if (detailList.isEmpty()) return

        //申请加钟不在这里显示，去除最后一个
        if (bean?.state == 3 && lastSubOrderState == 0) {
            //删除最后一个，如果只有一个删除完成后列表为空就不会再执行了
            detailList.removeAt(detailList.size - 1)
        }

        //显示加钟的item
        detailList.forEach { subOrderBean ->
            val data = OrderDetailsAdapter.PlusOrderBean(
                createTime = subOrderBean.createTime,
                name = subOrderBean.name,
                state = subOrderBean.state,
                price = subOrderBean.orderFee,
                plusOrderTimes = subOrderBean.times,
            )
            // Each sub-order becomes a 10dp grey spacer plus a holderType 9 card. With three
            // sub-orders and a pending request in state 3, two cards are emitted.
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            emitter.onNext(OrderDetailsAdapter.Bean(holderType = 9, plusOrderBean = data))
        }
    }

    /**
     * 订单信息
     */
    private fun emitterOrderInfo(emitter: Emitter<OrderDetailsAdapter.Bean>, bean: OrderDetailsBean?) {
        // createTime is read as seconds and multiplied by 1000 for TimeUtils. A missing value
        // leaves timestamp at 0, so TimeUtils receives 0 and the row shows whatever it formats for
        // that.
        var timestamp: Long = 0
        val createTime = bean?.createTime
        if (bean != null && !createTime.isNullOrEmpty())
            timestamp = createTime.toLong()

        val orderNo = bean?.orderNo ?: ""
        val payTime = TimeUtils.getDateTimerToString(timestamp * 1000)
        val remark = bean?.remark ?: ""
        val data = OrderDetailsAdapter.OrderInfoBean(orderNo, payTime, remark)
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        emitter.onNext(OrderDetailsAdapter.Bean(holderType = 7, orderInfoBean = data))
    }

    /**
     * 接收订单状态更新事件
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        //更新订单数据为最新数据
        httpGetOrderDetails(false)
    }
}
