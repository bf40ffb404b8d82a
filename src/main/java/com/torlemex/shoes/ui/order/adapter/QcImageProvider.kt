/*
 * Shows the photos from getQcImageOrderStateBean of an order row as a view-only grid with three
 * columns, inside a list that holds several row types. convert reads the comma-separated photo
 * string from the row's details bean and splits it into URLs. It then builds a fresh nested
 * ImageAdapter and hands it the list. Each cell loads its image with rounded corners, hides its
 * delete button and opens a viewer for that one image when tapped.
 */
package com.torlemex.shoes.ui.order.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R
import com.draggable.library.extension.ImageViewerHelper

internal class QcImageProvider : BaseItemProvider<OrderWashDetailsBean>() {
    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_qc_image

    /**
     * The multi-type adapter picks this provider for rows whose item type is 10; SaveImageProvider
     * uses 9.
     */
    override val itemViewType: Int
        get() = 10

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        // A null anywhere along this chain leaves imageJsonStr null, so the grid ends up empty
        // rather than failing.
        val imageJsonStr = item.detailsBean
            ?.getQcImageOrderStateBean()
            ?.getImageExtJson()
        val imageList = arrayListOf<String>()
        imageJsonStr?.apply {
            val str = this.photoList
            str?.apply {
                // Empty pieces are dropped, so "a.jpg,,b.jpg," yields two URLs, and an empty
                // string yields none.
                this.split(",").forEach {
                    if (it.isNotEmpty()) {
                        imageList.add(it)
                    }
                }
            }
        }

        // A new adapter is made on every bind and replaces the previous one on a recycled
        // RecyclerView, so no cells carry over from another row.
        val imageAdapter = ImageAdapter()
        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_wash_details_item_type_qc_image)?.apply {
            // 间距
            if (itemDecorationCount < 1) {
                // The count check keeps a recycled row from stacking one more decoration on each
                // rebind; the dp_6 spacing is truncated to whole pixels.
                val itemSpacing =
                    this@QcImageProvider.context.resources.getDimension(R.dimen.dp_6)
                // 间距设置
                addItemDecoration(
                    CMMainGridItemDecoration(
                        3,
                        itemSpacing.toInt()
                    )
                )
            }
            // 设置布局管理器
            layoutManager = GridLayoutManager(this@QcImageProvider.context, 3, RecyclerView.VERTICAL, false)
            adapter = imageAdapter
            // The nested grid does not scroll on its own, so scrolling stays with the outer list.
            isNestedScrollingEnabled = false
        }

        imageAdapter.setList(imageList)
    }

    private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.grid_item_order_wash_details_item_type_save_image_child
    ) {

        /**
         * Every cell here is a real image; there is no add cell in this grid.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getViewOrNull<AppCompatImageView>(
                R.id.iv_grid_item_order_wash_details_item_type_save_image_child
            )?.apply {
                // Clears any background the view had, so only the loaded image shows.
                background = null
                glideRoundLoader(
                    view = holder.itemView, data = item, round = imageRadius.toInt(),
                )
                // The viewer gets a list with only this image, starting at index 0, not the whole
                // grid.
                setOnClickListener {
                    if (item.isNotEmpty()) {
                        ImageViewerHelper.showImages(
                            this@ImageAdapter.context,
                            listOf(item),
                            0,
                            false
                        )
                    }
                }
            }
            // The shared cell layout has a delete button, which is removed from layout because
            // these photos cannot be edited.
            holder.setGone(
                R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete,
                true
            )
        }

        /**
         * Read once per adapter on first use and converted to whole pixels for the corner radius.
         */
        private val imageRadius by lazy {
            context.resources.getDimension(R.dimen.dp_5)
        }
    }
}
