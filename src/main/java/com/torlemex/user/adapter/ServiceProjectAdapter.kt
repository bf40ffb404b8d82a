/*
 * Binds technician service projects: picture, name, description, the price actually charged, a
 * struck-through other price, a sold count and one line of activity text. convert computes the
 * shown price, then setUselessPrice and setActivityInfo fill the secondary price and the promotion
 * line from the same bean. Subscribe taps go through a private OnClickViewListener that the public
 * lambda setter wraps, so one listener is held and a later call replaces it.
 */
package com.torlemex.user.adapter

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.TechServiceProjectBean

/**
 * 技师服务项目
 */
class ServiceProjectAdapter : BaseQuickAdapter<TechServiceProjectBean, BaseViewHolder>(R.layout.list_item_service_project) {

    /**
     * Set only through the lambda overload; while null, subscribe taps are ignored.
     */
    private var mOnClickViewListener: OnClickViewListener? = null

    /**
     * 点击订阅按钮Listener
     */
    fun setOnClickViewListener(listener: (Int, TechServiceProjectBean) -> Unit) {
        // Adapts the lambda to the interface, so the click code in convert calls one type.
        val subscribeViewListener = object : OnClickViewListener {
            override fun clickSubscribe(position: Int, bean: TechServiceProjectBean) {
                listener.invoke(position, bean)
            }
        }
        setOnClickViewListener(subscribeViewListener)
    }

    /**
     * 点击订阅按钮Listener
     */
    private fun setOnClickViewListener(listener: OnClickViewListener) {
        mOnClickViewListener = listener
    }

    interface OnClickViewListener {
        fun clickSubscribe(position: Int, bean: TechServiceProjectBean)
    }

    override fun convert(holder: BaseViewHolder, item: TechServiceProjectBean) {
        val prefix = context.resources.getString(R.string.money_unit_label)//金额前缀
        val iconView = holder.getView<AppCompatImageView>(R.id.iv_list_item_service_project)
        val btnSubscribe = holder.getView<View>(R.id.btn_list_item_service_project_subscribe)
        // A positive activityPrice wins over price; null or zero falls back to price. E.g.
        // activityPrice 8000 with price 10000 shows 8000 formatted, and a null activityPrice shows
        // 10000.
        val price = if ((item.activityPrice ?: 0) > 0) {
            item.activityPrice ?: 0
        } else {
            item.price
        }
        val priceText = prefix + "" + ValueUtil.money_points_transition(price)
        val soldText = "已售：${item.orderNum}"
        iconView.glideRoundLoader(null, null, null, holder.itemView, item.photoPath)
        // The split view is hidden only on the first row, where layoutPosition is 0.
        holder.setText(R.id.tv_list_item_service_project_name, item.projectName)
                .setText(R.id.tv_list_item_service_project_describe, item.description)
                .setText(R.id.tv_list_item_service_project_price, priceText)
                .setText(R.id.tv_list_item_service_project_sold, soldText)
                .setVisible(R.id.v_list_item_service_project_split, holder.layoutPosition != 0)
        btnSubscribe.setOnClickListener {
            mOnClickViewListener?.clickSubscribe(holder.layoutPosition, item)
        }
        setUselessPrice(holder.getView(R.id.tv_list_item_service_project_useless_price), item, prefix)
        setActivityInfo(holder.getView(R.id.tv_list_item_service_project_activity_info), item)
    }

    /**
     * 显示无用的价格
     */
    private fun setUselessPrice(tv: AppCompatTextView, item: TechServiceProjectBean,
                                moneyUnit: String) {
        // Picks the price convert did not show: price when an activity price is in effect,
        // otherwise activityPrice or 0, which is not above 0 on that branch, so the view is
        // hidden. With 8000 and 10000 it shows 10000 struck through.
        val price = if ((item.activityPrice ?: 0) > 0) {
            item.price
        } else {
            item.activityPrice ?: 0
        }
        val priceText = moneyUnit + ValueUtil.money_points_transition(price)
        tv.visibility = if (price > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tv.text = priceText
        val paint1 = tv.paint
        // The strike-through flag is OR-ed into the paint on every bind; repeating it leaves the
        // flags unchanged, and nothing here clears it.
        paint1.flags = paint1.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * 活动信息
     */
    private fun setActivityInfo(tv: AppCompatTextView, item: TechServiceProjectBean) {
        // A null upDay becomes -1, which adds no text.
        val day = item.upDay ?: -1
        val activitySb = StringBuilder()
        // One promotion is shown, in this order: a full-amount reduction when both amounts are
        // positive, else a discount rate, else how many days ago the project went up.
        if (item.fullAmount > 0 && item.cutAmount > 0) {
            activitySb.append("满")
                    .append(ValueUtil.money_points_transition(item.fullAmount))
                    .append("减")
                    .append(ValueUtil.money_points_transition(item.cutAmount))
        } else if (item.rate > 0) {
            // rate is divided by 10, e.g. 85 gives 8.5 before the suffix.
            activitySb.append(item.rate / 10.0).append("折")
        } else {
            when (day) {
                -1 -> activitySb.append("")
                0 -> activitySb.append("今日上新")
                1 -> activitySb.append("昨日上新")
                else -> activitySb.append("上新").append(item.upDay).append("天")
            }
        }
        // Empty text, as with no promotion and upDay null or -1, hides the view.
        tv.visibility = if (activitySb.isNotEmpty()) View.VISIBLE else View.GONE
        tv.text = activitySb
    }
}
