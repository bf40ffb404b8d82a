/*
 * Fills the service-details screen's views from data passed in by ShoesServiceDetailsActivity, and
 * builds the share dialog for that screen. Each method looks up its views through the activity
 * with findViewById and uses safe calls, so a view that is not found is skipped instead of
 * failing. The class holds no state beyond the activity and a lazily read currency label, so its
 * methods can be called in any order once the activity's layout is set. updateSelectSku hands back
 * the SKU it picked so the caller can keep it.
 */
package com.torlemex.shoes.ui.service.help

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.common.dialogs.ShareDialogFragment
import com.torlemex.common.utils.QQShareUtils
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.utils.WxShareUtils
import com.torlemex.common.view.NoSpaceTextView
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceDetailsBean
import com.torlemex.shoes.ui.service.ShoesServiceDetailsActivity
import com.youth.banner.Banner
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class ShoesServiceDetailsUiHelp(private val activity: ShoesServiceDetailsActivity) {

    /**
     * Read on first use, when the activity's resources are available; its length sets where the
     * enlarged spans in the price text end.
     */
    private val moneyUnit by lazy { activity.resources.getString(R.string.money_unit_label) }

    fun updateBannerScrollNumber(position: Int) {
        val allNumber = activity.findViewById<Banner<*, *>>(R.id.banner_shoes_service_details)?.realCount ?: 0
        // Position is zero-based, so the first of five banner pages shows "1/5"; if the banner
        // view is not found, the total reads 0.
        val indStr = (position + 1).toString() + "/" + allNumber
        activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_head_banner_number)?.text = indStr
    }

    fun updateTopUpActivityText(list: List<TopUpGiveListBean>?) {
        val sb = StringBuilder()
        // Names are joined with a full-width comma between entries only; a null or empty list
        // leaves the builder empty.
        list?.forEach {
            if (sb.isNotEmpty())
                sb.append("，")
            sb.append(it.name)
        }
        // The activity row is shown only when there is joined text to put in it.
        activity.findViewById<View>(R.id.btn_view_shoes_service_details_content_column_activity)?.visibility = if (sb.isNotEmpty()) View.VISIBLE else View.GONE
        activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_column_activity)?.text = sb.toString()
    }

    fun updateServiceSectionPrice(projectSkuList: List<ShoesServiceDetailsBean.SkuResponse>?) {
        val bigTextSize = activity.resources.getDimension(R.dimen.sp_14).toInt()
        val textView = activity.findViewById<NoSpaceTextView>(R.id.tv_view_shoes_service_details_content_project_info_section_price)
        // The SKU count decides whether a single price or a range is shown: a range needs more
        // than one SKU.
        var text = projectSkuList?.count() ?: 0
        // The first SKU's price opens the text; a null or empty list still shows the currency
        // label with the converted value of 0.
        var string = moneyUnit + ValueUtil.money_points_transition(projectSkuList?.firstOrNull()?.price ?: 0)
        // length of the lowest price part, the highest price part follows after "-"
        val firstLength = string.length
        if (text > 1)
            string += "-$moneyUnit${ValueUtil.money_points_transition(projectSkuList?.lastOrNull()?.price ?: 0)}"

        val sp = SpannableString(string)
        // Only the currency label is enlarged, not the digits.
        sp.setSpan(AbsoluteSizeSpan(bigTextSize), 0, moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (text > 1)
            // The second span starts one past firstLength to skip the "-"; for example, with a
            // one-character label and a six-character first part, it covers indices 7 to 8.
            sp.setSpan(AbsoluteSizeSpan(bigTextSize), firstLength + 1, firstLength + 1 + moneyUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView?.text = sp
    }

    fun updateProjectInfo(projectName: String?, sales: Int?) {
        activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_project_info_sales)?.text = "已售${(sales ?: 0)}单"
        activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_project_info_name)?.text = projectName ?: ""
    }

    fun updateSelectSku(selectSkuId: Int, projectSkuList: List<ShoesServiceDetailsBean.SkuResponse>?): ShoesServiceDetailsBean.SkuResponse? {

        // -1 means no earlier choice, so the first SKU is taken; otherwise indices are searched
        // from the end, so with duplicate skuIds the last match wins, and no match gives null,
        // which blanks the name and clears the collect icon.
        val selectSku: ShoesServiceDetailsBean.SkuResponse?=if (selectSkuId==-1) projectSkuList?.firstOrNull() else {
            val index=(0 until (projectSkuList?.size ?: 0)).lastOrNull {
                projectSkuList?.get(it)?.skuId==selectSkuId
            } ?:-1
            if (index!=-1) projectSkuList?.get(index) else null
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_column_choose_sku_name)?.text=selectSku?.sku?:""

        // The collect icon is selected only when favoritesState is exactly 1.
        activity.findViewById<AppCompatImageView>(R.id.iv_view_shoes_service_details_bottom_operation_collect)?.isSelected= selectSku?.favoritesState==1
        return selectSku
    }

    fun updateServiceDes(serviceDetails: String?) {
        val tv=activity.findViewById<HtmlTextView>(R.id.tv_view_shoes_service_details_content_service_details)
        // The image getter is bound to the same view so that images in the HTML can be loaded into
        // it; a null description renders as empty.
        tv?.setHtml(serviceDetails?:"", HtmlHttpImageGetter(tv))
    }

    fun updateEvaluateListTotalNumber(total: Int) {
        val textView = activity.findViewById<AppCompatTextView>(R.id.tv_view_shoes_service_details_content_evaluate_number)
        // A total of 12 gives "用户评价（12）"; zero or a negative total gives the bare heading with no
        // spans.
        val string="用户评价"+if (total>0) "（$total）" else ""
        val sp = SpannableString(string)
        if (total > 0){
            // Offset 4 is the length of the four-character heading, so the size and grey colour
            // cover only the bracketed count.
            sp.setSpan(AbsoluteSizeSpan(activity.resources.getDimension(R.dimen.sp_14).toInt()),
                    4, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_text_999999)),
                    4, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView?.text = sp
    }

    fun showShareDialog(img: String,projectId:Int,shareQQUiListener: QQShareUtils.ShareUiListener,listener:(isQQ:Boolean)->Unit) {
        // An empty image string falls back to a fixed default image URL.
        val url = img.ifEmpty {
            "http://share.example/qqshare.png"
        }
        val shareDialogFragment = ShareDialogFragment()
        shareDialogFragment.listener = (object : ShareDialogFragment.OnDialogShareListener {
            override fun onWeChat() {
                // The share image is fetched first, and the share itself runs in the callback once
                // the bitmap is ready.
                WxShareUtils.getShareBitmap(activity,url) { bitmap ->
                    WxShareUtils.shareApplets(activity,
                            "http://share.example/download.html",
                            "在吗？！给你推荐个洗鞋超级靠谱的地方，价格亲民，而且洗的效果超好，还上门取送鞋子，都不用你出门！",
                            "发的发生的",
                        "/pages/Shoes/service_detail/index?id=$projectId",
                            bitmap)
                }
            }

            override fun onWeChatPyq() {
                WxShareUtils.getShareBitmap(activity,url) { bitmap ->
                    WxShareUtils.shareWeb(
                        activity,
                        1,
                        "http://share.example/download.html",
                        "良心推荐！给大家推荐一个洗鞋/鞋子养护的地方，我家的鞋子一直都在这里洗的，效果好，价格不高，还上门取送鞋子，都不用你出门！",
                        "",
                        bitmap
                    )
                }

            }

            override fun onQQ() {
                // The caller is notified with true before the QQ share starts; the WeChat branches
                // never call the listener.
                listener.invoke(true)
                QQShareUtils.shareQQ(activity,"在吗？！",
                    "给你推荐个洗鞋超级靠谱的地方，价格亲民，而且洗的效果超好，还上门取送鞋子，都不用你出门！",
                    "http://share.example/download.html",
                    url,shareQQUiListener)
            }
        })
        // The dialog is shown with a fixed tag string.
        shareDialogFragment.show(activity.supportFragmentManager, "javaClass")
    }
}
