/*
 * Binds an order details screen as a list of mixed rows, where each OrderNormalDetailsBean carries
 * an item type that picks both a layout and a binding routine. The init block maps every type
 * number to a layout, and convert dispatches on the holder's view type to one private setter that
 * reads only the nested bean for that type. Setters fall back to empty text, zero amounts or
 * default images when their bean or fields are null. Prices pass through
 * ValueUtil.money_points_transition after the lazily loaded money unit label. Taps on the tech
 * name, distance row and copy icon are forwarded to the externally assigned onViewClickListener.
 */
package com.torlemex.user.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.ui.order.OrderNormalDetailsBean
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R

/**
 * The list is handed straight to the base adapter, which uses each bean's item type to choose one
 * of the layouts registered below.
 */
class OrderNormalDetailsAdapter(dataList: MutableList<OrderNormalDetailsBean>) :
    BaseMultiItemQuickAdapter<OrderNormalDetailsBean, BaseViewHolder>(dataList) {

    /**
     * Resolved lazily on first use, so the resource lookup runs during binding instead of when the
     * adapter is constructed.
     */
    private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * Registration order does not matter, but each number here must match both a branch in convert
     * and the item type set on the beans; a type with no registered layout cannot be inflated.
     */
    init {
        //分割线
        addItemType(1, R.layout.list_item_type_split)
        //业务信息
        addItemType(
            3,
            R.layout.list_item_order_normal_details_item_type_project_info
        )
        //服务人员信息
        addItemType(
            6,
            R.layout.list_item_order_normal_details_item_type_service_staff
        )
        //商品小计
        addItemType(
            4,
            R.layout.list_item_order_normal_details_item_type_commodity_money
        )
        //实付款
        addItemType(
            5,
            R.layout.list_item_order_normal_details_item_type_actual_payment
        )
        //地址信息
        addItemType(
            2,
            R.layout.list_item_order_normal_details_item_type_address_info
        )
        //订单信息
        addItemType(
            7,
            R.layout.list_item_order_normal_details_item_type_order_info
        )
        //师傅取消原因
        addItemType(
            8,
            R.layout.list_item_order_normal_details_item_type_refused_reason
        )
        //申请加钟订单信息
        addItemType(
            9,
            R.layout.list_item_order_normal_details_item_type_plus_order
        )
        //活动优惠
        addItemType(
            10,
            R.layout.list_item_order_normal_details_item_type_activity_discount
        )
    }

    override fun convert(holder: BaseViewHolder, item: OrderNormalDetailsBean) {
        // There is no else branch, so a view type outside 1..10 is left unbound.
        when (holder.itemViewType) {
            1 -> {
                setSplitView(holder, item)
            }
            2 -> {
                setUserInfo(holder, item.userInfoBean)
            }
            3 -> {
                setProjectInfo(holder, item.projectInfo)
            }
            4 -> {
                setCommodityMoney(holder, item.commodityMoneyBean)
            }
            5 -> {
                setActualPayment(holder, item.actualPaymentBean)
            }
            6 -> {
                setServiceStaff(holder, item.staffBean)
            }
            7 -> {
                setOrderInfo(holder, item.orderInfoBean)
            }
            8 -> {
                setRefusedReason(holder, item.refusedReasonBean)
            }
            9 -> {
                setPlusOrder(holder, item.plusOrderBean)
            }
            10 -> {
                setActivityDiscount(holder, item.activityDiscountBean)
            }
        }

    }

    /**
     * 设置分割view
     */
    private fun setSplitView(holder: BaseViewHolder, bean: OrderNormalDetailsBean) {
        // The split row is drawn by sizing and coloring the whole item view, with no child views
        // involved.
        val view = holder.itemView
        //控制间隔
        val h = bean.splitHeightDimenRes ?: 0
        val layoutParams = view.layoutParams
        // getDimension returns pixels as a float, and toInt truncates the fraction.
        layoutParams.height = if (h > 0) {
            context.resources.getDimension(h).toInt()
        } else 0
        // The params are assigned back so the height change is applied to the view.
        view.layoutParams = layoutParams
        //控制背景颜色
        val context = view.context
        // splitColor is a color resource id; when it is null the row is transparent.
        view.setBackgroundColor(
            ContextCompat.getColor(
                context,
                bean.splitColor ?: android.R.color.transparent
            )
        )
    }

    /**
     * 设置业务信息
     */
    private fun setProjectInfo(holder: BaseViewHolder, bean: OrderNormalDetailsBean.ProjectInfoBean?) {
        // A missing bean or distance formats 0.0, so the label still shows a number followed by
        // km.
        val distance = "距您" + ValueUtil.distance_m_to_km(bean?.distance ?: 0.0)
            .toString() + "km"

        // A null bean shows the money unit followed by the formatted value of 0.
        val price = moneyUnit + ValueUtil.money_points_transition(bean?.price ?: 0)
        // Defaults to 1, so a null bean displays "x1".
        val commodityNumber = "x" + (bean?.commodityNumber ?: 1)
        val tvTechName = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_normal_details_item_type_project_info_tech_name)
        val tvDistance = holder.getView<AppCompatTextView>(R.id.tv_list_item_order_normal_details_item_type_project_info_distance)
        val llDistance = holder.getView<View>(R.id.ll_list_item_order_normal_details_item_type_project_info_distance)
        val ivCommodity = holder.getView<AppCompatImageView>(R.id.iv_list_item_order_normal_details_item_type_project_info_commodity)
        tvTechName.text = bean?.techName ?: ""
        tvDistance.text = distance
        ivCommodity.glideRoundLoader(
            view = holder.itemView,
            url = bean?.img,
            radius = context.resources.getDimension(R.dimen.dp_5).toInt()
        )
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_project_info_commodity_name,
            bean?.name ?: ""
        )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_project_info_commodity_price,
                price
            )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_project_info_commodity_number,
                commodityNumber
            )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_project_info_commodity_describe,
                bean?.des ?: ""
            )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_project_info_sku_name,
                bean?.skuName ?: ""
            )
        // Listeners are set again on every bind because views are recycled, and the lambda reads
        // onViewClickListener at click time, so a listener assigned after binding still gets the
        // event.
        tvTechName.setOnClickListener {
            onViewClickListener?.apply {
                onClickBusinessInfoName()
            }
        }
        // The whole distance container takes the click, not just the text view inside it.
        llDistance.setOnClickListener {
            onViewClickListener?.apply {
                onClickBusinessInfoDistance()
            }
        }
    }

    /**
     * 设置服务人员信息
     */
    private fun setServiceStaff(
        holder: BaseViewHolder,
        bean: OrderNormalDetailsBean.ServiceStaffBean?
    ) {
        val iv =
            holder.getView<AppCompatImageView>(R.id.iv_list_item_order_normal_details_item_type_service_staff_head)
        // The same gray head image is used as placeholder, error and fallback, so a null photo url
        // still shows a default avatar.
        iv.glideCircleCropLoader(
            view = holder.itemView,
            url = bean?.photo,
            placeholder = R.mipmap.iv_default_head_image_gray,
            error = R.mipmap.iv_default_head_image_gray,
            fallback = R.mipmap.iv_default_head_image_gray
        )
        // reserveTimes is shown as given, with no formatting applied.
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_service_staff_reserve_times,
            bean?.reserveTimes ?: ""
        )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_service_staff_name,
                bean?.name ?: ""
            )
    }

    /**
     * 设置商品小计
     */
    private fun setCommodityMoney(
        holder: BaseViewHolder,
        bean: OrderNormalDetailsBean.CommodityMoneyBean?
    ) {
        val price = bean?.price ?: 0

        // The minus sign is only a display prefix; the value passed to the formatter stays as
        // received.
        val minus = if (bean?.isDeduction == true) {
            "-"
        } else {
            ""
        }

        // Only coupon rows can swap the amount for hint text: isCoupon true with price 0 shows the
        // hint, while isCoupon false with price 0 and isDeduction true shows "-", the unit and the
        // formatted 0.
        val hintMoney = if (bean?.isCoupon == true) {
            if (price <= 0) {
                bean.hint ?: ""
            } else {
                minus + moneyUnit + ValueUtil.money_points_transition(price)
            }
        } else {
            minus + moneyUnit + ValueUtil.money_points_transition(price)
        }

        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_commodity_money_label,
            bean?.label ?: ""
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_commodity_money,
            hintMoney
        )
    }

    /**
     * 设置实付款
     */
    private fun setActualPayment(
        holder: BaseViewHolder,
        bean: OrderNormalDetailsBean.ActualPaymentBean?
    ) {
        // Unlike the other setters, a null bean sets no text at all.
        bean ?: return
        val money = moneyUnit + ValueUtil.money_points_transition(bean.money)

        // Only state 0 gives the "应付款" label; every other state value gives "实付".
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_actual_payment_label,
            if (bean.state == 0) "应付款" else "实付"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_actual_payment_price,
            money
        )
    }

    /**
     * 设置地址信息
     */
    private fun setUserInfo(holder: BaseViewHolder, bean: OrderNormalDetailsBean.UserInfoBean?) {
        val iv =
            holder.getView<AppCompatImageView>(R.id.iv_list_item_order_normal_details_item_type_address_info_header)
        iv.glideCircleCropLoader(
            view = holder.itemView,
            url = bean?.img,
            placeholder = R.mipmap.iv_default_head_image_gray,
            error = R.mipmap.iv_default_head_image_gray,
            fallback = R.mipmap.iv_default_head_image_gray
        )
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_address_info_name,
            bean?.name ?: ""
        )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_address_info_phone,
                bean?.phone ?: ""
            )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_address_info_address,
                bean?.address ?: ""
            )
    }

    /**
     * 设置订单信息
     */
    private fun setOrderInfo(holder: BaseViewHolder, bean: OrderNormalDetailsBean.OrderInfoBean?) {
        val llRemark =
            holder.getView<View>(R.id.ll_list_item_order_normal_details_item_type_order_info_remark)
        // Both branches are set explicitly so a recycled row does not keep the visibility from a
        // previous bind; a null or empty remark hides the row.
        llRemark.visibility = if (bean?.remark?.isNotEmpty() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_order_info_remark,
            bean?.remark ?: ""
        )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_order_info_order_number,
                bean?.serialNumber ?: ""
            )
            .setText(
                R.id.tv_list_item_order_normal_details_item_type_order_info_create_time,
                bean?.createTime ?: ""
            )

        val ivCopy =
            holder.getView<View>(R.id.iv_list_item_order_normal_details_item_type_order_info_copy)
        // A null bean or serial number sends an empty string to the callback.
        ivCopy.setOnClickListener {
            onViewClickListener?.apply {
                onCopyOrderNo(bean?.serialNumber ?: "")
            }
        }
    }

    /**
     * 设置拒绝原因
     */
    private fun setRefusedReason(
        holder: BaseViewHolder,
        bean: OrderNormalDetailsBean.RefusedReasonBean?
    ) {
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_refused_reason,
            bean?.content ?: ""
        )
    }


    /**
     * 申请加钟订单信息
     */
    private fun setPlusOrder(holder: BaseViewHolder, bean: OrderNormalDetailsBean.PlusOrderBean?) {
        val state = bean?.state
        val content = bean?.name ?: ""
        // A null bean or any state outside 0..4 gives an empty status label.
        val str = when (state) {
            0 -> "待确认"
            1 -> "待支付"
            2 -> "已同意"
            3 -> "已拒绝"
            4 -> "技师取消"
            else -> ""
        }

        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_status,
            str
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_time_label,
            "申请时间:"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_time,
            TimeUtils.getDateTimerToString(1000 * (bean?.createTime ?: 0L))
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_price_label,
            "申请价格:"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_price,
            moneyUnit + ValueUtil.money_points_transition(bean?.orderFee ?: 0)
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_add_time_label,
            "增加服务时长:"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_add_time,
            (bean?.times ?: 0).toString() + "分钟"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_reason_label,
            "申请理由:"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_plus_order_apply_reason,
            content
        )
    }


    /**
     * 活动优惠
     */
    private fun setActivityDiscount(
        holder: BaseViewHolder,
        bean: OrderNormalDetailsBean.ActivityDiscountBean?
    ) {
        // -1 marks a field the bean does not provide; the when below tests for it.
        val cutAmount = bean?.cutAmount ?: -1
        val fullAmount = bean?.fullAmount ?: -1
        val rate = bean?.rate ?: -1
        // The leading minus is always added, so a missing activity price shows as a negative zero
        // amount.
        val discountPrice = "-"+moneyUnit+ValueUtil.money_points_transition(bean?.activityPrice ?: 0)
        // Rate takes precedence over the full and cut pair, e.g. rate 85 gives "8.5折" even if both
        // amounts are present.
        val discountInfo =  when {
            rate != -1 -> { "${rate.toDouble()/10}折" }
            // Entered when both the full and the cut amount are present.
            cutAmount != -1 && fullAmount != -1 -> {
                "满${ValueUtil.money_points_transition(fullAmount)}减${ValueUtil.money_points_transition(cutAmount)}"
            }
            else -> { "" }
        }

        // The info view is hidden whenever neither the rate nor the full and cut pair produced
        // text, while the label and price are always set.
        holder.setText(
            R.id.tv_list_item_order_normal_details_item_type_activity_discount_label,
            "活动优惠"
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_activity_discount_info,
            discountInfo
        ).setVisible(
            R.id.tv_list_item_order_normal_details_item_type_activity_discount_info,
            discountInfo.isNotEmpty()
        ).setText(
            R.id.tv_list_item_order_normal_details_item_type_activity_discount_price,
            discountPrice
        )
    }

    /**
     * 视图点击监听
     */
    var onViewClickListener: OnViewClickListener? = null

    /**
     * Each callback is wired to a single view in the setters above; when no listener is assigned
     * the taps do nothing.
     */
    interface OnViewClickListener {
        //复制订单号
        fun onCopyOrderNo(orderNo: String)

        //查看业务信息
        fun onClickBusinessInfoName()

        //业务指导距离
        fun onClickBusinessInfoDistance()
    }
}
