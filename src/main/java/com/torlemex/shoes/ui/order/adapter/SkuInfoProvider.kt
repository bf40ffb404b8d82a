/*
 * Binds one washed-SKU row in the order details list. The image, name, price, material, quantity
 * and description come from memberOrderWashGoods. A single bottom button is set up from
 * detailsBean.state and the first orderReverseResponse entry. convert fills the views, then calls
 * three helpers for the button's visibility, label and listener. These helpers test the same state
 * sets, so a change to one set usually needs the same change in the others. Each click handler
 * drops rapid repeat taps and opens a screen through ARouter.
 */
package com.torlemex.shoes.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.ui.sales.bean.ApplyAfterSalesExtras

//sku item
class SkuInfoProvider : BaseItemProvider<OrderWashDetailsBean>() {
    //金额的单位
    private val moneyUnit: String by lazy {
        // Resolved on first use and then reused for every bind, so the string resource is read
        // only once.
        context.resources.getString(R.string.money_unit_label)
    }

    //图片的圆角尺寸
    private val photoRadius: Float by lazy {
        context.resources.getDimension(R.dimen.dp_5)
    }

    //view type
    override val itemViewType: Int
        get() = 3

    //布局id
    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_sku

    /**
     * Every view is written on each call, including defaults, because row views are reused and
     * would otherwise keep the text, visibility or listener of a previously bound item.
     */
    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val memberOrderWashGoods = item.memberOrderWashGoods

