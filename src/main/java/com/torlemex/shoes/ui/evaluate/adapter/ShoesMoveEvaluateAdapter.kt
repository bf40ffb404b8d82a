/*
 * Binds each evaluation record to a list row: a divider, a round avatar, a date, a display name, a
 * score, the project name, the comment text and a nested three-column image grid. convert fills
 * the row, then calls initRecycler to set up that row's own grid. The grid gets a new ImageAdapter
 * on every bind, while the spacing decoration is added only once per recycled view. When
 * isLookFullImage is true, tapping a grid image opens a full-screen viewer at the matching
 * position. LoadMoreModule adds paging support to the outer list.
 */
package com.torlemex.shoes.ui.evaluate.adapter

import android.graphics.drawable.Drawable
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
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesMoveEvaluateBean
import com.draggable.library.extension.ImageViewerHelper

/**
 * Passing false leaves the image grid display-only, with no click listener set.
 */
class ShoesMoveEvaluateAdapter(private val isLookFullImage: Boolean = true) :
    BaseQuickAdapter<ShoesMoveEvaluateBean, BaseViewHolder>(R.layout.list_item_shoes_move_evaluate), LoadMoreModule {

    /**
     * The divider shows on every row except the last, so with 3 items rows 0 and 1 show it and row
     * 2 hides it.
     */
    override fun convert(holder: BaseViewHolder, item: ShoesMoveEvaluateBean) {
        //分割线
        holder.setVisible(
            R.id.v_list_item_shoes_move_evaluate_bottom_split,
            holder.layoutPosition < (data.size - 1)
        )
        //头像
        glideCircleCropLoader<Drawable>(
            holder.getView<AppCompatImageView>(R.id.iv_list_item_shoes_move_evaluate_head),
            view = holder.itemView,
            url = item.photoPath
        )
        //时间转换
        val time = TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd")
        //手机号处理
        val name = item.memberName ?: PhoneUtil.phoneHideString(item.phone ?: "")
        // createTime is multiplied by 1000 before formatting, so it is read as seconds. The name
        // falls back to the masked phone when memberName is null, and to an empty phone string
        // when both are null.
        holder.setText(R.id.tv_list_item_shoes_move_evaluate_time, time)
            .setText(R.id.tv_list_item_shoes_move_evaluate_name, name)
            .setText(R.id.tv_list_item_shoes_move_evaluate_score, ValueUtil.niceRatingBarScoreTransition(item.score))
            .setText(R.id.tv_list_item_shoes_move_evaluate_project_name, item.projectName)
            .setText(R.id.tv_list_item_shoes_move_evaluate_content, item.comment)
        //图片
        initRecycler(holder, item.imgResponseList)
    }

    /**
     * A null or empty images list hides the grid with GONE, but the adapter is still attached and
     * given the list.
     */
    private fun initRecycler(
        holder: BaseViewHolder,
        images: MutableList<ShoesMoveEvaluateBean.ImgResponse>?
    ) {
        val context = holder.itemView.context
        val picAdapter = ImageAdapter()
        val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        val recyclerView: RecyclerView =
            holder.getView(R.id.rv_list_item_shoes_move_evaluate_image)
        recyclerView.layoutManager = manager
        // Rows are recycled, so without this check each rebind would add another 5dp spacing
        // decoration and the gaps would grow.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                ItemDetectorGridHV(
                    context.resources.getDimension(R.dimen.dp_5).toInt(),
                    false
                )
            )
        }
        // The new adapter replaces the one left from this view's previous binding, so no old
        // images stay behind.
        recyclerView.adapter = picAdapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.visibility =
            if (!images.isNullOrEmpty()) View.VISIBLE else View.GONE
        picAdapter.setList(images)
        if (isLookFullImage) {
            // The URL list is built at tap time from the same images list this row was bound with.
            picAdapter.setOnItemClickListener { _, _, position ->
                val imgList = arrayListOf<String>()
                images?.forEach {
                    (it.filePath ?: "").let { url ->
                        if (url.isNotEmpty()) imgList.add(url)
                    }
                }
                // The viewer list drops entries with a null or empty filePath, so the tapped
                // position is mapped by counting valid paths before it. For paths [a, "", c],
                // tapping position 2 gives index 1, which is c in [a, c].
                val index = images?.take(position)?.count { !it.filePath.isNullOrEmpty() } ?: 0
                ImageViewerHelper.showImages(context, imgList, index, true)
            }
        }
    }

    /**
     * Shows one image of the grid with rounded corners.
     */
    private class ImageAdapter :
        BaseQuickAdapter<ShoesMoveEvaluateBean.ImgResponse, BaseViewHolder>(
            R.layout.grid_item_child_shoes_move_evaluate_image
        ) {
        override fun convert(holder: BaseViewHolder, item: ShoesMoveEvaluateBean.ImgResponse) {
            glideRoundLoader<Drawable>(
                holder.getView<AppCompatImageView>(R.id.iv_grid_item_child_shoes_move_evaluate_image),
                view = holder.itemView,
                url = item.filePath,
                radius = photoRadius.toInt()
            )
        }

        /**
         * Read once on first use, then reused for every image this adapter binds.
         */
        private val photoRadius: Float by lazy {
            context.resources.getDimension(R.dimen.dp_5)
        }
    }
}
