/*
 * Binds a mixed list of HomeCategoryBean items to the staggered grid of an order-taking list, with
 * three row types: a grid card (2), a list row (3) and a separator (0). The init block maps each
 * type to its layout, and convert sends grid and list items to separate setters. Each setter first
 * checks showType, then fills either a technician ("person") or a project ("service") sub-layout.
 * The shared helpers build the price, order-count, score, distance and tag views.
 * onViewAttachedToWindow gives separators the full width of the staggered grid.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.DynamicHeightImageView
import com.torlemex.user.R
import com.torlemex.user.api.HomeCategoryBean
import com.nex3z.flowlayout.FlowLayout

/**
 *
 * overview：接单-列表 适配器
 */
class DropInAdapter : BaseMultiItemQuickAdapter<HomeCategoryBean, BaseViewHolder>(null), LoadMoreModule {

    /**
     * The numbers here must match the itemType values that HomeCategoryBean reports, or
     * BaseMultiItemQuickAdapter has no layout for a row. Type 0 is registered but never handled in
     * convert, so separators show only what their layout defines.
     */
    init {
        // 2:网格 3:列表 0:分隔
        addItemType(2, R.layout.grid_item_home)
        addItemType(3, R.layout.grid_item_drop_in_item_type_list)
        addItemType(0, R.layout.grid_item_drop_in_split)
    }

    /**
     * This runs each time a holder attaches, not only on bind, so the full-span flag is re-applied
     * after recycling. A holder that last showed a separator would otherwise keep spanning every
     * column.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // layoutPosition counts header rows, so the data index is found by subtracting the header
        // count below.
        val position: Int = holder.layoutPosition
        val type = getItemViewType(position)
        //被标记为FixedView的ViewType对应的View，不需要进行额外的其他判断
        if (isFixedViewType(type)) {
            if (type == BaseQuickAdapter.HEADER_VIEW) {
                LogUtils.d("头部视图显示在页面上")
            }
        } else { //灵活修改StaggeredGridLayoutManager视图显示
            try {
                // For example, with one header view, layout position 3 maps to data index 2. If
                // the lookup throws, the catch block makes the row span the full width.
                val item = getItem(position - (headerLayout?.childCount ?: 0))
                val lp = holder.itemView.layoutParams
                if (lp is StaggeredGridLayoutManager.LayoutParams) {
                    // Only separators (type 0) span every column; grid and list cards occupy a
                    // single column.
                    lp.isFullSpan = item.itemType == 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(e)
                val lp = holder.itemView.layoutParams
                if (lp is StaggeredGridLayoutManager.LayoutParams) {
                    lp.isFullSpan = true
                }
            }
        }
    }

    /**
     * The height ratio is set once when a grid holder is created, not on every bind, because the
     * value never changes between items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType).apply {
            if (viewType == 2)
                getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_home_photo)?.heightRatio = 0.7023809523809523
        }
    }

    /**
     * Any other item type, including separator 0, gets no binding here.
     */
    override fun convert(holder: BaseViewHolder, item: HomeCategoryBean) {
        when (item.itemType) {
            2 -> {
                setGridItem(holder, item)
            }

            3 -> {
                setListItem(holder, item)
            }
        }
    }

    /**
     * Lazy, so the string resource is read on first use through the adapter's context, not when
     * the adapter is built.
     */
    private val moneyUnit by lazy { context.getString(R.string.money_unit_label) }

