/*
 * Shows a list of OrderListBean rows through three item providers, picking one per row from its
 * bizCode. Callers register click callbacks on the adapter, and each time a row is bound, convert
 * copies them onto the provider for that row's type. Normal rows get one interface listener, wash
 * rows get eight separate lambdas, and rows with any other code get none. LoadMoreModule adds the
 * library's paging support to the adapter.
 */
package com.torlemex.common.ui.order

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderListBean

/**
 * 订单列表数据适配器
 *
 */
public class OrderListAdapter :
    BaseProviderMultiAdapter<OrderListBean>(), LoadMoreModule {

    /**
     * These values are what getItemType returns, and the library looks up the provider whose
     * itemViewType equals the returned value, so they must stay in step with the normal and wash
     * providers.
     */
    public companion object {
        /**
         * normal，普通业务订单条目类型
         */
        public const val order_list_item_type_normal: Int = 209

        /**
         * wash，洗车业务订单条目类型
         */
        public const val order_list_item_type_wash: Int = 210
    }

    /**
     * Each item type has one shared provider instance, so the listener fields convert writes onto
     * it apply to every row of that type. The error provider answers to type -1, which getItemType
     * returns for unknown codes.
     */
    init {
        addItemProvider(OrderListTypeNormalProvider())
        addItemProvider(OrderListTypeWashProvider())
        addItemProvider(OrderListTypeErrorProvider())
    }

    /**
     * It stays null until the setter is called, and convert passes it on unchanged, null included,
     * to the normal provider on every bind.
     */
    private var mNormalOperationViewClickListener: OnNormalOperationViewClickListener? = null

    /**
     * Setting it does not refresh rows that are already shown; the provider receives the new
     * listener on the next bind of a normal row.
     */
    public fun setOperationViewClickListener(
        listenerNormal: OnNormalOperationViewClickListener,
    ) {
        this.mNormalOperationViewClickListener = listenerNormal
    }

    /**
     * 取消订单【按钮点击】
     */
    private var mOperationClickOrderCancelListener: ((OrderListBean) -> Unit)? = null

    /**
     * 取消订单【按钮点击】
     */
    public fun setOperationClickOrderCancelListener(
        listener: ((OrderListBean) -> Unit),
    ) {
        // Like the other lambda setters, this only stores the value here; the wash provider picks
        // it up when convert next runs for a wash row.
        this.mOperationClickOrderCancelListener = listener
    }

    /**
     * 联系客服——车商家电话【按钮点击】
     */
    private var mOperationClickCallPhoneListener: ((OrderListBean) -> Unit)? = null

    /**
     * 联系客服——车商家电话【按钮点击】
     */
    public fun setOperationClickCallPhoneListener(
        listener: ((OrderListBean) -> Unit),
    ) {
        this.mOperationClickCallPhoneListener = listener
    }

    /**
     * 保存图片到相册【按钮点击】
     */
    private var mOperationClickSaveImageListener: ((OrderListBean) -> Unit)? = null

    /**
     * 保存图片到相册【按钮点击】
     */
    public fun setOperationClickSaveImageListener(
        listener: ((OrderListBean) -> Unit),
    ) {
        this.mOperationClickSaveImageListener = listener
    }

    /**
     * 查看异常详情【按钮点击】
     */
    private var mOperationClickOrderLookExceptionListener: ((OrderListBean) -> Unit)? = null

    /**
     * 查看异常详情【按钮点击】
     */
    public fun setOperationClickOrderLookExceptionListener(
        listener: ((OrderListBean) -> Unit)
    ) {
        this.mOperationClickOrderLookExceptionListener = listener
    }

    /**
     * 支付【按钮点击】
     */
    private var mOperationClickOrderPayListener: ((OrderListBean) -> Unit)? = null

    /**
     * 支付【按钮点击】
     */
    public fun setOperationClickOrderPayListener(
        listener: ((OrderListBean) -> Unit)
    ) {
        this.mOperationClickOrderPayListener = listener
    }

    /**
     * 确认异常完成【按钮点击】
     */
    private var mOperationClickOrderConfirmExceptionListener: ((OrderListBean) -> Unit)? = null

    /**
     * 确认异常完成【按钮点击】
     */
    public fun setOperationClickOrderConfirmExceptionListener(
        listener: ((OrderListBean) -> Unit)
    ) {
        this.mOperationClickOrderConfirmExceptionListener = listener
    }

    /**
     * 确认收货【按钮点击】
     */
    private var mOperationClickOrderConfirmReceiveListener: ((OrderListBean) -> Unit)? = null

    /**
     * 确认收货【按钮点击】
     */
    public fun setOperationClickOrderConfirmReceiveListener(
        listener: ((OrderListBean) -> Unit)
    ) {
        this.mOperationClickOrderConfirmReceiveListener = listener
    }

    /**
     * 评价【按钮点击】
     */
    private var mOperationClickOrderEvaluateListener: ((OrderListBean) -> Unit)? = null

    /**
     * 评价【按钮点击】
     */
    public fun setOperationClickOrderEvaluateListener(
        listener: ((OrderListBean) -> Unit)
    ) {
        this.mOperationClickOrderEvaluateListener = listener
    }

    /**
     * The match is exact and case-sensitive: "NORMAL" gives 209, "WASH" gives 210, and "wash", an
     * empty string or null gives -1, which routes the row to the error layout.
     */
    override fun getItemType(data: List<OrderListBean>, position: Int): Int {
        // 业务维度(NORMAL,普通业务,WASH,洗车业务)
        return when (data[position].bizCode) {
            "NORMAL" -> order_list_item_type_normal
            "WASH" -> order_list_item_type_wash
            else -> -1
        }
    }

    /**
     * super.convert lets the library hand the row to the matching provider's convert. The listener
     * fields are written only after that call, so the row has already been bound when they are
     * set.
     */
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        super.convert(holder, item)
        // The casts hold because the providers registered in init are the only ones for types 209
        // and 210. Error rows of type -1 fall to else and receive no listeners.
        when (holder.itemViewType) {
            order_list_item_type_normal -> {
                (this.getItemProvider(holder.itemViewType) as OrderListTypeNormalProvider).setOperationViewClickListener(
                    this.mNormalOperationViewClickListener
                )
            }
            // All eight lambdas are copied across, nulls included, so a setter that was never
            // called leaves the matching field on the wash provider null.
            order_list_item_type_wash -> {
                (this.getItemProvider(holder.itemViewType) as OrderListTypeWashProvider).apply {
                    // 联系客服——车商家电话【按钮点击】
                    this.mOperationClickCallPhoneListener =
                        this@OrderListAdapter.mOperationClickCallPhoneListener
                    // 保存图片到相册【按钮点击】
                    this.mOperationClickSaveImageListener =
                        this@OrderListAdapter.mOperationClickSaveImageListener
                    // 评价【按钮点击】
                    this.mOperationClickOrderEvaluateListener =
                        this@OrderListAdapter.mOperationClickOrderEvaluateListener
                    // 支付【按钮点击】
                    this.mOperationClickOrderPayListener =
                        this@OrderListAdapter.mOperationClickOrderPayListener
                    // 取消订单【按钮点击】
                    this.mOperationClickOrderCancelListener =
                        this@OrderListAdapter.mOperationClickOrderCancelListener
                    // 查看异常详情【按钮点击】
                    this.mOperationClickOrderLookExceptionListener =
                        this@OrderListAdapter.mOperationClickOrderLookExceptionListener
                    // 确认异常完成【按钮点击】
                    this.mOperationClickOrderConfirmExceptionListener =
                        this@OrderListAdapter.mOperationClickOrderConfirmExceptionListener
                    // 确认收货【按钮点击】
                    this.mOperationClickOrderConfirmReceiveListener =
                        this@OrderListAdapter.mOperationClickOrderConfirmReceiveListener
                }
            }
            else -> {}
        }
    }

    /**
     * OrderListTypeNormalProvider - 取消加单
     * OrderListTypeNormalProvider - 接受加单
     * OrderListTypeNormalProvider - 评价
     * OrderListTypeNormalProvider - 拒绝加单
     * OrderListTypeNormalProvider - 取消退款
     * OrderListTypeNormalProvider - 完成订单
     * OrderListTypeNormalProvider - 一键报警
     * OrderListTypeNormalProvider - 支付
     */
    public interface OnNormalOperationViewClickListener {
        /**
         * 取消加单【按钮点击】
         */
        public fun onCancelOrder(position: Int, data: OrderListBean)

        /**
         * 接受加单【按钮点击】
         */
        public fun onPlusOrder(position: Int, data: OrderListBean)

        /**
         * 评价【按钮点击】
         */
        public fun onEvaluate(position: Int, data: OrderListBean)

        /**
         * 拒绝加单【按钮点击】
         */
        public fun onRefusePlusOrder(position: Int, data: OrderListBean)

        /**
         * 取消退款【按钮点击】
         */
        public fun onCancelRefund(position: Int, data: OrderListBean)

        /**
         * 完成订单【按钮点击】
         */
        public fun onFulfillOrder(position: Int, data: OrderListBean)

        /**
         * 一键报警【按钮点击】
         */
        public fun onCallThePolice(position: Int, data: OrderListBean)

        /**
         * 支付
         */
        public fun onPay(position: Int, data: OrderListBean)
    }
}