        //设置图片
        helper.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_wash_details_item_type_sku_photo)
            ?.glideRoundLoader(
                loadingRes = helper.itemView,
                url = memberOrderWashGoods?.photoPath,
                roundRadius = photoRadius.toInt()
            )

        // setText returns the holder, so the calls chain. A null skuPrice is passed as 0 to the
        // conversion, and a null quantity shows as "x1".
        helper.setText(
            R.id.tv_list_item_order_wash_details_item_type_sku_name,
            memberOrderWashGoods?.projectName
        )
            .setText(
                R.id.tv_list_item_order_wash_details_item_type_sku_price,
                moneyUnit + ValueUtil.money_points_transition(
                    memberOrderWashGoods?.skuPrice ?: 0
                )
            )
            .setText(
                R.id.tv_list_item_order_wash_details_item_type_sku_material,
                memberOrderWashGoods?.skuName
            )
            .setText(
                R.id.tv_list_item_order_wash_details_item_type_sku_number,
                "x" + (memberOrderWashGoods?.quantity ?: 1)
            )
            .setText(
                R.id.tv_list_item_order_wash_details_item_type_sku_des,
                memberOrderWashGoods?.description ?: ""
            )

        //底部按钮
        helper.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_order_wash_details_item_type_sku_bottom_operation_left)?.let {
            //设置底部按钮显隐内容
            it.visibility =
                if (getBottomOperationVisibility(item.detailsBean, memberOrderWashGoods)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            //设置底部按钮文字
            it.text = getBottomOperationLeftStr(item.detailsBean, memberOrderWashGoods)

            //设置底部按钮点击事件
            it.setOnClickListener(
                getBottomOperationLeftClickListener(
                    item.detailsBean,
                    memberOrderWashGoods
                )
            )
        }
    }

    /**
     * Only the first orderReverseResponse entry counts, and its state reads as -1 when the list,
     * the entry or the state is missing. A null detailsBean or state matches no set and falls to
     * else, which hides the button.
     */
    private fun getBottomOperationVisibility(
        detailsBean: OrderDetailsBean? = null,
        memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood? = null
    ): Boolean {

        return when (detailsBean?.state) {

            in setOf(1, 2, 7, 8, 9) -> {
                true
            }

            in setOf(10, 11) -> {
                // For states 10 and 11, an existing reverse state always shows the button.
                // Otherwise the button shows only until the goods expire.
                val firstOrNull = memberOrderWashGoods?.orderReverseResponse?.firstOrNull()
                val state = firstOrNull?.state ?: -1
                //有售后状态则显示，没状态要看是否未过期来判断是否显示
                if (state != -1) {
                    true
                } else {
                    // expireTime is multiplied by 1000 before the comparison with
                    // System.currentTimeMillis(), so it is treated as seconds. A null expireTime
                    // becomes 0, which gives false and hides the button.
                    System.currentTimeMillis() < (memberOrderWashGoods?.expireTime ?: 0L) * 1000L
                }
            }

            in setOf(5, 6, 13) -> {
                // For states 5, 6 and 13, the button shows only when a reverse entry with a state
                // exists.
                val firstOrNull = memberOrderWashGoods?.orderReverseResponse?.firstOrNull()
                val state = firstOrNull?.state ?: -1
                //有售后状态才显示
                state != -1
            }

            else -> false
        }
    }

    /**
     * A non-empty reverseNo always gives the after-sales details label. An empty one gives the
     * refund label for 1 and 2, the after-sales application label for 7 to 11, and an empty string
     * for 5, 6 and 13.
     */
    private fun getBottomOperationLeftStr(
        detailsBean: OrderDetailsBean? = null,
        memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood? = null
    ): String {

        val firstOrNull = memberOrderWashGoods?.orderReverseResponse?.firstOrNull()
        val reverseNo = firstOrNull?.reverseNo ?: ""

        return when (detailsBean?.state) {
            in setOf(1, 2) -> {
                if (reverseNo.isEmpty()) "申请退款" else "售后详情"
            }

            in setOf(7, 8, 9, 10, 11) -> {
                if (reverseNo.isEmpty()) "申请售后" else "售后详情"
            }

            in setOf(5, 6, 13) -> {
                if (reverseNo.isEmpty()) "" else "售后详情"
            }

            else -> ""
        }
    }

    /**
     * Follows the same branches as the label, so the action always matches the text. An empty
     * reverseNo opens the refund or after-sales application screen, and a non-empty one opens the
     * details screen.
     */
    private fun getBottomOperationLeftClickListener(
        detailsBean: OrderDetailsBean? = null,
        memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood? = null
    ): View.OnClickListener? {

        val firstOrNull = memberOrderWashGoods?.orderReverseResponse?.firstOrNull()
        val reverseNo = firstOrNull?.reverseNo ?: ""

        return when (detailsBean?.state) {
            in setOf(1, 2) -> {
                if (reverseNo.isEmpty()) {
                    View.OnClickListener {
                        clickApplyRefund(detailsBean, memberOrderWashGoods)
                    }
                } else {
                    View.OnClickListener {
                        clickAfterSalesDetails(reverseNo)

                    }
                }
            }

            in setOf(7, 8, 9, 10, 11) -> {
                if (reverseNo.isEmpty()) {
                    View.OnClickListener {
                        clickApplyAfterSales(detailsBean, memberOrderWashGoods)
                    }

                } else {
                    View.OnClickListener {
                        clickAfterSalesDetails(reverseNo)

                    }
                }
            }

            in setOf(5, 6, 13) -> {
                if (reverseNo.isEmpty()) {
                    // Returning null lets setOnClickListener replace any listener left over from a
                    // reused row.
                    null
                } else {
                    View.OnClickListener {
                        clickAfterSalesDetails(reverseNo)

                    }
                }
            }

            else -> null
        }
    }

    //点击 申请退款 按钮事件
    private fun clickApplyRefund(
        detailsBean: OrderDetailsBean?,
        memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood?
    ) {

        // Ignores the tap when FastClickUtil reports it came too soon after the last one, so a
        // single gesture does not open the screen twice.
        if (FastClickUtil.isFastClick()) return

        // Missing values get defaults in the parcel: an empty orderNo, price 0, ids of -1 and
        // quantity 0. The photo and the names stay nullable.
        ARouter.getInstance()
            .build("/shoes/activity/shoesApplyRefund")
            .withParcelable(
                "parameter_apply_after_sales_extras",
                ApplyAfterSalesExtras(
                    orderNo = detailsBean?.orderNo ?: "",
                    skuPhoto = memberOrderWashGoods?.photoPath,
                    skuPrice = memberOrderWashGoods?.skuPrice ?: 0,
                    skuId = memberOrderWashGoods?.skuId ?: -1,
                    skuName = memberOrderWashGoods?.skuName,
                    projectId = memberOrderWashGoods?.projectId ?: -1,
                    projectName = memberOrderWashGoods?.projectName,
                    quantity = memberOrderWashGoods?.quantity ?: 0
                )
            )
            .navigation(context)
    }

    //点击 申请售后 按钮事件
    private fun clickApplyAfterSales(
        detailsBean: OrderDetailsBean?,
        memberOrderWashGoods: OrderDetailsBean.MemberOrderWashGood?
    ) {

        if (FastClickUtil.isFastClick()) return

        // Builds the same parcel under the same key as the refund path, so both screens receive
        // identical fields and only the route differs.
        ARouter.getInstance()
            .build("/shoes/activity/shoesApplyAfterSales")
            .withParcelable(
                "parameter_apply_after_sales_extras",
                ApplyAfterSalesExtras(
                    orderNo = detailsBean?.orderNo ?: "",
                    skuPhoto = memberOrderWashGoods?.photoPath,
                    skuPrice = memberOrderWashGoods?.skuPrice ?: 0,
                    skuId = memberOrderWashGoods?.skuId ?: -1,
                    skuName = memberOrderWashGoods?.skuName,
                    projectId = memberOrderWashGoods?.projectId ?: -1,
                    projectName = memberOrderWashGoods?.projectName,
                    quantity = memberOrderWashGoods?.quantity ?: 0
                )
            )
            .navigation(context)
    }

    //点击 申请售后详情 按钮事件
    private fun clickAfterSalesDetails(reverseNo: String) {

        if (FastClickUtil.isFastClick()) return

        // The details screen receives only reverseNo. The listener builder calls this only when
        // reverseNo is non-empty.
        ARouter.getInstance()
            .build("/shoes/activity/shoesAfterSalesDetails")
            .withString("parameter_reverse_no", reverseNo)
            .navigation(context)
    }
}
