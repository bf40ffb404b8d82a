/*
 * Turns one order-details object into a flat, ordered list of typed display rows for a details
 * screen. Each row is an OrderNormalDetailsBean tagged with one of the item_type constants.
 * formatOrderNormalDetailsUiDataList runs the private emitter helpers inside one Observable in a
 * fixed order, so the order of those calls is the order of rows on screen. Spacer rows from
 * getSplitItem separate the sections. The work passes through SchedulerUtils.ioToMain, and the
 * collected list reaches the listener only on completion. A null order gives fallback values of
 * empty strings, zeros or -1, except in the helpers that check a state or return early.
 */
package com.torlemex.common.ui.order

import androidx.annotation.DimenRes
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.R
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

//普通订单详情布局工具类
object OrderNormalDetailsUiHelp {

    //退单原因
    const val item_type_refused_reason = 8

    //加单信息
    const val item_type_plus_order = 9

    //活动优惠
    const val item_type_activity_discount = 10

    //订单信息
    const val item_type_order_info = 7

    //服务人员
    const val item_type_service_staff = 6

    //实付款
    const val item_type_actual_payment = 5

    //金额明细
    const val item_type_money = 4

    //项目信息
    const val item_type_project_info = 3

    //用户信息
    const val item_type_user_info = 2

    //间隔线
    const val item_type_split = 1


    //申请加单:加单时间、加单项目、加单状态、金额、次数

