/*
 * Binds each OrderReverseListBean into one list row: business name, request kind, project and SKU
 * names, quantity, photo, a status icon, a colored status label and a description line, with
 * load-more paging mixed in from LoadMoreModule. The request kind is chosen by item.type, and the
 * status icon, color and label by item.state. For items where isCountDown() is true, convert works
 * out the remaining milliseconds, renders them, and registers or removes the row's position with
 * OrderReverseListAdapterCountDownHelper. The adapter builds that helper in init from the
 * RecyclerView, and the host steers it through startCountDown, stopCountDown and destroy.
 */
package com.torlemex.common.ui.order

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderReverseListBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.common.R
import com.torlemex.common.span.ColoredUnderlineSpan
import com.torlemex.common.utils.ValueUtil

/**
 * The RecyclerView is used only to build the countdown helper; every row inflates
 * list_item_order_reverse_list.
 */
class OrderReverseListAdapter(rv: RecyclerView) :
    BaseQuickAdapter<OrderReverseListBean, BaseViewHolder>(R.layout.list_item_order_reverse_list),
    LoadMoreModule {

    /**
     * These resource values are resolved lazily, so context is first read when a row is bound
     * rather than at construction, and each value is then cached.
     */
    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    /**
     * getDimension returns pixels already scaled by density, for example 5dp at density 3 gives
     * 15f, which convert truncates to 15 for the corner radius.
     */
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }
    /**
     * color3366FD and colorF14849 are resolved color ints used in spans, unlike
     * getStatusTextColor, which returns a color resource id.
     */
    private val color3366FD by lazy { ContextCompat.getColor(context, R.color.color_text_3366FD) }
    private val colorF14849 by lazy { ContextCompat.getColor(context, R.color.color_text_F14849) }

    /**
     * Assigned once in init; the forwarding methods below use safe calls, so each of them does
     * nothing while this is null.
     */
    private var countDownHelper: OrderReverseListAdapterCountDownHelper? = null

    init {
        countDownHelper = OrderReverseListAdapterCountDownHelper(this, rv)
    }

    /**
     * Forwards to the helper; the host calls this, stopCountDown and startCountDown, since the
     * adapter does not call them itself.
     */
    fun destroy() {
        countDownHelper?.destroy()
    }

    fun stopCountDown() {
        countDownHelper?.stopCountDown()
    }

    fun startCountDown() {
        countDownHelper?.startCountDown()
    }

    /**
     * Plain texts are set first, then the three images, then the status label, and last the
     * description, which may register the position with the countdown helper.
     */
    override fun convert(holder: BaseViewHolder, item: OrderReverseListBean) {
        val tvReverseBusinessName =
            "服务商家：" + item.businessName
        val tvReverseQuantity =
            "申请数量：" + item.reverseQuantity

        holder.setText(R.id.tv_list_list_item_order_reverse_list_business_name, tvReverseBusinessName)
            .setText(R.id.tv_list_list_item_order_reverse_list_reverse_status, getReverseStatus(item))
            .setText(R.id.tv_list_list_item_order_reverse_list_project_name, item.projectName)
            .setText(R.id.tv_list_list_item_order_reverse_list_des, item.skuName)
            .setText(R.id.tv_list_list_item_order_reverse_list_quantity, tvReverseQuantity)


        // loaderIcon receives a string resource id chosen by item.type, not a drawable id.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_list_item_order_reverse_list_reverse_status)?.loaderIcon(null, null, null, holder.itemView, getIvReverseStatusRes(item))
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_list_item_order_reverse_list_photo)?.glideRoundLoader(null, null, null, holder.itemView, item.photoPath, photoRadius.toInt())
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_list_item_order_reverse_list_status)?.loaderIcon(null, null, null, holder.itemView, getIvStatusRes(item))

        // The color is applied before the text, and both come from item.state.
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_list_item_order_reverse_list_status)?.apply {
            fastSetTextColor(getStatusTextColor(item))
            text = getStatusStr(item)
        }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_list_item_order_reverse_list_status_des)?.apply {
            // Countdown rows get their description from getDesCountDownStr using the live
            // remaining time; all other rows get the static getDesStr.
            if (item.isCountDown()) {
                // dif is measured in milliseconds against the device clock, so a deadline 90
                // seconds ahead gives about 90000.
                val dif = item.getCountDownEndTime() - System.currentTimeMillis()
                // More than one second left: show the countdown and keep ticking this position
                if (dif > 1000) {
                    text = getDesCountDownStr(item, dif)
                    // The key is the current layout position, so the same row is identified by
                    // position rather than by item.
                    countDownHelper?.addPositionCountDown(holder.layoutPosition)
                } else {
                    text = ""
                    countDownHelper?.removeCountDownPosition(holder.layoutPosition)
                }
            } else {
                // Many states return an empty string here, which blanks the line.
                text = getDesStr(item)
            }
        }
    }

    /**
     * Types 1, 2 and 3 share the refund label, type 4 gets its own label, and any other type shows
     * an empty label.
     */
    private fun getReverseStatus(item: OrderReverseListBean) =
        when (item.type) {
            1, 2, 3 -> {
                "退款"
            }
            4 -> {
                "重新服务"
            }
            else -> {
                ""
            }
        }

    /**
     * Any type other than 1 to 3 falls back to the same icon as type 4.
     */
    private fun getIvReverseStatusRes(item: OrderReverseListBean) =
        when (item.type) {
            1, 2, 3 -> {
                R.string.iv_shoes_apply_after_sales_apply_refund_icon
            }
            4 -> {
                R.string.iv_shoes_apply_after_sales_anew_service_icon
            }
            else -> {
                R.string.iv_shoes_apply_after_sales_anew_service_icon
            }
        }

    /**
     * Three groups: listed success states, listed closed states, and every other state, such as
     * 100 or 201, which gets the sand clock icon.
     */
    private fun getIvStatusRes(item: OrderReverseListBean) =
        when (item.state) {
            102,
            206,
            209,
            304,
            307 -> {
                R.string.iv_shoes_order_reverse_list_succeed_icon
            }
            407,
            410 -> {
                R.string.iv_shoes_order_reverse_list_succeed_icon
            }
            207,
            210,
            305,
            308,
            408,
            411 -> {
                R.string.iv_shoes_order_reverse_list_close_icon
            }
            else -> {
                R.string.iv_shoes_order_reverse_list_sand_clock_icon
            }
        }

    /**
     * The state groups match getIvStatusRes, so the icon and the color agree; for example, 207
     * gets the close icon and 666666, and 201 gets the sand clock and F14849.
     */
    @ColorRes
    private fun getStatusTextColor(item: OrderReverseListBean) =
        when (item.state) {
            102,
            206,
            209,
            304,
            307 -> {
                R.color.color_text_333333
            }
            407,
            410 -> {
                R.color.color_text_333333
            }
            207,
            210,
            305,
            308,
            408,
            411 -> {
                R.color.color_text_666666
            }
            else -> {
                R.color.color_text_F14849
            }
        }


    /**
     * Several codes share one label, for example 102, 203 and 206; any state not listed yields an
     * empty label.
     */
    private fun getStatusStr(item: OrderReverseListBean) =

        when (item.state) {
            100 -> {
                "退款申请"
            }
            101 -> {
                "系统同意退款"
            }
            102 -> {
                "退款成功"
            }
            201 -> {
                "商家审核中"
            }
            202 -> {
                "退款关闭"
            }
            203 -> {
                "退款成功"
            }
            204 -> {
                "商家已拒绝"
            }
            205 -> {
                "申述审核中"
            }
            206 -> {
                "退款成功"
            }
            207 -> {
                "退款关闭"
            }
            208 -> {
                "退款关闭"
            }
            209 -> {
                "退款成功"
            }
            210 -> {
                "退款关闭"
            }
            301 -> {
                "商家发起，等待确认"
            }
            302 -> {
                "退款成功"
            }
            303 -> {
                "申述审核中"
            }
            304 -> {
                "退款成功"
            }
            305 -> {
                "退款关闭"
            }
            306 -> {
                "退款关闭"
            }
            307 -> {
                "退款成功"
            }
            308 -> {
                "退款关闭"
            }
            309 -> {
                "退款配送中"
            }
            310 -> {
                "退款完成"
            }
            401 -> {
                "商家审核中"
            }
            402 -> {
                "重新服务关闭"
            }
            403 -> {
                "重新服务中"
            }
            404 -> {
                "商家已拒绝"
            }
            405 -> {
                "申诉审核中"
            }
            406 -> {
                "重新服务关闭"
            }
            407 -> {
                "重新服务中"
            }
            408 -> {
                "重新服务关闭"
            }
            409 -> {
                "重新服务中"
            }
            410 -> {
                "重新服务完成"
            }
            411 -> {
                "重新服务关闭"
            }
            else -> {
                ""
            }
        }

    /**
     * The branches return either String or SpannableString, so the result is a CharSequence that
     * the text setter accepts.
     */
    private fun getDesStr(item: OrderReverseListBean) =

        when (item.state) {
            // The amount is the unit label followed by reverseTotalFee as formatted by
            // ValueUtil.money_points_transition.
            101,
            102,
            209 -> {
                "退款金额" + moneyUnit + ValueUtil.money_points_transition(
                    item.reverseTotalFee
                )
            }
            210 -> {
                val str = "退款关闭"

                str
            }
            307 -> {
                "退款金额" + moneyUnit + ValueUtil.money_points_transition(
                    item.reverseTotalFee
                )

            }
            // The prefix "如有疑问，可进行" is 8 characters, so spans from 8 to length 10 cover only the
            // final two characters, with an underline and a color of 3366FD.
            204 -> {
                val str = "如有疑问，可进行" + "申诉"
                val spannableString = SpannableString(str)
                spannableString.setSpan(
                    ColoredUnderlineSpan(color3366FD),
                    8,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(color3366FD), 8,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString
            }
            410 -> {
                "重新服务完成"
            }
            411 -> {
                "重新服务关闭"
            }
            // Same text and span ranges as state 204.
            404 -> {
                val str = "如有疑问，可进行" + "申诉"
                val spannableString = SpannableString(str)
                spannableString.setSpan(
                    ColoredUnderlineSpan(color3366FD),
                    8,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(color3366FD), 8,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString
            }
            // State 409 depends on a second code; only reserviceState 40908 produces text, and any
            // other value blanks the line.
            409 -> {
                when (item.reserviceState) {
                    40908 -> {
                        // "派件完成，" plus "请及时" is 8 characters, so the spans again cover the last
                        // two characters.
                        val str = "派件完成，请及时确认"
                        val spannableString = SpannableString(str)
                        spannableString.setSpan(
                            ColoredUnderlineSpan(color3366FD),
                            8,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            ForegroundColorSpan(color3366FD), 8,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        spannableString
                    }
                    else -> {
                        ""
                    }
                }

            }

            else -> {
                ""
            }
        }

    /**
     * Only 201, 301 and 401 produce countdown text; other countdown states show an empty line,
     * although convert still registers their position while time remains.
     */
    private fun getDesCountDownStr(item: OrderReverseListBean, timeLong: Long) =

        when (item.state) {
            201,
            301,
            401 -> {
                // The label prefix is 6 characters, so the span from 6 colors only the
                // remaining-time text from getCountDownEndTimeStr in F14849.
                val str = "审核时间剩余" + item.getCountDownEndTimeStr(timeLong)
                val spannableString = SpannableString(str)
                spannableString.setSpan(
                    ForegroundColorSpan(colorF14849), 6,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString
            }

            else -> {
                ""
            }
        }

}
