/*
 * Binds one technician evaluation per row. Each row shows an avatar, a date, a display name chosen
 * from fallbacks, score text, the project name and the comment text. Below these, a three-column
 * thumbnail grid is built from a comma-separated file list. Every call to convert runs
 * initRecycler, which sets a new ImageAdapter on the row's RecyclerView. When isLookFullImage is
 * true, tapping a thumbnail opens a full-screen viewer at that image.
 */
package com.torlemex.user.adapter

import android.view.View
import android.widget.ImageView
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
import com.torlemex.user.R
import com.torlemex.user.api.TechEvaluateListBean
import com.draggable.library.extension.ImageViewerHelper

/**
 * 技师评论列表适配器
 */
class TechEvaluateListAdapter(val isLookFullImage: Boolean = true) :
  BaseQuickAdapter<TechEvaluateListBean, BaseViewHolder>(R.layout.list_item_tech_evaluate),
  LoadMoreModule {

  override fun convert(holder: BaseViewHolder, item: TechEvaluateListBean) {
    // Shows the divider on every row except the last one. For example, with 3 items, position 2
    // fails 2 < 2, so its divider is hidden.
    holder.setVisible(
      R.id.v_list_item_tech_evaluate_bottom_split,
      holder.layoutPosition < data.size - 1
    )
    holder.getView<ImageView>(R.id.iv_list_item_tech_evaluate_head)
      .glideCircleCropLoader(null, null, null, holder.itemView, item.photoPath)
    // createTime is multiplied by 1000 before formatting, and only the year-month-day part is
    // displayed.
    val createTime = TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd")
    // Uses nickName first, then techName, then a masked phone. If all three are null, the empty
    // string is masked instead.
    val nickName = item.nickName ?: item.techName ?: PhoneUtil.phoneHideString(item.phone ?: "")
    holder.setText(R.id.tv_list_item_tech_evaluate_time, createTime)
      .setText(R.id.tv_list_item_tech_evaluate_name, nickName)
      .setText(
        R.id.tv_list_item_tech_evaluate_score,
        ValueUtil.niceRatingBarScoreTransition(item.score)
      )
      .setText(R.id.tv_list_item_tech_evaluate_project_name, item.skuName)
      .setText(R.id.tv_list_item_tech_evaluate_content, item.comment)
    // Blank entries are dropped, so "a.jpg,,b.jpg" gives [a.jpg, b.jpg]. A null commentFiles gives
    // an empty list, which hides the grid.
    initRecycler(holder, item.commentFiles?.split(",")?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf())
  }

  private fun initRecycler(holder: BaseViewHolder, images: MutableList<String>) {
    val context = holder.itemView.context
    val adapter = ImageAdapter(images)
    val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
    val recycler = holder.getView<RecyclerView>(R.id.rv_list_item_tech_evaluate_image)
    recycler.layoutManager = manager
    // Row views are recycled and rebound, so this check stops a new spacing decoration from
    // stacking on each bind.
    if (recycler.itemDecorationCount == 0) {
      recycler.addItemDecoration(
        ItemDetectorGridHV(
          context.resources.getDimension(R.dimen.dp_5).toInt(),
          false
        )
      )
    }
    // Each bind replaces the previous row's adapter, so no thumbnails from another item stay
    // behind.
    recycler.adapter = adapter
    // Keeps the inner grid from taking part in nested scrolling with the outer list.
    recycler.isNestedScrollingEnabled = false
    recycler.visibility =
      if (images.isEmpty()) {
        View.GONE
      } else {
        View.VISIBLE
      }
    if (isLookFullImage) {
      // The listener captures this bind's images list, so the viewer opens the same list the grid
      // shows.
      adapter.setOnItemClickListener { _, _, position ->
        ImageViewerHelper.showImages(context, images, position, true)
      }
    }
  }

  private class ImageAdapter(dataList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.grid_list_item_tech_evaluate_image,
    dataList
  ) {
    /**
     * Read from resources on the first thumbnail bind, then reused for every later thumbnail in
     * this adapter.
     */
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }

    override fun convert(holder: BaseViewHolder, item: String) {
      // If the layout has no such image view, loading is skipped instead of failing.
      holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_list_item_tech_evaluate_image)
        ?.glideRoundLoader(null, null, null, holder.itemView, item, photoRadius.toInt())
    }
  }
}