    /**
     * 格式化普通订单详情ui数据
     */
    fun formatOrderNormalDetailsUiDataList(
        bean: OrderDetailsBean?,
        listener: (data:List<OrderNormalDetailsBean>) -> Unit) {

        // The emission order below is the row order. Each helper pushes its own leading or
        // trailing spacers, so moving a call also moves its spacing.
        Observable.create<OrderNormalDetailsBean> { emitter ->
            //退单原因
            emitterRefusedReason(emitter,bean)

            //申请加单
            emitterApplyPlusOrder(emitter,bean)

            //用户信息
            emitterUserInfo(emitter,bean)

            //项目信息
            emitterProjectInfo(emitter,bean)

            //金额明细
            emitterMoney(emitter,bean)

            //实付款
            emitterActualPayment(emitter,bean)

            //服务人员
            emitterServiceStaff(emitter,bean)

            //加单
            emitterPlusOrder(emitter,bean)

            //订单信息
            emitterOrderInfo(emitter,bean)

            //最后间隔
            emitter.onNext(getSplitItem(R.dimen.dp_20, R.color.bg_app_color_F1F5F6))
            // Completion is what hands the list to the listener; without onComplete the callback
            // would never run.
            emitter.onComplete()
        }.compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<OrderNormalDetailsBean>{
                // Accumulates the rows for one subscription. It is created in onSubscribe, so each
                // call starts from an empty list.
                private var data: MutableList<OrderNormalDetailsBean>? = null

                override fun onSubscribe(d: Disposable?) {
                    data = mutableListOf()
                }

                // Null items are dropped rather than stored.
                override fun onNext(t: OrderNormalDetailsBean?) {
                    t?.let { data?.add(it) }
                }

                override fun onError(e: Throwable?) {
                }

                override fun onComplete() {
                    // Falls back to an empty list if data was never created, so the listener
                    // receives a non-null list on completion.
                    listener.invoke(data ?: mutableListOf())
                }

            })
    }

    //分割线
    private fun getSplitItem(@DimenRes _d: Int, color: Int) =
        OrderNormalDetailsBean(item_type_split, splitHeightDimenRes = _d, splitColor = color)


    private fun emitterOrderInfo(emitter: Emitter<OrderNormalDetailsBean>,
                                 orderInfo: OrderDetailsBean?){
        //订单信息
        val orderNum = orderInfo?.orderNo ?: ""//订单编号
        // createTime is treated as seconds and scaled to milliseconds before formatting; a missing
        // time becomes 0.
        val orderTime = TimeUtils.getDateTimerToString((orderInfo?.createTime ?: 0L) * 1000)
        val remark = orderInfo?.remark ?: ""//订单备注
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))

        emitter.onNext(OrderNormalDetailsBean(item_type_order_info, orderInfoBean = OrderNormalDetailsBean.OrderInfoBean(
            orderNum,
            orderTime,
            remark
        )))
    }

    private fun emitterPlusOrder(emitter: Emitter<OrderNormalDetailsBean>,
                                 orderInfo: OrderDetailsBean?){
        //加单信息
        val orderSubState = orderInfo?.lastSubOrderState ?: -1
        val plusOrderLists = mutableListOf<OrderDetailsBean.OrderSubDetail>()
        orderInfo?.orderSubDetailList?.let { plusOrderLists.addAll(it) }

        // With no sub-orders nothing is emitted here, not even a spacer.
        if (plusOrderLists.isEmpty()) return

        //最新一条加单未处理时 排除最新一条
        if (orderSubState == 0) {
            // When the latest sub-order has state 0 it is removed from this section.
            // emitterApplyPlusOrder shows it at the top instead, but only when the order state is
            // 3. For example, three sub-orders with lastSubOrderState 0 yield two rows here.
            plusOrderLists.removeAt(plusOrderLists.size - 1)
        }

        // Each remaining sub-order produces a spacer followed by a plus-order row, in list order.
        plusOrderLists.forEachIndexed { index, plusData ->
            val orderTime = plusData.createTime
            val orderContent = plusData.name ?: ""//服务描述
            val orderPrice = plusData.orderFee
            val status = plusData.state
            val orderNum = plusData.times
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            emitter.onNext(OrderNormalDetailsBean(item_type_plus_order, plusOrderBean = OrderNormalDetailsBean.PlusOrderBean(
                orderTime,
                orderContent,
                orderPrice,
                status,
                orderNum
            )))
        }

    }

    private fun emitterServiceStaff(emitter: Emitter<OrderNormalDetailsBean>,
                                    orderInfo: OrderDetailsBean?){
        //服务人员/预约时间
        val extJson = orderInfo?.getOrderNormalExtJson()
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        // Appointment text joins serviceDate and serviceTime with a space, so if both are missing
        // it is a single space. The staff name uses nickName and falls back to businessName when
        // nickName is null or empty.
        emitter.onNext(OrderNormalDetailsBean(item_type_service_staff, staffBean = OrderNormalDetailsBean.ServiceStaffBean(
            ((extJson?.serviceDate ?: "") +  " ") +
                (extJson?.serviceTime ?: ""),
            (orderInfo?.nickName ?: "").ifEmpty { orderInfo?.businessName ?: "" },
            orderInfo?.techHeadImage ?: "")
        ))
    }

    private fun emitterActualPayment(emitter: Emitter<OrderNormalDetailsBean>,
                                     orderInfo: OrderDetailsBean?){
        //实付款：商品金额+交通费-优惠券
        val goodsItem = orderInfo?.memberOrderWashGoods?.firstOrNull()
        // Only the first goods entry is priced, and a missing quantity counts as 1.
        val goodsSkuPrice = goodsItem?.skuPrice ?: 0
        val goodsNum = goodsItem?.quantity ?: 1
        val traffic = orderInfo?.trafficFee ?: 0//交通费
        val couponPrice = orderInfo?.couponFee ?: 0
        val payFee = orderInfo?.payFee ?: 0
        // Example: skuPrice 5000, quantity 2, traffic 1000 and coupon 3000 give 5000*2+1000-3000 =
        // 8000.
        var actualPrice = goodsSkuPrice * goodsNum + traffic - couponPrice
        // Only for state 0 is the computed price shown, and it is raised to 1 if negative;
        // 1000+0-3000 = -2000 becomes 1. Other states show the order's payFee unchanged.
        if (orderInfo?.state == 0) {
            if (actualPrice < 0) {
                actualPrice = 1
            }
        } else {
            actualPrice = payFee
        }
        // White spacers keep this row visually inside its section, while the grey ones separate
        // sections.
        emitter.onNext(getSplitItem(R.dimen.dp_14_dot_5, android.R.color.white))
        emitter.onNext(OrderNormalDetailsBean(item_type_actual_payment, actualPaymentBean =
        OrderNormalDetailsBean.ActualPaymentBean(actualPrice, orderInfo?.state ?: -1)))
        emitter.onNext(getSplitItem(R.dimen.dp_17, android.R.color.white))
    }

    /**
     * Emits the amount breakdown rows in this order: goods total taken from orderFee, an optional
     * activity discount, the traffic fee, one row per sub-order fee, and finally the coupon.
     */
    private fun emitterMoney(emitter: Emitter<OrderNormalDetailsBean>,
                             orderInfo: OrderDetailsBean?){
        //金额明细
        //商品合计
        val goodsSkuPrice = orderInfo?.orderFee ?: 0
        emitter.onNext(getSplitItem(R.dimen.dp_12_dot_5, android.R.color.white))
        emitter.onNext(OrderNormalDetailsBean(item_type_money, commodityMoneyBean =
        OrderNormalDetailsBean.CommodityMoneyBean("商品合计",goodsSkuPrice)))

        //活动优惠：满减或满折 是否产生优惠 享 什么优惠
        emitterActivityDiscount(emitter,orderInfo)

        //交通费
        val trafficPrice = orderInfo?.trafficFee ?: 0
        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        emitter.onNext(OrderNormalDetailsBean(item_type_money, commodityMoneyBean =
        OrderNormalDetailsBean.CommodityMoneyBean("交通费",trafficPrice)))

        //是否存在加钟、加价产生
        orderInfo?.orderSubDetailList?.let {
            // Every sub-order adds a row here, including a latest one with state 0 that
            // emitterPlusOrder leaves out.
            it.forEachIndexed { index, _bean ->
                val item = _bean
                val moneyValue = item.orderFee
                emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
                emitter.onNext(OrderNormalDetailsBean(item_type_money, commodityMoneyBean =
                OrderNormalDetailsBean.CommodityMoneyBean("加钟加价", moneyValue)))
            }
        }

        //优惠卷
        val couponPrice = orderInfo?.couponFee ?: 0
        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        // The coupon row is flagged both as a deduction and as a coupon, and it carries a hint
        // string.
        emitter.onNext(OrderNormalDetailsBean(item_type_money, commodityMoneyBean =
        OrderNormalDetailsBean.CommodityMoneyBean("优惠券",couponPrice, hint = "暂未使用优惠券",
            isDeduction = true, isCoupon = true)))

    }

    private fun emitterActivityDiscount(emitter: Emitter<OrderNormalDetailsBean>, orderInfo: OrderDetailsBean?){
        val extJson = orderInfo?.getOrderNormalExtJson()
        // No discount row is emitted unless both the order and its parsed ext JSON are present.
        if (orderInfo == null || extJson == null)return

        val goodsItem = orderInfo.memberOrderWashGoods?.firstOrNull()
        val goodsSkuPrice = goodsItem?.skuPrice ?: 0

        // Each of rate, fullAmount and cutAmount uses -1 to mark an absent value.
        val rate = extJson.rate ?: -1//折扣率
        val fullAmount = extJson.fullAmount ?: -1//满减金额
        val cutAmount = extJson.cutAmount ?: -1//减免金额
        val payFee = orderInfo.orderFee
        // Difference between the first goods' skuPrice times quantity and orderFee, for example
        // 10000 - 8000 = 2000.
        val orderPrice = goodsSkuPrice * (goodsItem?.quantity ?: 1) - payFee
        // A row is emitted if rate or cutAmount is present; fullAmount alone is not enough.
        if (rate == -1 && cutAmount == -1) return

        // Inside with(extJson) these names resolve to the local vals, which already hold the -1
        // defaults, so the ?: -1 fallbacks leave the values unchanged.
        with(extJson) {
            emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
            emitter.onNext(OrderNormalDetailsBean(item_type_activity_discount, activityDiscountBean =
            OrderNormalDetailsBean.ActivityDiscountBean(
            cutAmount ?: -1,
            fullAmount ?: -1,
            rate ?: -1,
            orderPrice
        ))
            )
        }

    }

    private fun emitterProjectInfo(emitter: Emitter<OrderNormalDetailsBean>,
                                   orderInfo: OrderDetailsBean?){
        //项目信息
        emitter.onNext(getSplitItem(R.dimen.dp_16_dot_5, android.R.color.white))
        val goodsItem = orderInfo?.memberOrderWashGoods?.firstOrNull()
        val extJson = orderInfo?.getOrderNormalExtJson()
        // Example: times 60 with description X gives 服务时长：60分钟 X; missing times shows 0 and a
        // missing description leaves a trailing space.
        val itemExt =  "服务时长：" +
                "${extJson?.times ?: 0}分钟" +
                " " +
                (goodsItem?.description ?: "")
        // The shop name uses the same fallback as the staff row: nickName, otherwise businessName.
        emitter.onNext(OrderNormalDetailsBean(item_type_project_info, projectInfo =
        OrderNormalDetailsBean.ProjectInfoBean(
            (orderInfo?.nickName ?: "").ifEmpty { orderInfo?.businessName ?: "" },
            orderInfo?.distance ?: 0.0,
            goodsItem?.photoPath ?: "",
            goodsItem?.projectName ?: "",
            goodsItem?.skuName ?: "",
            goodsItem?.quantity ?: 1,
            itemExt,
            goodsItem?.skuPrice ?: 0,
            false, R.color.color_text_999999)
        ))

    }

    /**
     * The address joins city, district and detail with single spaces, so missing parts leave extra
     * spaces in the text.
     */
    private fun emitterUserInfo(emitter: Emitter<OrderNormalDetailsBean>,
                                orderInfo: OrderDetailsBean?){
        //用户信息
        emitter.onNext(OrderNormalDetailsBean(item_type_user_info, userInfoBean =
        OrderNormalDetailsBean.UserInfoBean(
            orderInfo?.memberHeadImage ?: "",
            orderInfo?.memberName ?: "",
            orderInfo?.phone ?: "",
            "${orderInfo?.cityName ?: ""} ${orderInfo?.districtName ?: ""} ${orderInfo?.addrDetail ?: ""}")
        ))

        // Here the spacer follows the row, so it separates the user block from the project info
        // that comes next.
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
    }

    private fun emitterApplyPlusOrder(emitter: Emitter<OrderNormalDetailsBean>,
                                      orderInfo: OrderDetailsBean?){
        //申请加单
        val orderSubState =  orderInfo?.lastSubOrderState ?: -1
        // The pending request appears only when the order state is 3 and the latest sub-order
        // state is 0. It is built from the last sub-order, with missing fields defaulting to 0, an
        // empty string or -1.
        if (orderInfo?.state == 3 && orderSubState == 0) {//处理中
            val lastItem = orderInfo.orderSubDetailList?.lastOrNull()
            emitter.onNext(OrderNormalDetailsBean(item_type_plus_order, plusOrderBean = OrderNormalDetailsBean.PlusOrderBean(
                lastItem?.createTime ?: 0L,
                lastItem?.name ?: "",
                lastItem?.orderFee ?: 0,
                lastItem?.state ?: -1,
                lastItem?.times ?: 0
            )
            ))

            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    private fun emitterRefusedReason(emitter: Emitter<OrderNormalDetailsBean>,
                                     orderInfo: OrderDetailsBean?){
        //退单原因
        if (orderInfo?.state == 8) {
            // This row is emitted only for state 8, and it comes first in the list; a null reason
            // becomes an empty string.
            emitter.onNext(OrderNormalDetailsBean(
                item_type_refused_reason, refusedReasonBean =
                OrderNormalDetailsBean.RefusedReasonBean(orderInfo.disagreeReason ?: "")
            ))

            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }
}
