/*
 * Shows an order's delivery photos as a three-column image grid inside one row of the wash details
 * list. convert reads a comma-separated photoList, builds a fresh ImageAdapter for each bind and
 * installs it with a grid layout on the row's RecyclerView. ImageAdapter then loads each URL with
 * rounded corners and opens a single-image viewer on tap.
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

internal class DeliveryImageProvider : BaseItemProvider<OrderWashDetailsBean>(){


    override val layoutId: Int get() = R.layout.list_item_order_wash_details_item_type_delivery_image

    override val itemViewType: Int get() = 12



    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val imageExtJson = item.detailsBean?.getDeliveryImageOrderStateBean()?.getImageExtJson()
        val imagesList = arrayListOf<String>()

        // Empty pieces are dropped, so "a.jpg,,b.jpg," gives two images; a null bean or photoList
        // leaves the list empty and the grid blank.
        imageExtJson?.photoList?.split(",")?.forEach {
            if(it.isNotEmpty())imagesList.add(it)
        }

        val adapter: ImageAdapter = ImageAdapter()

        (helper.getViewOrNull(R.id.rv_list_item_order_wash_details_item_type_delivery_image) as? RecyclerView)?.apply {
            // Recycled rows reuse the same RecyclerView, so the decoration is added only on first
            // bind; adding it on every bind would stack the spacing.
            if (itemDecorationCount < 1) {
                val spacing: Float = this@DeliveryImageProvider.context.resources.getDimension(R.dimen.dp_6)
                addItemDecoration(
                    CMMainGridItemDecoration(
                        GRID_SPAN_COUNT,
                        spacing.toInt()
                    )
                )
            }
            layoutManager = GridLayoutManager(this@DeliveryImageProvider.context, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false)
            this.adapter = adapter
            this.isNestedScrollingEnabled = false

        }
        adapter.setList(imagesList)
    }

    companion object{
        private const val GRID_SPAN_COUNT = 3
    }

    private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_order_wash_details_item_type_save_image_child) {

        /**
         * Lazy so the adapter's context is read only at first bind, once the adapter is attached
         * to a RecyclerView.
         */
        private val imageRadius : Float by lazy {
                context.resources.getDimension(R.dimen.dp_5)
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            (holder.getViewOrNull(R.id.iv_grid_item_order_wash_details_item_type_save_image_child) as? AppCompatImageView)?.apply {

                this.background = null
                glideRoundLoader(null, null, null, holder.itemView, item, imageRadius.toInt())
                this.setOnClickListener(){
                    item.takeIf(String::isNotEmpty)?.apply {
                        // Opens only the tapped image, as index 0 of a one-item list, so the
                        // viewer cannot swipe to the other photos.
                        ImageViewerHelper.showImages(
                            this@ImageAdapter.context,
                            listOf(this),
                            0,
                            false
                        )
                    }
                }
            }
            // The shared cell layout has a delete button, which stays hidden here because these
            // photos are only displayed.
            holder.setGone(R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete,true)

        }
    }

}