    /**
     * 设置网格 item 数据
     */
    private fun setGridItem(holder: BaseViewHolder, t: HomeCategoryBean) {
        // The semi-transparent cover is shown only when isAllow is 0.
        holder.setVisible(R.id.v_grid_item_home_alpha_cover, t.isAllow == 0)

        // Any showType other than 1 (technician) or 2 (project) shows the empty placeholder and
        // returns at once. The rest of a recycled holder's views keep whatever an earlier bind
        // set.
        val say = !(t.showType == 1 || t.showType == 2)
        val emptyView = holder.getView<View>(R.id.iv_grid_item_home_empty)
        if (say) {
            emptyView.visibility = View.VISIBLE
            return
        } else {
            emptyView.visibility = View.GONE
        }

        //预览图面页、判断是项目还是技师
        val serviceView = holder.getViewOrNull<View>(R.id.include_grid_item_home_content_service)
        val personView = holder.getViewOrNull<View>(R.id.include_grid_item_home_content_person)
        // Technician cards use the technician photo; project cards use the project photo.
        val imgUrl = if (t.showType == 1) t.techPhoto else t.photoPath

        //预览图
        holder.getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_home_photo)?.let { iv ->
            iv.glideLoaderCenterCrop(provider = imgUrl, view = holder.itemView)
        }

        //快速接单、技师距离
        val v = TimeUtils2.secondDiffToTimeToHours(t.diffTime)
        val km = getKm(t)
        // Combines distance and response time, e.g. "1.2km 约…", with the formats coming from getKm
        // and TimeUtils2.
        val diffTime = "$km 约$v"
        holder.setText(R.id.tv_grid_item_home_drop_in_time, diffTime)

