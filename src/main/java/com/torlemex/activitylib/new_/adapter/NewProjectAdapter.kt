/*
 * Binds each NewProjectBean to one row of a newly added project list. A row shows the photo with
 * rounded corners, name, score, service minutes and an "added N days ago" label. It also shows the
 * sold count with a grey prefix, either the distance with travel time or the district name, and
 * the price with a smaller currency label. A cover view is shown over rows whose isAllow is not 1.
 */
package com.torlemex.activitylib.new_.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.NewProjectBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil

/**
 * LoadMoreModule lets BaseQuickAdapter attach its load-more module, so pages can be appended to
 * this list.
 */
class NewProjectAdapter : BaseQuickAdapter<NewProjectBean, BaseViewHolder>(R.layout.list_item_new_project), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NewProjectBean) {
        // Both icons are loaded from string resource ids through loaderIcon, scoped to this row's
        // itemView.
        holder.getView<ImageView>(R.id.iv_list_item_new_project_service_time).loaderIcon(view = holder.itemView, iconResId = R.string.iv_activity_service_time_4b2e2e)
        holder.getView<ImageView>(R.id.iv_list_item_new_project_lightning).loaderIcon(view = holder.itemView, iconResId = R.string.iv_activity_lightning)

        // The dp_5 dimension is read in pixels and truncated to an int, then used as the corner
        // radius for the photo.
        val photoSize = context.resources.getDimension(R.dimen.dp_5).toInt()

        val list_item_new_project = holder.getView<AppCompatImageView>(R.id.iv_list_item_new_project_photo)
        list_item_new_project.glideRoundLoader(view = holder.itemView, url = item.photoPath, radiusDp = photoSize)

        // For example, times 30 gives "30分钟".
        val service_time = item.times.toString() + "分钟"
        // An upDay of 0 shows "今日上新" and 1 shows "昨日上新". Any other value is shown as a count, so 5
        // gives "上新5天".
        val add_timeStr = when (item.upDay) {
            0 -> "今日上新"
            1 -> "昨日上新"
            else -> "上新${item.upDay}天"
        }

        // A null recentlyTime or projectName is shown as empty text. The cover view is visible for
        // every isAllow value other than 1.
        holder.setText(R.id.tv_list_item_new_project_recently_date, item.recentlyTime ?: "")
            .setText(R.id.tv_list_item_new_project_name, item.projectName ?: "")
            .setText(R.id.tv_list_item_new_project_score, ValueUtil.niceRatingBarScoreTransition(item.score.toFloat()))
            .setText(R.id.tv_list_item_new_project_service_time, service_time)
            .setText(R.id.tv_list_item_new_project_added_time, add_timeStr)
            .setVisible(R.id.v_list_item_new_project_cover, item.isAllow != 1)


        setSoldNumberText(holder.getView(R.id.tv_list_item_new_project_sold_number), item.orderNum)

        setDistanceText(holder.getView(R.id.tv_list_item_new_project_distance), item)

        setPriceText(holder.getView(R.id.tv_list_item_new_project_price), item.price)
    }

    /**
     * 销量
     * @param tv 显示销量的控件
     * @param soldNumber 销量
     */
    private fun setSoldNumberText(tv: AppCompatTextView, soldNumber: Int) {
        // For example, soldNumber 128 gives "已售128".
        val soldText = "已售${soldNumber}"
        val spannableBuilder = SpannableString(soldText)
        // The span covers indices 0 to 2, which is only the two-character prefix. The prefix is
        // drawn in 666666 grey and the number keeps the TextView's own color.
        spannableBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_666666)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannableBuilder
    }

    /**
     * 设置距离文字 如果距离不大于0就显示区域名
     * @param tv 显示距离的控件
     */
    private fun setDistanceText(tv: AppCompatTextView, item: NewProjectBean) {
        // A positive distance shows the kilometre value followed by "约" and the travel time from
        // diffTime. A zero or negative distance falls back to districtName.
        if (item.distance > 0.0) {
            val diffTimeTx = "约" + TimeUtils2.secondDiffToTime(item.diffTime)
            tv.text = "${ValueUtil.distance_m_to_km2(item.distance)}km $diffTimeTx"
        } else {
            tv.text = item.districtName
        }
    }

    /**
     * 设置价格文字
     * @param tv 显示价格的控件
     * @param price 价格
     */
    private fun setPriceText(tv: AppCompatTextView, price: Int) {
        val moneyUnitLabel = context.getString(R.string.money_unit_label)
        // The price passes through ValueUtil.money_points_transition before it is appended to the
        // currency label.
        val projectPrice = moneyUnitLabel + ValueUtil.money_points_transition(price)
        val spannableBuilder = SpannableString(projectPrice)
        // Only the first moneyUnitLabel.length characters, the currency label, are shrunk to the
        // sp_11 size in pixels; the price digits keep the TextView's text size.
        spannableBuilder.setSpan(
            AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_11).toInt()),
            0,
            moneyUnitLabel.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableBuilder
    }

}
