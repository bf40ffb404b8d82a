/*
 * Binds each TechServiceProjectBean to a grid cell showing a photo, an optional comment, the name
 * and prices. A positive activity price becomes the current price, with the regular price struck
 * through below it; otherwise only the regular price is shown. Both prices are spannable strings
 * that start with a money unit label taken from the adapter context.
 */
package com.torlemex.user.ui.service

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.DynamicHeightImageView
import com.torlemex.user.R
import com.torlemex.user.api.TechServiceProjectBean

class ServiceProjectDetailsServiceListAdapter: BaseQuickAdapter<TechServiceProjectBean,BaseViewHolder>(R.layout.grid_item_service_project_details_content_service_list) {

    /**
     * Loaded on first use and reused for every price string and for the span length in
     * setNowPriceText.
     */
    private val moneyUnit by lazy {
        context.getString(R.string.money_unit_label)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Set once per created holder rather than in convert, because the ratio is the same for
        // every cell.
        holder.getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_service_project_details_content_service_list_photo)?.setHeightRatio(0.7023809523809523)
        return holder
    }


    override fun convert(holder: BaseViewHolder, item: TechServiceProjectBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_service_project_details_content_service_list_photo)?.apply {
            glideLoaderCenterCrop(itemView = holder.itemView,url = item.photoPath)
        }

        setCommentTextView(holder,holder.getViewOrNull(R.id.tv_grid_item_service_project_details_content_service_list_comment),item.comment)

        holder.setText(R.id.tv_grid_item_service_project_details_content_service_list_name, item.projectName)

        // A null activity price maps to -1, so null and 0 both fall back to the regular price. For
        // example, activityPrice 1990 shows 1990 with the regular price struck through, while null
        // shows the regular price and hides the old-price view.
        val activityPrice = item.activityPrice?:-1

        val nowPrice = if (activityPrice > 0){
            activityPrice
        }else{
            item.price
        }
        setNowPriceText(holder.getViewOrNull(R.id.tv_grid_item_service_project_details_content_service_list_now_price), nowPrice)

        val beforePriceTextView = holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_service_project_details_content_service_list_before_price)
        beforePriceTextView?.visibility = if (activityPrice > 0) View.VISIBLE else View.GONE
        // Returns early if the layout has no old-price view; otherwise the struck text is set even
        // while the view is hidden.
        setBeforePriceText(beforePriceTextView?:return,item.price)
    }

    private fun setCommentTextView(holder: BaseViewHolder,tv: AppCompatTextView?,commentStr: String?){

        tv?.visibility = if (commentStr == null || commentStr.length <= 0)
            View.GONE
        else
            View.VISIBLE

        tv?.text = commentStr

        if (commentStr != null && commentStr.length > 0){
            holder.getViewOrNull<Space>(R.id.space_grid_item_service_project_details_content_service_list_comment)?.apply {
                // Posted so the Space has been laid out and has a width; the comment is then
                // capped to that width.
                post {
                    tv?.maxWidth = width
                }
            }

        }
    }



    private fun setNowPriceText(priceTv: AppCompatTextView?,price: Int){

        val priceStr = "${moneyUnit}${ValueUtil.money_points_transition(price)}"

        val labelTextSize = context.resources.getDimension(R.dimen.sp_11).toInt()

        val ssb = SpannableString(priceStr)

        // Only the leading money unit is shrunk to sp_11; the digits keep the view's own text
        // size.
        ssb.setSpan(AbsoluteSizeSpan(labelTextSize), 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        priceTv?.text = ssb

    }
    private fun setBeforePriceText(priceTv: AppCompatTextView?,price: Int){

        val priceStr = "$moneyUnit${ValueUtil.money_points_transition3(price)}"

        val ssb = SpannableString(priceStr)


        // The strike covers the whole string, unit included.
        ssb.setSpan(StrikethroughSpan(), 0, priceStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        priceTv?.text = ssb
    }
}