        // Only one of the two included sub-layouts is visible, so a recycled holder that switches
        // between technician and project hides the other.
        when (t.showType) {
            1 -> { //技师
                serviceView?.visibility = View.GONE
                personView?.visibility = View.VISIBLE
                setGridPersonValue(holder, t)
            }

            2 -> { //项目
                personView?.visibility = View.GONE
                serviceView?.visibility = View.VISIBLE
                setGridServiceValue(holder, t)
            }
        }
    }

    /**
     * Follows the same steps as setGridItem: cover by isAllow, an early return for an unknown
     * showType, a photo chosen by type, then the type-specific setter. The difference is a rounded
     * photo with a 5dp corner instead of a centre crop.
     */
    private fun setListItem(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.setVisible(R.id.v_grid_item_drop_in_type_list_alpha_cover, item.isAllow == 0)

        val say = !(item.showType == 1 || item.showType == 2)
        val emptyView = holder.getView<View>(R.id.fl_grid_item_drop_in_type_list_empty)
        if (say) {
            emptyView.visibility = View.VISIBLE
            return
        } else {
            emptyView.visibility = View.GONE
        }

        //预览图面页、判断是项目还是技师
        val imgUrl = if (item.showType == 1) item.techPhoto else item.photoPath
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_drop_in_type_list_photo)?.let { iv ->
            iv.glideRoundLoader(provider = imgUrl, view = holder.itemView, roundDimension = context.resources.getDimension(R.dimen.dp_5).toInt())
        }

        val serviceView = holder.getViewOrNull<View>(R.id.include_grid_item_drop_in_type_list_service)
        val personView = holder.getViewOrNull<View>(R.id.include_grid_item_drop_in_type_list_person)
        when (item.showType) {
            1 -> { //技师
                serviceView?.visibility = View.GONE
                personView?.visibility = View.VISIBLE
                setListPersonValue(holder, item)
            }

            2 -> { //项目
                personView?.visibility = View.GONE
                serviceView?.visibility = View.VISIBLE
                setListServiceValue(holder, item)
            }
        }
    }

    /**
     * Fills the project row of the list layout: name, time, distance, comment or tags, discounted
     * price, and the technician summary.
     */
    private fun setListServiceValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        //快速接单时间
        val v = TimeUtils2.secondDiffToTimeToHours(item.diffTime)

        // The listener is set again on every bind. It reports the holder's current layout position
        // at click time, so it stays right after items move.
        holder.getViewOrNull<View>(R.id.v_grid_item_drop_in_item_type_list_service_person_info_bg)?.setOnClickListener {
            getOnItemChildClickListener()?.onItemChildClick(this, it, holder.layoutPosition)
        }

        holder.setText(R.id.tv_grid_item_drop_in_item_type_list_service_project_name, item.projectName)//项目名称
            .setText(R.id.tv_grid_item_drop_in_item_type_list_service_fast_drop_in, v)//快速接单时间
            .setText(R.id.tv_grid_item_drop_in_item_type_list_service_distance, getKm(item))//距离

        // A null comment becomes "", which both the comment view and the tag layout treat as "no
        // comment".
        val comment = item.comment ?: ""
        setListServiceCommentTextView(
            holder = holder,
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_service_comment),
            comment
        )

        //标签
        holder.getViewOrNull<FlowLayout>(R.id.flow_grid_item_drop_in_item_type_list_service_tag)
            .apply {
                // Tags are shown only when there is no comment; see initTagFlowLayoutView.
                this?.let { initTagFlowLayoutView(it, getTagList(item), comment) }
            }

        //价格
        var nowPrice = item.price

        // 满减门槛；未设置则为-1
        val fullReduction = item.fullAmount ?: -1
        // 减价；未设置则为-1
        val reduction = item.cutAmount ?: -1
        // 折扣（百分比）；未设置则为-1
        val discountRate = item.rate ?: -1

        // 活动描述
        val activityDes: String

        // Full reduction wins over the rate. A discount rate is ignored whenever the cut
        // amount is positive.
        if (reduction > 0) {
            // A cut amount applies only when the price reaches the threshold. For example, with
            // price 10000, full 8000 and cut 1000, the price becomes 9000.
            if (nowPrice >= fullReduction) nowPrice -= reduction

            // Amounts pass through money_points_transition3 for display, so they are stored in the
            // same units as price.
            activityDes = "满" + ValueUtil.money_points_transition3(fullReduction) +
                    "减" + ValueUtil.money_points_transition3(reduction)
        } else if (discountRate > 0) {
            // Integer arithmetic truncates. For example, price 999 at rate 80 gives 79920 / 100 =
            // 799.
            nowPrice = nowPrice * discountRate / 100
            val v = discountRate.toDouble()

            // The rate is a percentage shown in tenths. For example, rate 80 gives "8.0折".
            activityDes = "${v / 10}折"
        } else {
            activityDes = ""
        }

        val beforePriceTv =
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_service_before_price)
        val activityDesTv =
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_service_activity_des)
        // Both the struck-through original price and the activity text depend only on whether a
        // description was built, not on whether the price changed.
        if (activityDes.isEmpty()) {
            beforePriceTv?.visibility = View.GONE
            activityDesTv?.visibility = View.GONE
        } else {
            beforePriceTv?.visibility = View.VISIBLE
            activityDesTv?.visibility = View.VISIBLE
        }
        activityDesTv?.text = activityDes

        val nowPriceTv =
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_service_now_price)
        setNowPriceText(nowPriceTv, nowPrice)
        // The before-price always receives the undiscounted item.price; its visibility was decided
        // above.
        setBeforePriceText(beforePriceTv, item.price)

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_drop_in_item_type_list_service_person_info_photo)
            ?.glideCircleCropLoader(provider = item.techPhoto, view = holder.itemView)

        //用户昵称优先显示
        var userName = item.nickName ?: ""
        val techName = item.techName ?: ""
        // A non-empty nickname takes priority; otherwise the technician name is used, and an empty
        // string results if both are missing.
        if (userName.isEmpty()) userName = techName


        // Names longer than five characters are cut to five plus "...". For example, a
        // seven-character name shows its first five characters followed by "...". Only this row
        // truncates names.
        holder.setText(
            R.id.tv_grid_item_drop_in_item_type_list_service_person_info_name,
            if (userName.length > 5) userName.substring(0, 5) + "..." else userName
        ) //用户姓名
            .setText(R.id.tv_grid_item_drop_in_item_type_list_service_person_info_score, getScore(item))
            .setText(R.id.tv_grid_item_drop_in_item_type_list_service_person_info_order_number, "服务" + item.orderNum + "单")
    }

    /**
     * Fills the technician row of the list layout. The comment and tags exclude each other in the
     * same way as the project row.
     */
    private fun setListPersonValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        //用户昵称优先显示
        var userName = item.nickName ?: ""
        val techName = item.techName ?: ""
        if (userName.isEmpty()) userName = techName

        //快速接单时间
        val v = TimeUtils2.secondDiffToTimeToHours(item.diffTime)

        holder.setText(R.id.tv_grid_item_drop_in_item_type_list_person_name, userName)//用户名称
            .setImageResource(R.id.iv_grid_item_drop_in_item_type_list_person_sex, getPersonSex(item))//性别
            .setText(R.id.tv_grid_item_drop_in_item_type_list_person_fast_drop_in, v)//接单时间
            .setText(R.id.tv_grid_item_drop_in_item_type_list_person_score, getScore(item))//评分
            .setText(R.id.tv_grid_item_drop_in_item_type_list_person_distance, getKm(item))//距离
            .setText(R.id.tv_grid_item_drop_in_item_type_list_person_project_name, item.projectName)//项目名称

        val comment = item.comment ?: ""
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_person_comment)?.also {
            // The comment is hidden when empty, so the tag layout below can take its place.
            it.visibility = if (comment.isEmpty()) View.GONE else View.VISIBLE
            it.text = comment
        }

        //标签
        holder.getViewOrNull<FlowLayout>(R.id.flow_grid_item_drop_in_item_type_list_person_tag)
            .apply {
                this?.let { initTagFlowLayoutView(it, getTagList(item), comment) }
            }
        //订单数量
        setOrderNumberText(
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_drop_in_item_type_list_person_order_number),
            item.orderNum
        )

        // The promotion label is loaded from a string resource given as the icon provider.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_drop_in_item_type_list_person_promotion_label)
            ?.loaderIcon(
                provider = R.string.iv_view_grid_item_home_content_person_promotion_label,
                view = holder.itemView
            )
    }

    /**
     * Fills the project grid card. It uses the same price rules as setListServiceValue but builds
     * no activity text.
     */
    private fun setGridServiceValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.getViewOrNull<View>(R.id.v_view_grid_item_home_content_service_person_info_bg)?.setOnClickListener {
            getOnItemChildClickListener()?.onItemChildClick(this, it, holder.layoutPosition)
        }

        //项目名称
        holder.setText(R.id.tv_view_grid_item_home_content_service_project_name, item.projectName)

        //评论
        setGridServiceCommentTextView(
            holder = holder,
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_comment),
            item.comment
        )

        //价格
        var nowPrice = item.price

        // 满减门槛；未设置则为-1
        val fullReduction = item.fullAmount ?: -1
        // 减价；未设置则为-1
        val reduction = item.cutAmount ?: -1
        // 折扣（百分比）；未设置则为-1
        val discountRate = item.rate ?: -1

        // This is the same rule as the list row: a positive cut amount takes priority over the
        // rate, and the threshold is compared with the undiscounted price.
        if (reduction > 0) {
            if (nowPrice >= fullReduction) nowPrice -= reduction
        } else if (discountRate > 0) {
            nowPrice = nowPrice * discountRate / 100
        }

        val beforePriceTv =
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_before_price)
        // Unlike the list row, the struck-through price is shown only when the discount actually
        // changed the price. A cut below the threshold leaves it hidden.
        if (nowPrice == item.price) {
            beforePriceTv?.visibility = View.GONE
        } else {
            beforePriceTv?.visibility = View.VISIBLE
        }

        val nowPriceTv =
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_service_now_price)
        setNowPriceText(nowPriceTv, nowPrice)
        setBeforePriceText(beforePriceTv, item.price)

        //订单数量
        val orderNumber = "服务" + item.orderNum + "单"

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_view_grid_item_home_content_service_person_info_photo)
            ?.glideCircleCropLoader(provider = item.techPhoto, view = holder.itemView)

        //用户昵称优先显示
        var userName = item.nickName ?: ""
        val techName = item.techName ?: ""
        if (userName.isEmpty()) userName = techName

        holder.setText(R.id.tv_view_grid_item_home_content_service_person_info_name, userName)//用户姓名
            .setText(R.id.tv_view_grid_item_home_content_service_person_info_score, getScore(item))//评分
            .setText(R.id.tv_view_grid_item_home_content_service_person_info_order_number, orderNumber)//订单数
    }

    /**
     * Fills the technician grid card: promotion label, name, gender icon, score, project, order
     * count, then comment or tags.
     */
    private fun setGridPersonValue(holder: BaseViewHolder, item: HomeCategoryBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_view_grid_item_home_content_person_promotion_label)
            ?.loaderIcon(
                provider = R.string.iv_view_grid_item_home_content_person_promotion_label,
                view = holder.itemView
            )

        //用户昵称优先显示
        var userName = item.nickName ?: ""
        val techName = item.techName ?: ""
        if (userName.isEmpty()) userName = techName

        holder.setText(R.id.tv_view_grid_item_home_content_person_name, userName)//用户名称
            .setImageResource(R.id.iv_view_grid_item_home_content_person_sex, getPersonSex(item))//性别
            .setText(R.id.tv_view_grid_item_home_content_person_score, getScore(item))//评分
            .setText(R.id.tv_view_grid_item_home_content_person_project_name, item.projectName)//项目名称

        //订单数量
        setOrderNumberText(
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_person_order_number),
            item.orderNum
        )

        val comment = item.comment ?: ""
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_grid_item_home_content_person_comment)?.also {
            it.visibility = if (comment.isEmpty()) View.GONE else View.VISIBLE
            it.text = comment
        }

        //标签
        holder.getViewOrNull<FlowLayout>(R.id.flow_view_grid_item_home_content_person_tag)
            .apply {
                this?.let { initTagFlowLayoutView(it, getTagList(item), comment) }
            }
    }

    /**
     * The comment's maximum width is copied from a Space view once layout is done. post is needed
     * because the Space has a width of 0 before it is measured.
     */
    private fun setGridServiceCommentTextView(
        holder: BaseViewHolder,
        tv: AppCompatTextView?,
        commentStr: String?
    ) {
        tv?.visibility = if (commentStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv?.text = commentStr

        // Nothing is posted for an empty or null comment, because the view is already hidden.
        if (!commentStr.isNullOrEmpty()) {
            val spaceView =
                holder.getViewOrNull<Space>(R.id.space_view_grid_item_home_content_service_comment)
            spaceView?.post { tv?.maxWidth = spaceView.width }
        }
    }

    /**
     * This is the list-row counterpart of setGridServiceCommentTextView. The width comes from the
     * tag container, and the comment here is already non-null.
     */
    private fun setListServiceCommentTextView(holder: BaseViewHolder, tv: AppCompatTextView?, commentStr: String) {
        tv?.visibility = if (commentStr.isEmpty()) View.GONE else View.VISIBLE
        tv?.text = commentStr

        if (commentStr.isNotEmpty()) {
            val tagView = holder.getViewOrNull<View>(R.id.fl_grid_item_drop_in_item_type_list_service_tag)
            tagView?.post { tv?.maxWidth = tagView.width }
        }
    }

    /**
     * 获取用户性别ic
     */
    private fun getPersonSex(item: HomeCategoryBean): Int {
        //1男生|其他女生
        return if (item.gender == 1) R.mipmap.iv_sex_man_4 else R.mipmap.iv_sex_girl_4
    }

    /**
     * 获取技师评分
     */
    private fun getScore(item: HomeCategoryBean): String {
        // Scores below 1 are raised to 1. For example, a score of 0 is shown as 1.
        val rating = if (item.score < 1) 1f else item.score
        return ValueUtil.niceRatingBarScoreTransition(rating)
    }

    /**
     * 获取距离
     */
    private fun getKm(item: HomeCategoryBean): String {
        // The distance field is passed to distance_m_to_km2, and "km" is appended to the result.
        return "${ValueUtil.distance_m_to_km2(item.distance)}km"
    }

    /**
     * 设置tag数据
     */
    private fun getTagList(item: HomeCategoryBean): List<String> {
        // Tags are collected in a fixed priority order, and only the first two are kept.
        val tagList: MutableList<String> = mutableListOf()

        // 满减；未设置则为-1
        val full = item.fullAmount ?: -1
        val cut = item.cutAmount ?: -1
        // 折
        val discount = item.rate ?: -1
        // One "有满减" tag covers either a positive threshold or a positive cut amount.
        if (full > 0 || cut > 0) tagList.add("有满减")
        if (discount > 0) tagList.add("有折扣")
        if (item.newProject == 1) tagList.add("新品推荐")//新品
        if (item.breakState == 1) tagList.add("爽约赔付")//爽约赔付
        if (item.faceState == 1) tagList.add("实名认证")//实名认证
        if (item.healthState == 1) tagList.add("健康证")//健康证

        // 最多显示两个标签
        val list: MutableList<String> = mutableListOf()
        var i = 0
        // For example, a full-reduction offer, a new project and a health certificate give ["有满减",
        // "新品推荐"].
        while (list.size < 2 && i < tagList.size) {
            list.add(tagList[i])
            i++
        }

        return list
    }

    /**
     * Colours only the digits of the order count. "服务" is two characters, so the span runs from
     * index 2 to 2 plus the digit count. For example, 37 gives "服务37单", with characters 2–3
     * coloured.
     */
    private fun setOrderNumberText(tv: AppCompatTextView?, number: Int) {
        val v = "服务" + number + "单"
        val ssb = SpannableString(v)
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_FF8C42
                )
            ), 2, number.toString().length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv?.text = ssb
    }

    private fun setNowPriceText(textView: AppCompatTextView?, price: Int) {
        // The price is formatted with money_points_transition, unlike the before-price and
        // activity amounts, which use money_points_transition3.
        val unitText = moneyUnit + ValueUtil.money_points_transition(price)
        //获取大小单位大小
        val size =
            context.resources.getDimension(R.dimen.sp_11).toInt()

        // Only the currency-unit prefix is shrunk to the sp_11 size, in pixels; the number keeps
        // the TextView's text size.
        val ssb = SpannableString(unitText)
        //对价格单位转大小
        ssb.setSpan(
            AbsoluteSizeSpan(size),
            //开始替换的位
            0,
            //截取长度
            moneyUnit.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView?.text = ssb
    }

    /**
     * The whole string, unit included, is struck through.
     */
    private fun setBeforePriceText(priceTv: AppCompatTextView?, price: Int) {
        val unitText = moneyUnit + ValueUtil.money_points_transition3(price)
        val ssb = SpannableString(unitText)
        //整段价格加删除线
        ssb.setSpan(
            StrikethroughSpan(),//删除线
            0,//开始替换的位置
            unitText.length, //截取长度
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        priceTv?.text = ssb
    }

    private fun initTagFlowLayoutView(flowLayout: FlowLayout, dataList: List<String>, commentStr: String) {
        // Old tag views are cleared first, because holders are recycled and addView would
        // otherwise pile up tags from earlier items.
        flowLayout.removeAllViews()

        // A comment takes priority over tags. The flow layout appears only when there is no
        // comment and at least one tag.
        if (commentStr.isEmpty()) {
            flowLayout.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE

            for (tagStr in dataList) {
                flowLayout.addView(getFlowTagView(tagStr))
            }
        } else {
            flowLayout.visibility = View.GONE
        }
    }

    /**
     * Each tag view is inflated without a parent; the caller adds it to the FlowLayout.
     */
    @SuppressLint("InflateParams")
    private fun getFlowTagView(tag: String): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.flow_item_grid_item_home_content_person_tag, null, false)
            .apply {
                findViewById<AppCompatTextView>(R.id.tv_flow_item_grid_item_home_content_person_tag).text = tag
            }
    }

}
