/*
 * Binds the home screen's staggered grid, where each HomeCategoryBean's itemType picks a card (2),
 * a separator (0) or an empty-data layout (1). Card binding branches on showType: 1 fills the
 * technician block, 2 fills the service block, and any other value shows only the empty image. For
 * service cards, the shown price is derived from the base price by either a full-reduction cut or
 * a percentage rate, never both. Attach and detach events on the header are reported through
 * OnUserHomeHotAdapterListener. Separators are also made to span the full width when they attach.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.DynamicHeightImageView
import com.torlemex.user.R
import com.torlemex.user.api.HomeCategoryBean
import com.nex3z.flowlayout.FlowLayout

class HomeChildAdapter :
    BaseMultiItemQuickAdapter<HomeCategoryBean, BaseViewHolder>(null),
    LoadMoreModule {
    /**
     * isDetached is true when the header leaves the window and false when it is attached again.
     */
    interface OnUserHomeHotAdapterListener {
        fun onHeaderViewToWindow(isDetached: Boolean)
    }

    /**
     * When this is null, header attach and detach events are dropped, because both calls use safe
     * navigation.
     */
    private var userHomeHotAdapterListener: OnUserHomeHotAdapterListener? = null

    /**
     * Resolved on first use, which happens while binding a service card, so the adapter's context
     * is only needed at that point.
     */
    private val moneyUnit: String by lazy { context.getString(R.string.money_unit_label) }

    init {
        //2 普通卡片，0 分隔，1 空数据
        addItemType(2, R.layout.grid_item_home)
        addItemType(0, R.layout.grid_item_home_split)
        addItemType(1, R.layout.empty_data_home)
    }


    /**
     * Only the header among the fixed view types reports detachment. Other fixed types and
     * ordinary items do nothing beyond the super call.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // layoutPosition counts the header, and getItemViewType is given that same position, so
        // header detection works.
        val viewType = getItemViewType(holder.layoutPosition)
        if (isFixedViewType(viewType)) {
            if (viewType == BaseQuickAdapter.HEADER_VIEW) {
                userHomeHotAdapterListener?.onHeaderViewToWindow(true)
            }
            return
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val newPosition = holder.layoutPosition
        val viewType = getItemViewType(newPosition)
        if (isFixedViewType(viewType)) {
            if (viewType == BaseQuickAdapter.HEADER_VIEW) {
                userHomeHotAdapterListener?.onHeaderViewToWindow(false)
            }
            return
        }
        try {

            // Adapter positions include the header row, so its children are subtracted to reach a
            // data index. For example, with one header child, layoutPosition 3 reads data item 2.
            val headerLayoutCount = headerLayout?.childCount ?: 0
            val item = getItem(newPosition - headerLayoutCount)
            holder.itemView.layoutParams?.apply {
                // Separators (itemType 0) stretch across all columns. Cards and the empty-data
                // item take a single column.
                if (this is StaggeredGridLayoutManager.LayoutParams) {
                    isFullSpan = item.itemType == 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(e)
            holder.itemView.layoutParams?.apply {
                if (this is StaggeredGridLayoutManager.LayoutParams) {
                    isFullSpan = true
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        // super inflates the layout registered in init for this viewType.
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        when (viewType) {
            2 -> {
                // The ratio is fixed once per created holder rather than on every bind, because
                // every card photo shares it.
                viewHolder.getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_home_photo)
                    ?.setHeightRatio(0.7023809523809523)  //动态设置ItemView 的高度
            }
        }
        return viewHolder

    }

    /**
     * Only cards are bound. Separator and empty-data layouts have no per-item content.
     */
    override fun convert(holder: BaseViewHolder, item: HomeCategoryBean) {
        when (item.itemType) {
            2 -> {
                setItemValue(holder, item)
            }
        }
    }

    private fun setItemValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.apply {

            //Alpha 覆盖层
            setVisible(R.id.v_grid_item_home_alpha_cover, item.isAllow == 0)

            //类型（1技师，2服务项目）
            val showType = item.showType
            // True for any showType other than 1 or 2. Such cards show only the empty image and
            // skip every content binding below.
            val visibility = showType != 1 && showType != 2

            val emptyView = getView<View>(R.id.iv_grid_item_home_empty)
            if (visibility) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE

                // Both included blocks are looked up as optional, and each visibility change below
                // uses safe calls.
                val iv_grid_item_home_content_service: View? =
                    getViewOrNull(R.id.include_grid_item_home_content_service)
                val iv_grid_item_home_content_person: View? =
                    getViewOrNull(R.id.include_grid_item_home_content_person)

                // Technician cards show the technician's photo, while service cards show the
                // project photo.
                val photoStr = if (item.showType == 1) item.techPhoto else item.photoPath

                val item_photo_img = getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_home_photo)
                if (null != item_photo_img) {
                    item_photo_img.glideLoaderCenterCrop(view = holder.itemView, url = photoStr)
                }
                // Joins the converted distance, a "km" suffix and the estimated time derived from
                // diffTime into one line.
                val distanceStr =
                    "${ValueUtil.distance_m_to_km2(item.distance)}km" + " 约${TimeUtils2.secondDiffToTimeToHours(item.diffTime)}"

                //距离与上门时间
                setText(R.id.tv_grid_item_home_drop_in_time, distanceStr)
                //类型（1技师，2服务项目）
                when (item.showType) {
                    // Both included blocks are toggled on every bind because a recycled holder may
                    // last have shown the other card kind.
                    1 -> {
                        //技师样式---------
                        iv_grid_item_home_content_service?.visibility = View.GONE
                        iv_grid_item_home_content_person?.visibility = View.VISIBLE
                        setPersonValue(this, item)
                    }
                    2 -> {
                        iv_grid_item_home_content_person?.visibility = View.GONE
                        iv_grid_item_home_content_service?.visibility = View.VISIBLE
                        setServiceValue(this, item)
                    }

                }
            }
        }
    }


    private fun setServiceValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.apply {

            // The listener is replaced on each bind so it captures the current item. The forwarded
            // position is layoutPosition, which still includes the header offset.
            val clickView = getViewOrNull<View>(R.id.v_view_grid_item_home_content_service_person_info_bg)
            clickView?.setOnClickListener { view ->
                LogUtils.e("layoutPosition=${holder.layoutPosition}", "techId=${item.techId}")
                getOnItemChildClickListener()?.onItemChildClick(this@HomeChildAdapter, view, holder.layoutPosition)
            }

            //服务项目内容
            setText(R.id.tv_view_grid_item_home_content_service_project_name, item.projectName)
            //服务项目  评价
            val serviceEvaluation = getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_comment)
            setServiceCommentTextView(this, serviceEvaluation, item.comment)
            //服务项目 金额
            var finalMoney = item.price
            // A null amount or rate becomes -1, meaning "not set", so every later check only needs
            // to compare against 0.
            val fullAmount: Int? = item.fullAmount ?: -1
            val cutAmount: Int ?= item.cutAmount ?: -1
            val rate = item.rate ?: -1
            //是否用了折扣，只能满减或者打折，不能混合。
            //先算满减，再折扣。
            when {
                // The full-reduction branch wins whenever either amount is positive, and any rate
                // is then ignored. Example: price 5000, fullAmount 3000, cutAmount 500 gives 4500.
                // A price of 2000 stays 2000. With fullAmount unset (-1) and cutAmount 500, the
                // condition 5000 >= -1 holds, so the cut is always applied.
                cutAmount !! > 0 || fullAmount !! > 0 -> {
                    //有满减
                    if (finalMoney >= fullAmount ?: 0 && cutAmount!! > 0) {
                        //如果满足满的条件并设置了满多少 减多少，则需要减掉相应的金额
                        finalMoney = finalMoney-cutAmount!!
                    }
                }
                // Integer arithmetic truncates. A rate of 80 on 5000 gives 4000, and on 999 it
                // gives 799.
                rate > 0 -> {
                    //打折 -> 如设置打八折，RATE存储为80
                    finalMoney = finalMoney * rate / 100
                }
            }
            val finalMoneyStr = finalMoney
            //服务项目  现金价格（原价）
            val caseBeforePriceTextView = getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_before_price)
            val finalMoneyInt = finalMoney
            // The struck-through original price appears only when a cut or rate actually changed
            // the amount.
            if (finalMoneyInt.toInt() == item.price) {
                caseBeforePriceTextView?.visibility = View.GONE
            } else {
                caseBeforePriceTextView?.visibility = View.VISIBLE
            }
            //案例  现金价格（现价）
            val caseNowPriceTextView = getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_now_price)
            // Both texts are always set, even when the original-price view is hidden.
            setNowPriceText(caseNowPriceTextView, finalMoneyStr)
            setBeforePriceText(caseBeforePriceTextView, item.price)


            //服务人员信息
            val score = if (item.score < 1.0f) {
                //最少1分
                1.0f
            } else {
                item.score
            }
            // score has already been raised to at least 1.0 before this formatting step.
            val score2Str = ValueUtil.niceRatingBarScoreTransition(score)
            // Service cards show the order count as plain text. Technician cards colour the number
            // through setOrderNumberText instead.
            val personOrderNumberStr = "服务${item.orderNum}单"
            //服务人员 头像
            getViewOrNull<AppCompatImageView>(R.id.iv_view_grid_item_home_content_service_person_info_photo)?.let {
                it.glideCircleCropLoader(view = holder.itemView, url = item.techPhoto)
            }
            // A non-empty nickname is preferred. Otherwise techName is used, and an empty string
            // when that is null too.
            val techName = item.nickName ?: ""
            //服务人员 昵称
            setText(
                R.id.tv_view_grid_item_home_content_service_person_info_name,
                if (techName.isNotEmpty()) techName else item.techName ?: ""
            )
            //服务人员 评分
            setText(
                R.id.tv_view_grid_item_home_content_service_person_info_score,
                score2Str
            )
            //服务人员 评价次数
            setText(
                R.id.tv_view_grid_item_home_content_service_person_info_order_number,
                personOrderNumberStr
            )
        }
    }


    private fun setPersonValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.apply {

            // The promotion label image is chosen by a string resource passed to loaderIcon.
            getViewOrNull<AppCompatImageView>(R.id.iv_view_grid_item_home_content_person_promotion_label)?.loaderIcon(
                view = holder.itemView,
                iconRes = R.string.iv_view_grid_item_home_content_person_promotion_label
            )

            //技师信息 性别
            val techGender =
                if (item.gender == 1) R.mipmap.iv_sex_man_4 else R.mipmap.iv_sex_girl_4

            // Scores below 1.0, including 0, are shown as 1.0.
            val score = if (item.score < 1.0f) {
                //最少1分
                1.0f
            } else {
                item.score
            }

            //技师-评分
            val score2Str = ValueUtil.niceRatingBarScoreTransition(score)
            //技师-昵称
            val techName = item.nickName ?: ""
            // Each setter returns the holder, which lets the name, gender icon, score and project
            // name be set in one chain.
            setText(
                R.id.tv_view_grid_item_home_content_person_name,
                if (techName.length > 0) techName else item.techName ?: ""
            ).setImageResource(R.id.iv_view_grid_item_home_content_person_sex, techGender)
                //技师-评分
                .setText(
                    R.id.tv_view_grid_item_home_content_person_score,
                    score2Str
                )
                .setText(
                    R.id.tv_view_grid_item_home_content_person_project_name,
                    item.projectName
                )

            //技师-服务单数
            val techOrderNumber =
                getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_person_order_number)
            // The order number is given a separate colour from the surrounding words; see
            // setOrderNumberText.
            setOrderNumberText(techOrderNumber, item.orderNum)
            //设置评论内容
            val tag_1 = item.comment ?: ""
            //技师 评论
            getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_person_comment)?.apply {
                // A null comment has already become an empty string here, so the comment view is
                // simply hidden.
                isVisible = tag_1.isNotEmpty()
                text = tag_1
            }
            //针对非评论状态下的服务单
            val dataList = getTagList(item)
            // The tags and the comment share the card's space. initTagFlowLayoutView shows tags
            // only when this comment is empty.
            initTagFlowLayoutView(this, dataList, tag_1)
        }
    }

    private fun setServiceCommentTextView(
        holder: BaseViewHolder,
        tv: AppCompatTextView?,
        commentStr: String?
    ) {
        // A null or empty comment hides the view. The text is still assigned, so no stale comment
        // from a recycled holder remains.
        tv?.visibility =
            if (null != commentStr && commentStr.isNotEmpty()) View.VISIBLE else View.GONE
        tv?.text = commentStr
        if (null != commentStr && commentStr.isNotEmpty()) {
            //延迟根据Space的宽度设置最大宽度
            holder.getViewOrNull<Space>(R.id.space_view_grid_item_home_content_service_comment)
                ?.apply {
                    // Posting defers the width read until after the pending layout pass, when the
                    // Space has been measured. Read during binding, the width may still be 0.
                    post {
                        tv?.maxWidth = width
                    }
                }
        }
    }

    /**
     * Checks run in a fixed priority order, and only the first two matches survive. Example: an
     * item with a rate, breakState 1 and faceState 1 gets "有折扣" and "爽约赔付".
     */
    private fun getTagList(item: HomeCategoryBean): MutableList<String> {
        val dataList = mutableListOf<String>()
        // This uses the same -1 defaults as the price calculation, so the tag appears exactly when
        // the full-reduction branch would be taken.
        if ((item.fullAmount ?: -1) > 0 || (item.cutAmount ?: -1) > 0) {
            dataList.add("有满减")
        }
        if ((item.rate ?: -1) > 0) {
            dataList.add("有折扣")
        }
        if (item.newProject != null && item.newProject == 1) {
            dataList.add("新品推荐")
        }
        //是否支持爽约赔付
        if (item.breakState == 1) {
            dataList.add("爽约赔付")
        }
        if (item.faceState == 1) {
            dataList.add("实名认证")
        }
        if (item.healthState == 1) {
            dataList.add("健康证")
        }
        //最多显示2个标签
        return dataList.take(2).toMutableList()
    }

    private fun setOrderNumberText(tv: AppCompatTextView?, number: Int) {
        //设定不同的格式
        val sp: Spannable = SpannableString("服务${number}单")
        // The span starts after the two-character prefix "服务" and covers only the digits. For 128,
        // the text "服务128单" is coloured from index 2 to 5.
        sp.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_FF8C42
                )
            ),
            2, "$number".length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv?.text = sp
    }

    /**
     * 设置现价
     */
    private fun setNowPriceText(priceTv: AppCompatTextView?, price: Int) {
        //设定不同的格式，货币符号单独设置字体大小
        val money = "$moneyUnit${ValueUtil.money_points_transition(price)}"
        // getDimension returns pixels, which is the unit AbsoluteSizeSpan uses through its
        // single-argument constructor.
        val moneyTextSize: Int = context.resources.getDimension(R.dimen.sp_11).toInt()
        val sp: Spannable = SpannableString(money)
        // Only the currency prefix is resized, and the amount keeps the TextView's own size.
        sp.setSpan(
            AbsoluteSizeSpan(moneyTextSize),
            0,
            "$moneyUnit".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceTv?.text = sp
    }

    /**
     * 设置原价
     */
    private fun setBeforePriceText(priceTv: AppCompatTextView?, price: Int) {
        //设定不同的格式
        val money =
            "$moneyUnit${ValueUtil.money_points_transition3(price)}"
        val sp: Spannable = SpannableString(money)
        // The strike covers the whole string, currency prefix included.
        sp.setSpan(
            StrikethroughSpan(),
            0,
            money.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        priceTv?.text = sp
    }
    
    private fun initTagFlowLayoutView(
        holder: BaseViewHolder,
        dataList: List<String>,
        commentStr: String
    ) {
        // getView, unlike the getViewOrNull calls elsewhere, requires the flow layout to exist in
        // the card layout.
        val flowLayout: FlowLayout =
            holder.getView(R.id.flow_view_grid_item_home_content_person_tag)
        // Clearing is required because holders are recycled. Without it, tags from earlier binds
        // would pile up.
        flowLayout.removeAllViews()

        when (commentStr.isEmpty()) {
            true -> {
                flowLayout.visibility = if (dataList.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                dataList.forEach {
                    flowLayout.addView(getFlowTagView(it))
                }
            }
            else -> {
                flowLayout.visibility = View.GONE
            }
        }
    }


    /**
     * Inflating with a null parent drops the root's layout params, so FlowLayout assigns its own
     * defaults when the view is added. The lint warning about this is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun getFlowTagView(tag: String): View {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.flow_item_grid_item_home_content_person_tag, null, false)
        val flowContentView: AppCompatTextView = view.findViewById(R.id.tv_flow_item_grid_item_home_content_person_tag)
        flowContentView.text = tag
        return view
    }


}
