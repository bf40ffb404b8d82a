/*
 * Shows a factory exception on an order: a remark text whose leading label is colored, and a
 * three-column grid of the exception's images. convert hands the row's text view and RecyclerView
 * to setExceptionContent and initRecyclerView, both fed from
 * detailsBean.orderFactoryExceptionBean. A missing bean therefore shows just the label and an
 * empty grid. Image cells load with rounded corners, hide their delete button and open a one-image
 * viewer on tap.
 */
package com.torlemex.shoes.ui.order.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R
import com.draggable.library.extension.ImageViewerHelper

internal class FactoryExceptionProvider : BaseItemProvider<OrderWashDetailsBean>(){


    override val layoutId: Int get() = R.layout.list_item_order_wash_details_item_type_factory_exception

    override val itemViewType: Int get() = 13

    /**
     * Lazy so the provider's context is read only at first bind rather than at construction.
     */
    private val textColor333333 by lazy {
        ContextCompat.getColor(context,R.color.color_text_333333)
    }

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        setExceptionContent(helper.getViewOrNull(R.id.tv_list_item_order_wash_details_item_type_factory_exception), item.detailsBean?.orderFactoryExceptionBean?.remark)
        initRecyclerView(helper.getViewOrNull(R.id.rv_list_item_order_wash_details_item_type_factory_exception),item.detailsBean?.orderFactoryExceptionBean)
    }

    private fun setExceptionContent(tv: AppCompatTextView?, remark: String?) {
        // Only the label prefix, characters 0 up to 5, gets the color, while the remark after it
        // keeps the view's own text color. A null remark shows the label alone.
        val spannableString = SpannableString("补充描述：${remark ?: ""}").apply {
                setSpan(
                    ForegroundColorSpan(textColor333333),
                    0,
                    5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        tv?.apply {
            text = spannableString
        }
    }

    private fun initRecyclerView(rv: RecyclerView?, orderFactoryExceptionBean: OrderDetailsBean.OrderFactoryExceptionBean?) {
        val adapter = ImageAdapter()

        (rv)?.apply {
            // Added only once per RecyclerView, since recycled rows rebind the same view and
            // repeated decorations would add the spacing again.
            if (itemDecorationCount < 1) {
                val spacing = this@FactoryExceptionProvider.context.resources.getDimension(R.dimen.dp_6)
                addItemDecoration(CMMainGridItemDecoration(GRID_SPAN_COUNT, spacing.toInt()))
            }
            layoutManager = GridLayoutManager(this@FactoryExceptionProvider.context, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false)
            this.adapter = adapter
            this.isNestedScrollingEnabled = false
        }
        val imagesList: MutableList<String> = mutableListOf()

        // A blank fileJson is skipped. Otherwise it is split on commas and empty pieces are
        // dropped, so "x.png," gives one image.
        orderFactoryExceptionBean?.fileJson?.takeIf(String::isNotEmpty)?.let {
            it.split(",").forEach {
                if(it.isNotEmpty())imagesList.add(it)
            }
        }
        // Each bind installs a new adapter and list, so no images carry over from an order
        // previously bound to this row.
        adapter.setList(imagesList)
    }

    private class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_order_wash_details_item_type_save_image_child) {
        /**
         * Read lazily from the adapter's context, at first bind.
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
                        ImageViewerHelper.showImages(
                            this@ImageAdapter.context,
                            listOf(this),
                            0,
                            false
                        )
                    }
                }
            }
            // The delete button of the shared cell layout stays hidden, because these images are
            // only displayed.
            holder.setGone(R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete,true)

        }
    }
    private companion object{
        private const val GRID_SPAN_COUNT = 3
    }
}
