/*
 * Renders one detail-list row that shows the in-service photos of a wash order as a three-column
 * grid. convert pulls a comma-separated photo list from the bean's details, builds a fresh
 * ImageAdapter for the row's nested RecyclerView and hands it the non-empty entries; each cell
 * loads its image with rounded corners and opens a single-image viewer on tap.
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

internal class InServiceImageProvider : BaseItemProvider<OrderWashDetailsBean>() {

    override val itemViewType: Int
        get() = 11

    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_in_service_image

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val inService = item.detailsBean?.getInServiceImageOrderStateBean()
        val imageExtJson = inService?.getImageExtJson()
        var photosIds = arrayListOf<String>()
        // Split on commas and keep only non-empty parts, so "a,,b," gives [a, b]; a null details
        // bean, state bean or photo list leaves the grid empty.
        imageExtJson?.photoList?.split(",")?.forEach {
            if (it.isNotEmpty()) {
                photosIds.add(it)
            }
        }
        var imageAdapter = ImageAdapter()
        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_wash_details_item_type_in_service_image)
            ?.apply {
                // Rows are recycled, so the spacing decoration is added only once per
                // RecyclerView; adding it on every bind would stack the gaps.
                if (itemDecorationCount < 1) {
                    val space = this@InServiceImageProvider.context.resources.getDimension(R.dimen.dp_6)
                    // The 3 here matches the three-span grid set just below.
                    addItemDecoration(CMMainGridItemDecoration(3, space.toInt()))
                }
                layoutManager =
                    GridLayoutManager(this@InServiceImageProvider.context, 3, RecyclerView.VERTICAL, false)
                adapter = imageAdapter
                isNestedScrollingEnabled = false
            }
        imageAdapter.setList(photosIds)
    }

    private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_order_wash_details_item_type_save_image_child) {

        private val imageRadius by lazy {
            context.resources.getDimension(R.dimen.dp_5)
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_order_wash_details_item_type_save_image_child)?.apply {
                background = null
                glideRoundLoader(imageURL = item, radius = imageRadius.toInt(), view = holder.itemView)
                // A tap opens the viewer on this one image only, at index 0; an empty URL does
                // nothing.
                setOnClickListener {
                    if (item.isNotEmpty()) {
                        ImageViewerHelper.showImages(this@ImageAdapter.context, listOf(item), 0, false)
                    }
                }
            }
            // The shared cell layout has a delete button, which this read-only grid hides.
            holder.setGone(R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete, true)
        }
    }
}
