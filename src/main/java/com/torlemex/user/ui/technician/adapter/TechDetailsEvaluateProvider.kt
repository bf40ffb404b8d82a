/*
 * Renders the user-evaluation row of the technician details list. On each bind it writes the title
 * with an optional total count. It fills a nested vertical list of evaluations through one inner
 * adapter owned by this provider. It also wires the cover view so that a tap calls the look-more
 * callback handed in by TechDetailsAdapter.
 */
package com.torlemex.user.ui.technician.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.user.R
import com.torlemex.user.adapter.TechEvaluateListAdapter
import com.torlemex.user.api.TechEvaluateListBean

/**
 * 技师详情
 */
internal class TechDetailsEvaluateProvider(val lookMoreListener: () -> Unit) :
    BaseItemProvider<TechDetailsBean>() {

    override val layoutId: Int = R.layout.list_item_tech_details_content_evaluate
    override val itemViewType: Int = TechDetailsAdapter.item_view_type_evaluate
    /**
     * A single inner adapter serves every bind of this provider, and each convert replaces its
     * list rather than creating a new adapter.
     */
    private val mAdapter: TechEvaluateListAdapter by lazy { TechEvaluateListAdapter(false) }
    private val dp15: Float by lazy {
        context.resources.getDimension(R.dimen.dp_15)
    }

    override fun convert(helper: BaseViewHolder, item: TechDetailsBean) {
        val tvNumber =
            helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_tech_details_content_evaluate_number)
        setEvaluateNumber(tvNumber, item.evaluateTotal)

        initRecyclerView(
            helper.getViewOrNull(R.id.rv_list_item_tech_details_content_evaluate),
            item.evaluateList
        )

        val lookMoreView =
            helper.getViewOrNull<View>(R.id.v_fl_list_item_tech_details_content_evaluate_click_cover)
        lookMoreView?.setOnClickListener {
            // Taps that FastClickUtil.isFastClick() flags are dropped, so a rapid double tap does
            // not fire the callback twice.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            lookMoreListener.invoke()
        }
    }

    private fun initRecyclerView(rv: RecyclerView?, evaluateList: List<TechEvaluateListBean>?) {
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val mItemDecoration = CMMainLinearItemDecoration(dp15.toInt())
        rv?.layoutManager = mLayoutManager
        // The decoration is added only when the RecyclerView has none, since rebinding the same
        // view would otherwise stack another dp_15 spacing each time.
        if (rv?.itemDecorationCount == 0) rv?.addItemDecoration(mItemDecoration)
        rv?.adapter = mAdapter
        rv?.isNestedScrollingEnabled = false
        // The evaluations are copied into a new mutable list. A null list becomes empty, and the
        // empty layout then shows instead of rows.
        val list = mutableListOf<TechEvaluateListBean>()
        evaluateList?.forEach {
            list.add(it)
        }
        mAdapter.setEmptyView(R.layout.empty_tech_details_evaluate)
        mAdapter.setList(list)
    }

    private fun setEvaluateNumber(tv: AppCompatTextView?, evaluateTotal: Int?) {
        val mNumberTotal =
            if ((evaluateTotal ?: 0) > 0) "（$evaluateTotal）"
            else ""
        val content = "用户评价$mNumberTotal"
        val sp: SpannableString = SpannableString(content)
        // Only a positive total gets styled. The spans start at index 4, just after the
        // four-character title, so for 12 the text is 用户评价（12） and only （12） takes the sp_14 size
        // and color_text_999999. A null, zero or default -1 total leaves just the title.
        if ((evaluateTotal ?: 0) > 0) {
            val sp14 =
                AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt())
            sp.setSpan(sp14, 4, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color999999 =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_999999))
            sp.setSpan(color999999, 4, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv?.text = sp
    }
}
