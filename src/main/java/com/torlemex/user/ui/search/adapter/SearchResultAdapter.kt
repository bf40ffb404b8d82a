/*
 * Binds search results to a list in two row layouts: convert reads each holder's view type and
 * hands the item to setShopValue for type 1 or setTechValue for type 2, matching the layouts
 * registered in init. Both binders fill the same kinds of fields (photo, rating, sold count,
 * distance, score, price, next bookable time), but price formatting and the next-time view differ
 * per row. The shared curTime field is the base that every row's next bookable time is computed
 * from, so it should be set before rows are bound.
 */
package com.torlemex.user.ui.search.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.TechnicianFastDropInView
import com.torlemex.user.R
import com.torlemex.user.api.SearchResultBean
import com.kaelli.niceratingbar.NiceRatingBar

class SearchResultAdapter(dataList: MutableList<SearchResultBean>) :
    BaseMultiItemQuickAdapter<SearchResultBean, BaseViewHolder>(dataList),
    LoadMoreModule {

    /**
     * The numbers 1 and 2 are the keys convert switches on, so a new row kind needs an entry here
     * and a matching case there.
     */
    init {
        addItemType(1, R.layout.list_item_search_result_shop)
        addItemType(2, R.layout.list_item_search_result_tech)
    }

    /**
     * Base timestamp for the next bookable time: each row shows curTime + diffTime * 1000, so a
     * diffTime of 600 shows curTime plus 600000. Left at 0, rows show only the offset.
     */
    var curTime: Long = 0

    override fun convert(holder: BaseViewHolder, item: SearchResultBean) {
        // A view type other than 1 or 2 binds nothing, so the row keeps whatever it was inflated
        // or recycled with.
        when (holder.itemViewType) {
            1 -> setShopValue(holder, item)
            2 -> setTechValue(holder, item)
        }
    }

    private fun setTechValue(holder: BaseViewHolder, item: SearchResultBean) {
        val ivPhoto: AppCompatImageView =
            holder.getView(R.id.iv_list_item_search_result_tech_photo)
        val tfdiv: TechnicianFastDropInView =
            holder.getView(R.id.tfdiv_list_item_search_result_tech)
        val tvPrice: AppCompatTextView =
            holder.getView(R.id.tv_list_item_search_result_tech_price)
        val nrb: NiceRatingBar = holder.getView(R.id.nrb_list_item_search_result_tech)

        val tvOrderNubValue = "已售:${item.orderNum}"
        val distanceValue = "${ValueUtil.distance_m_to_km(item.distance)}km"
        // An empty gender clears the icon, so a recycled row does not keep the previous icon.
        // toInt() throws on non-numeric text. Gender 1 shows the man icon; any other number shows
        // the girl icon.
        if (item.gender.isNotEmpty()) {
            val gender = item.gender.toInt()
            holder.setImageResource(
                R.id.iv_list_item_search_result_tech_sex,
                if (gender == 1) R.mipmap.iv_sex_man else R.mipmap.iv_sex_girl
            )
        } else {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_search_result_tech_sex)
                .setImageDrawable(null)
        }
        // diffTime is scaled by 1000 before it is added to curTime. Unlike shop rows, tech rows
        // always show this time, even when diffTime is 0.
        val leftTimeValue =
            TimeUtils.getDateTimerToString(curTime + item.diffTime * 1000, "HH:mm")
        val niceRatingBarValue = ValueUtil.niceRatingBarScoreTransition(item.score)
        tfdiv.setLeftText("最近可约")
        tfdiv.setRightText(leftTimeValue)
        ivPhoto.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        // The bar gets the raw score, while the score text uses the converted value from
        // niceRatingBarScoreTransition.
        nrb.rating = item.score
        setTechPriceValue(tvPrice, item)
        holder
            .setText(R.id.tv_list_item_search_result_tech_order_number, tvOrderNubValue)
            .setText(R.id.tv_list_item_search_result_tech_name, item.nickName)
            .setText(R.id.tv_list_item_search_result_tech_distance, distanceValue)
            .setText(R.id.tv_list_item_search_result_tech_score, niceRatingBarValue)
            .setText(R.id.tv_list_item_search_result_tech_project, item.projectName)
    }

    /**
     * @description: 设置技师价格文本
     */
    private fun setTechPriceValue(tvPrice: AppCompatTextView, item: SearchResultBean) {
        // Only pre is coloured, because the span runs from 0 to pre.length: for a pre of "￥128" it
        // covers indices 0 to 3, and the " / 60分钟" suffix keeps the default colour. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
        // coloured.
        val pre = "￥" + ValueUtil.money_points_transition(item.price)
        val sufStr = " / ${item.skuTimes}分钟"
        val priceValue = pre + sufStr
        val ssbPrice = SpannableString(priceValue)
        ssbPrice.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    tvPrice.context,
                    R.color.color_text_F14849
                )
            ), 0, pre.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrice.text = ssbPrice
    }

    private fun setShopValue(holder: BaseViewHolder, item: SearchResultBean) {
        // Shop rows look up the photo, rating bar, drop-in view and order-number view by the tech
        // ids, so the shop layout must define those ids as well.
        val ivPhoto: AppCompatImageView =
            holder.getView(R.id.iv_list_item_search_result_tech_photo)
        val nrb: NiceRatingBar = holder.getView(R.id.nrb_list_item_search_result_tech)
        val tfdiv: TechnicianFastDropInView =
            holder.getView(R.id.tfdiv_list_item_search_result_tech)

        val tvOrderNubValue = "已售:${item.orderNum}"
        val distanceValue = "${ValueUtil.distance_m_to_km(item.distance)}km"
        // Shop prices are plain text with a "/次" suffix and no coloured span, unlike tech prices.
        val priceValue = "￥${ValueUtil.money_points_transition(item.price)}" + "/次"
        val niceRatingBarValue = ValueUtil.niceRatingBarScoreTransition(item.score)

        ivPhoto.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        nrb.rating = item.score
        holder
            .setText(R.id.tv_list_item_search_result_tech_order_number, tvOrderNubValue)
            .setText(R.id.tv_list_item_search_result_shop_name, item.nickName)
            .setText(R.id.tv_list_item_search_result_shop_distance, distanceValue)
            .setText(R.id.tv_list_item_search_result_shop_address, item.address)
            .setText(R.id.tv_list_item_search_result_shop_score, niceRatingBarValue)
            .setText(R.id.tv_list_item_search_result_shop_price, priceValue)
        // Visibility is set in both branches, so a recycled row that was hidden is shown again. A
        // diffTime of 0 hides the next bookable time.
        if (item.diffTime == 0.toLong()) tfdiv.visibility = View.GONE
        else {
            val leftTimeValue =
                TimeUtils.getDateTimerToString(curTime + item.diffTime * 1000, "HH:mm")
            tfdiv.visibility = View.VISIBLE
            tfdiv.setLeftText("最近可约")
            tfdiv.setRightText(leftTimeValue)
        }
    }

}
