/*
 * Turns one OrderDetailsBean into the ordered flat list of OrderWashDetailsBean rows for an
 * order's wash details screen. formatOrderNormalDetailsUiDataList runs the private emitter methods
 * in a fixed order inside an Observable. Each emitter pushes content rows plus the split rows that
 * space them. The rows are then collected and handed to a callback. Split rows carry a height
 * dimension and a color instead of order data. clickEmitterSaveImage builds the save-image section
 * as a plain list outside the stream. Every method accepts a null bean and then emits only rows
 * that need no order fields.
 */
package com.torlemex.common.ui.order

import androidx.annotation.DimenRes

import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.rx.SchedulerUtils
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.R

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object OrderWashDetailsUiHelp {

    /**
     * Row-kind codes passed as the first argument of each OrderWashDetailsBean built here; each
     * value from 1 to 13 is used once, so a new kind needs an unused number.
     */
    const val item_type_split = 1
    const val item_type_address_info = 2
    const val item_type_sku_info = 3
    const val item_type_money = 4
    const val item_type_business_info = 5
    const val item_type_order_info_title = 6
    const val item_type_order_info_label = 7
    const val item_type_order_info_copy = 8
    const val item_type_save_image = 9
    const val item_type_qc_image = 10
    const val item_type_in_service_image = 11
    const val item_type_delivery_image = 12
    const val item_type_factory_exception = 13

    /**
     * Builds the rows through a stream and delivers them once through listener; nothing is
     * returned, and the callback fires only when the stream completes.
     */
    fun formatOrderNormalDetailsUiDataList(
        bean: OrderDetailsBean?,
        listener: (MutableList<OrderWashDetailsBean>) -> Unit
    ) {
        // The call order below is the on-screen order: factory exception, address, goods, money,
        // business, order info, then delivery, in-service, QC and save images, ending with the
        // dp_77 bottom spacer.
        Observable.create<OrderWashDetailsBean> { e ->
            //构建数据
            emitterFactoryException(e, bean)
            emitterAddressInfo(e, bean)
            emitterSkuInfo(e, bean)
            emitterMoney(e, bean)
            emitterBusinessInfo(e, bean)
            emitterOrderInfo(e, bean)
            emitterDeliveryImage(e, bean)
            emitterInServiceImage(e, bean)
            emitterQcImage(e, bean)
            emitterSaveImage(e, bean)
            //添加底部留白
            e.onNext(getSplitItem(R.dimen.dp_77, R.color.bg_app_color_F1F5F6))
            //发送数据完成
            e.onComplete()
        }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<OrderWashDetailsBean?> {
                //数据
                private var dataList: MutableList<OrderWashDetailsBean>? = null

                // The list is created fresh for each subscription, so rows from an earlier call
                // never carry over into a later one.
                override fun onSubscribe(d: Disposable?) {
                    //初始化数据
                    dataList = ArrayList()
                }

                // Null rows are skipped, and the null-safe add relies on onSubscribe having
                // created the list first.
                override fun onNext(washDetailsBean: OrderWashDetailsBean?) {
                    washDetailsBean?.let { dataList?.add(it) }
                }

                override fun onError(e: Throwable?) {
                }

                // Falls back to an empty list if dataList was never created, so listener always
                // receives a non-null list on completion.
                override fun onComplete() {
                    //发送数据
                    listener.invoke(dataList ?: mutableListOf())
                }
            })
    }

    // ============================================================================

    fun clickEmitterSaveImage(bean: OrderDetailsBean?): MutableList<OrderWashDetailsBean> {
        // Returns an empty list when the order state is 0; otherwise exactly two rows, a grey
        // dp_10 split and then the save-image row.
        val list = mutableListOf<OrderWashDetailsBean>()
        // A null bean also passes this check, since null != 0, giving both rows with a null bean
        // attached.
        if (bean?.state != 0) {
            //添加分割线
            list.add(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            list.add(OrderWashDetailsBean(item_type_save_image, bean))
        }

        return list
    }

    // ============================================================================

    private fun getSplitItem(@DimenRes height: Int, color: Int): OrderWashDetailsBean {
        // Only type, height and color are set; the three nulls leave the order data empty, so
        // split rows never depend on the bean.
        return OrderWashDetailsBean(item_type_split, null, null, null, height, color)
    }

    // ============================================================================

    /**
     * 工厂异常
     */
    private fun emitterFactoryException(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Emits the exception row and a following split only for exception states 101 and 201; any
        // other value, or a null bean or exception object, emits nothing.
        when (bean?.orderFactoryExceptionBean?.exceptionState) {
            101, 201 -> {
                emitter.onNext(OrderWashDetailsBean(item_type_factory_exception, bean))
                //添加分割线
                emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            }
        }
    }

    /**
     * 地址信息
     */
    private fun emitterAddressInfo(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Emitted unconditionally, so even a null bean yields an address row followed by a grey
        // dp_10 split.
        emitter.onNext(OrderWashDetailsBean(item_type_address_info, bean))
        //添加分割线
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
    }

    /**
     * Sku信息
     */
    private fun emitterSkuInfo(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // The leading white dp_13 spacer is sent even when the goods list is null or empty.
        emitter.onNext(getSplitItem(R.dimen.dp_13, android.R.color.white))
        // One goods row per entry, each followed by a white dp_10 spacer; three goods give six
        // rows after the leading spacer.
        bean?.memberOrderWashGoods?.forEach {
            emitter.onNext(
                OrderWashDetailsBean(item_type_sku_info, bean, memberOrderWashGoods = it)
            )
            emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
        }
    }

    /**
     * 金额
     */
    private fun emitterMoney(emitter: ObservableEmitter<OrderWashDetailsBean>, bean: OrderDetailsBean?) {
        // The money row is framed by white dp_7 above and dp_22 below, then closed by the grey
        // dp_10 separator, four rows in total.
        emitter.onNext(getSplitItem(R.dimen.dp_7, android.R.color.white))
        emitter.onNext(OrderWashDetailsBean(item_type_money, bean))
        emitter.onNext(getSplitItem(R.dimen.dp_22, android.R.color.white))
        //添加分割
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
    }

    /**
     * 商家信息
     */
    private fun emitterBusinessInfo(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        emitter.onNext(OrderWashDetailsBean(item_type_business_info, bean))
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
    }

    /**
     * 订单信息
     */
    private fun emitterOrderInfo(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // The title row carries no bean; every following label is optional, and each time row
        // appears only if its value is positive.
        emitter.onNext(OrderWashDetailsBean(item_type_order_info_title))
        //是否存在备注
        if (!bean?.remark.isNullOrEmpty()) {
            // The remark label appears only when the remark is non-null and non-empty, preceded by
            // a white dp_15 spacer.
            emitter.onNext(getSplitItem(R.dimen.dp_15, android.R.color.white))
            emitter.onNext(
                OrderWashDetailsBean(
                    item_type_order_info_label,
                    orderInfoLabelBean = OrderWashDetailsBean.OrderInfoLabel("订单备注:", bean?.remark)
                )
            )
        }
        // The copy row gets the bean and is always emitted, between the remark and the time
        // labels.
        emitter.onNext(OrderWashDetailsBean(item_type_order_info_copy, bean))
        // Missing times become 0 and are then skipped by the > 0 test; shown values are multiplied
        // by 1000 before formatting, so 5 becomes 5000.
        val createTime = bean?.createTime ?: 0L
        // Unlike the later time rows, creation time has no spacer before it, so it sits directly
        // under the copy row.
        if (createTime > 0) {
            emitter.onNext(
                OrderWashDetailsBean(
                    item_type_order_info_label,
                    orderInfoLabelBean = OrderWashDetailsBean.OrderInfoLabel(
                        "创建时间:",
                        TimeUtils.getDateTimerToString(createTime * 1000)
                    )
                )
            )
        }
        val payTime = bean?.payTime ?: 0L
        if (payTime > 0) {
            // Each later time row is preceded by a white dp_7 spacer, so only the times that are
            // shown add spacing.
            emitter.onNext(getSplitItem(R.dimen.dp_7, android.R.color.white))
            emitter.onNext(
                OrderWashDetailsBean(
                    item_type_order_info_label,
                    orderInfoLabelBean = OrderWashDetailsBean.OrderInfoLabel(
                        "付款时间:",
                        TimeUtils.getDateTimerToString(payTime * 1000)
                    )
                )
            )
        }
        val pickupTime = bean?.pickupTime ?: 0L
        if (pickupTime > 0) {
            emitter.onNext(getSplitItem(R.dimen.dp_7, android.R.color.white))
            emitter.onNext(
                OrderWashDetailsBean(
                    item_type_order_info_label,
                    orderInfoLabelBean = OrderWashDetailsBean.OrderInfoLabel(
                        "取件时间:",
                        TimeUtils.getDateTimerToString(pickupTime * 1000)
                    )
                )
            )
        }
        val deliveryTime = bean?.deliveryTime ?: 0L
        if (deliveryTime > 0) {
            emitter.onNext(getSplitItem(R.dimen.dp_7, android.R.color.white))
            emitter.onNext(
                OrderWashDetailsBean(
                    item_type_order_info_label,
                    orderInfoLabelBean = OrderWashDetailsBean.OrderInfoLabel(
                        "送达时间:",
                        TimeUtils.getDateTimerToString(deliveryTime * 1000)
                    )
                )
            )
        }
        // The closing white dp_17 spacer is emitted whatever labels were shown.
        emitter.onNext(getSplitItem(R.dimen.dp_17, android.R.color.white))
    }

    /**
     * 交付图片
     */
    private fun emitterDeliveryImage(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Skipped for state 0; a null bean passes this test but then stops at the null-safe chain
        // below.
        if (bean?.state != 0) {
            // photoList is split on commas and empty pieces are dropped, so "a,,b" counts two
            // images and "," counts none, in which case nothing is emitted.
            bean?.getDeliveryImageOrderStateBean()?.getImageExtJson()
                ?.photoList?.split(",")?.let { list ->
                    val photoList= mutableListOf<String>()
                    //判断图片是否有效
                    list.forEach {
                        if (it.isNotEmpty()){
                            photoList.add(it)
                        }
                    }
                    //是否已经有图片
                    if (photoList.isEmpty()) return@let
                    //添加分割
                    emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
                    // The filtered photoList is used only for the emptiness check; the row is
                    // given the whole bean, not the filtered list.
                    emitter.onNext(OrderWashDetailsBean(item_type_delivery_image, bean))
                }
        }
    }

    /**
     * 质检图片
     */
    private fun emitterQcImage(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Same rules as the delivery images: state 0 skips, and only a photoList with a non-empty
        // comma-separated entry emits a grey split and the QC row.
        if (bean?.state != 0) {
            bean?.getQcImageOrderStateBean()?.getImageExtJson()
                ?.photoList?.split(",")?.let { list ->
                    val photoList= mutableListOf<String>()
                    //判断图片是否有效
                    list.forEach {
                        if (it.isNotEmpty()){
                            photoList.add(it)
                        }
                    }
                    //是否已经有图片
                    if (photoList.isEmpty()) return@let
                    //添加分割
                    emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
                    emitter.onNext(OrderWashDetailsBean(item_type_qc_image, bean))
                }
        }
    }

    /**
     * 在服务图片
     */
    private fun emitterInServiceImage(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Same filtering as the other image sections, here emitting the in-service row.
        if (bean?.state != 0) {
            bean?.getInServiceImageOrderStateBean()?.getImageExtJson()
                ?.photoList?.split(",")?.let { list ->
                    val photoList= mutableListOf<String>()
                    //判断图片是否有效
                    list.forEach {
                        if (it.isNotEmpty()){
                            photoList.add(it)
                        }
                    }
                    //是否已经有图片
                    if (photoList.isEmpty()) return@let
                    //添加分割
                    emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
                    emitter.onNext(OrderWashDetailsBean(item_type_in_service_image, bean))
                }
        }
    }

    /**
     * 签收图片
     */
    private fun emitterSaveImage(
        emitter: ObservableEmitter<OrderWashDetailsBean>,
        bean: OrderDetailsBean?
    ) {
        // Unlike the other image sections, this neither checks state nor splits the string; any
        // non-blank photoList, even ",", emits the split and the save-image row.
        if (bean?.getSaveImageOrderStateBean()?.getImageExtJson()?.photoList.isNullOrBlank()) return
        emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        emitter.onNext(OrderWashDetailsBean(item_type_save_image, bean))
    }
}
