/*
 * Binds paged evaluation rows, each with an avatar, star score, date, names, comment text and a
 * nested three-column grid of comment images. convert turns the comma-separated file list into a
 * new mutable list and passes it to initRecycler. initRecycler attaches a new ImageAdapter to the
 * row's inner RecyclerView on every bind, so a recycled row never keeps another item's images.
 * LoadMoreModule adds load-more paging to the outer list.
 */
package com.torlemex.user.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.ItemDetectorGridHV
import com.torlemex.user.R
import com.torlemex.user.api.TechEvaluateListBean
import com.draggable.library.extension.ImageViewerHelper
import com.kaelli.niceratingbar.NiceRatingBar

class EvaluateListAdapter :
    BaseQuickAdapter<TechEvaluateListBean, BaseViewHolder>(layoutResId = R.layout.list_item_evaluate),
    LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: TechEvaluateListBean) {
        val ivPhoto = holder.getView<AppCompatImageView>(R.id.iv_list_item_evaluate_list_head)
        val rating = holder.getView<NiceRatingBar>(R.id.nrb_list_item_evaluate_list)
        ivPhoto.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)
        rating.rating = item.score
        // createTime is multiplied by 1000 before it is formatted with the yyyy-MM-dd pattern.
        val time = TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd")
        holder.setText(R.id.tv_list_item_evaluate_list_time, time)
            .setText(R.id.tv_list_item_evaluate_list_name, item.nickName)
            .setText(R.id.tv_list_item_evaluate_list_project_name, item.skuName)
            .setText(R.id.tv_list_item_evaluate_list_content, item.comment)
        // A null commentFiles gives an empty list, and blank pieces are dropped, so "a.jpg,,b.jpg"
        // yields two images; an empty list later hides the grid.
        val l: List<String> = item.commentFiles?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        val il: ArrayList<String> = arrayListOf()
        il.addAll(l)
        initRecycler(holder, il)
    }

    private fun initRecycler(holder: BaseViewHolder, images: MutableList<String>) {
        val context = holder.itemView.context
        val imageAdapter = ImageAdapter(images)
        val layoutManager = GridLayoutManager(context, 3)
        val rv = holder.getView<RecyclerView>(R.id.rv_list_item_evaluate_list_image)
        rv.layoutManager = layoutManager
        // Rows are recycled, so the spacing decoration is added only on the first bind; adding it
        // on every bind would stack the spacing again and again.
        if (rv.itemDecorationCount == 0) {
            val spanSpacing = context.resources.getDimension(R.dimen.dp_5).toInt()
            rv.addItemDecoration(ItemDetectorGridHV(spanSpacing, false))
        }
        rv.adapter = imageAdapter
        // With nested scrolling turned off, the grid moves with the outer list instead of
        // scrolling on its own.
        rv.isNestedScrollingEnabled = false
        rv.isVisible = images.isNotEmpty()
        // A tap opens the viewer over the whole image list, starting at the tapped index.
        imageAdapter.setOnItemClickListener { _, _, position ->
            ImageViewerHelper.showImages(context, images, position, true)
        }
    }

    private class ImageAdapter(dataList: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.grid_list_item_evaluate_image,
            dataList
        ) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<AppCompatImageView>(R.id.iv_grid_list_item_evaluate_image)
                .glideLoader(view = holder.itemView, url = item)
        }
    }
}
