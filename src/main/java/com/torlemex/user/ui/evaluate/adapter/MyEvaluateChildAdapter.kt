/*
 * Binds each evaluation record to a list row showing avatar, display name, date, score, comment
 * text, a nested three-column image grid and a project summary card. convert fills the header
 * fields first. It then hands the filtered image paths to initRecycler, which builds a fresh grid
 * adapter for the row and opens the image viewer on tap. Last, setProjectValue fills the card and
 * forwards taps on it to viewClickListener. LoadMoreModule lets the host fragment attach paging to
 * this adapter.
 */
package com.torlemex.user.ui.evaluate.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.ItemDetectorGridHV
import com.torlemex.common.utils.ValueUtil
import com.torlemex.user.R
import com.torlemex.user.api.MyEvaluateChildBean
import com.draggable.library.extension.ImageViewerHelper

/**
 * 我的评价 - 适配器
 *
 */
class MyEvaluateChildAdapter : BaseQuickAdapter<MyEvaluateChildBean, BaseViewHolder>(R.layout.list_item_my_evaluate_child), LoadMoreModule {
    /**
     * Read lazily on first bind, then reused for every row's project photo corners.
     */
    private val photoRadius: Float by lazy { context.resources.getDimension(R.dimen.dp_5) }

    override fun convert(holder: BaseViewHolder, item: MyEvaluateChildBean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_my_evaluate_child_head)?.apply {
            glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        }

        // The name falls back from nickName to techName to a fixed placeholder, so a row never
        // shows an empty name while either field is set.
        val name = item.nickName ?: item.techName ?: "匿名者"

        // createTime is multiplied by 1000 before being formatted as yyyy-MM-dd, e.g. 86400
        // becomes 86400000.
        val timeSub = item.createTime * 1000
        val time = TimeUtils.getDateTimerToString(timeSub, "yyyy-MM-dd")
        holder.setText(R.id.tv_list_item_my_evaluate_child_time, time)
                .setText(R.id.tv_list_item_my_evaluate_child_name, name)
                .setText(R.id.tv_list_item_my_evaluate_child_score, ValueUtil.niceRatingBarScoreTransition(item.score))
                .setText(R.id.tv_list_item_my_evaluate_child_content, item.comment)

        // Splitting on commas and dropping empty pieces turns "a,,b," into [a, b]; a null
        // commentFiles gives an empty list, which hides the grid.
        val images = item.commentFiles?.split(",") ?: emptyList()
        initRecycler(holder, images.filterTo(ArrayList()) { it.isNotEmpty() })

        setProjectValue(holder, item)

    }

    /**
     * Runs on every bind because row views are recycled across items, so the grid always gets a
     * new adapter and layout manager for the current item's images.
     */
    private fun initRecycler(holder: BaseViewHolder, images: MutableList<String>) {
        val context = holder.itemView.context
        val adapter = ImageAdapter(images)
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        holder.getView<RecyclerView>(R.id.rv_list_item_my_evaluate_child_image).apply {
            this.layoutManager = layoutManager
            // A recycled RecyclerView keeps its decorations between binds, so adding one only when
            // none exist stops the spacing from growing on each rebind.
            if (this.itemDecorationCount == 0)
                this.addItemDecoration(ItemDetectorGridHV(context.resources.getDimension(R.dimen.dp_5).toInt(), false))
            this.adapter = adapter
            isNestedScrollingEnabled = false
            visibility = if (images.isEmpty()) View.GONE else View.VISIBLE

        }
        // The viewer receives the same filtered list the grid shows, so the tapped position
        // indexes the right image.
        adapter.setOnItemClickListener { _, _, position ->
            ImageViewerHelper.showImages(context, images, position, true)
        }
    }


    /**
     * Set by the host screen; while it is null, taps on the project card do nothing.
     */
    var viewClickListener: OnViewClickListener? = null

    private fun setProjectValue(holder: BaseViewHolder, item: MyEvaluateChildBean) {
        val root = holder.getView<View>(R.id.cl_list_item_my_evaluate_child_project)
        val price = "￥" + ValueUtil.money_points_transition(item.price)
        val info = StringBuilder()
        info.append("服务时长:")
                .append(item.times)
                .append(" ")
                .append(item.description ?: "")

        holder.getView<AppCompatImageView>(R.id.iv_list_item_my_evaluate_child_project_photo).glideRoundLoader(view = holder.itemView, url = item.projectPhotoPath, radius = photoRadius.toInt())

        holder.setText(R.id.tv_list_item_my_evaluate_child_project_price, price)
                .setText(R.id.tv_list_item_my_evaluate_child_project_name, item.projectName)
                .setText(R.id.tv_list_item_my_evaluate_child_project_des, info)
        root.setOnClickListener {
            // layoutPosition is read when the click happens, not at bind time, so it matches the
            // row's current place in the list.
            viewClickListener?.onProject(holder.layoutPosition)
        }
    }

    interface OnViewClickListener {
        fun onProject(position: Int)
    }

    /**
     * Shows each image path as a rounded thumbnail, using the same dp_5 radius as the project
     * photo.
     */
    private class ImageAdapter(dataList: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_list_item_tech_evaluate_image, dataList) {
        private val photoRadius: Float by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<AppCompatImageView>(R.id.iv_grid_list_item_tech_evaluate_image)
                    .glideRoundLoader(view = helper.itemView, url = item, radius = photoRadius.toInt())
        }

    }
}
