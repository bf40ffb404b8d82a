/*
 * Shows an order's stored photos as a grid with three columns, in which the user can add and
 * delete photos when the order's state is 1. convert parses the comma-separated photo string into
 * paths and appends an empty string as an add cell when there are none. It then binds a new
 * ImageAdapter and keeps it in childAdapter. The host works through the provider:
 * insertImageListener is forwarded so that tapping the add cell can start picking a photo,
 * saveImageInsert puts the chosen path into the list, and getChildAdapterDataList reads back the
 * non-empty paths. boundDetailsBean lets a rebind of the same order keep the user's edits.
 */
package com.torlemex.shoes.ui.order.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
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

internal class SaveImageProvider :
    BaseItemProvider<OrderWashDetailsBean>() {
    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_save_image
    override val itemViewType: Int
        get() = 9

    /**
     * Null until the first convert, so until then the public methods either do nothing or return
     * an empty list; it holds only the adapter of the last bound row.
     */
    private var childAdapter: ImageAdapter? = null

    /**
     * The order that childAdapter's photos were last bound from.
     */
    private var boundDetailsBean: OrderDetailsBean? = null

    /**
     * With fewer than two cells the path goes in front, so [""] becomes [path, ""]. Otherwise only
     * the first cell is kept and the path is appended, so [a, ""] becomes [a, path] and the add
     * cell is gone.
     */
    fun saveImageInsert(imagePath: String) {
        childAdapter?.apply {
            val list = data
            val count = list.size
            if (count < 2) {
                addData(0, imagePath)
            } else {
                val l = mutableListOf<String>(list.firstOrNull() ?: "")
                l.add(imagePath)
                setList(l)
            }
        }
    }

    /**
     * 返回存照适配器有效的集合
     */
    fun getChildAdapterDataList(): List<String> {
        // Empty strings are add cells, so filtering them leaves only real photo paths.
        val list = arrayListOf<String>()
        childAdapter?.apply {
            val l = this.data
            l.forEach {
                // 过滤用户添加按钮及无效图片数据
                if (it.isNotEmpty()) {
                    list.add(it)
                }
            }
        }
        return list
    }

    /**
     * The setter also pushes the listener into the current childAdapter, so setting it after a
     * bind takes effect at once; convert passes it to each new adapter as well.
     */
    var insertImageListener: (() -> Unit)? = null
        set(value) {
            field = value
            childAdapter?.insertImageListener = value
        }

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        // A rebind of the same order keeps the photos that the user added or deleted.
        val keptList = if (item.detailsBean === boundDetailsBean) childAdapter?.data?.toList() else null
        // The test above compares object identity (===), so a freshly loaded bean with equal
        // content counts as a new order and its photos are parsed again.
        boundDetailsBean = item.detailsBean
        val imageJsonStr = item.detailsBean
            ?.getSaveImageOrderStateBean()
            ?.getImageExtJson()
        val imageList = arrayListOf<String>()
        imageJsonStr?.apply {
            val str = this.photoList
            str?.apply {
                this.split(",").forEach {
                    if (it.isNotEmpty()) {
                        imageList.add(it)
                    }
                }
            }
        }

        // An empty string is the add cell, so an editable row without photos still shows one tappable cell.
        if (imageList.isEmpty() && item.detailsBean?.state == 1) {
            imageList.add("")
        }

        // State 1 both turns on the delete buttons and brings the add cell. The old adapter is
        // replaced here, which is why its data was copied with toList() beforehand.
        childAdapter = ImageAdapter(
            isInsertImage = item.detailsBean?.state == 1,
            insertImageListener = insertImageListener,
        )
        helper.getViewOrNull<RecyclerView>(R.id.rv_list_item_order_wash_details_item_type_save_image)?.apply {
            // 间距
            if (itemDecorationCount < 1) {
                // The count check keeps a recycled row from stacking one more decoration on each
                // rebind.
                val itemSpacing =
                    this@SaveImageProvider.context.resources.getDimension(R.dimen.dp_6)
                // 间距设置
                addItemDecoration(
                    CMMainGridItemDecoration(
                        3,
                        itemSpacing.toInt()
                    )
                )
            }
            // 设置布局管理器
            layoutManager = GridLayoutManager(this@SaveImageProvider.context, 3, RecyclerView.VERTICAL, false)
            adapter = childAdapter
            isNestedScrollingEnabled = false
        }
        // A kept list is used whenever it exists, even if the user deleted everything, so the
        // edits survive the rebind.
        childAdapter?.setList(keptList ?: imageList)
    }

    /**
     * Each cell holds a photo path or URL, and an empty string marks the add cell.
     */
    private class ImageAdapter(
        private val isInsertImage: Boolean,
        var insertImageListener: (() -> Unit)?,
    ) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.grid_item_order_wash_details_item_type_save_image_child,
        ) {


        private val imageRadius by lazy {
            context.resources.getDimension(R.dimen.dp_5)
        }


        override fun convert(holder: BaseViewHolder, item: String) {

            holder.getViewOrNull<AppCompatImageView>(
                R.id.iv_grid_item_order_wash_details_item_type_save_image_child
            )?.apply {
                // For the add cell, the image is cleared because the view may be recycled from a
                // photo cell, and the add artwork is set as the background.
                if (item.isEmpty()) {
                    setImageDrawable(null)
                    setBackgroundResource(R.mipmap.iv_add_image_max_count_2_ratio_75)
                } else {
                    background = null
                    glideRoundLoader(
                        view = holder.itemView, data = item, round = imageRadius.toInt(),
                    )
                }

                // Photo cells open a viewer for that one image; the add cell calls
                // insertImageListener, and nothing happens if it is null.
                setOnClickListener {
                    if (item.isNotEmpty()) {
                        ImageViewerHelper.showImages(
                            this@ImageAdapter.context,
                            listOf(item),
                            0,
                            false
                        )
                    } else {
                        insertImageListener?.invoke()
                    }
                }
            }
            holder.getViewOrNull<AppCompatImageView>(
                R.id.btn_grid_item_order_wash_details_item_type_save_image_child_delete
            )?.apply {
                // Editable rows show delete on photo cells and keep the add cell's button
                // invisible so it still takes up its space; view-only rows remove the button.
                visibility = if (isInsertImage) {
                    if (item.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                } else {
                    View.GONE
                }
                setOnClickListener {
                    // layoutPosition is read at click time, so it still matches the cell after
                    // earlier removals.
                    clickDelete(holder.layoutPosition)
                }
            }
        }

        /**
         * After a removal the grid ends with an add cell: deleting the only photo from [a, ""]
         * leaves [""], and deleting a from [a, b] gives [b], which becomes [b, ""].
         */
        private fun clickDelete(position: Int) {
            removeAt(position)

            if (data.isEmpty()) {
                setList(listOf(""))
            } else {
                // 末尾不是添加按钮时补回添加按钮
                if (data.isNotEmpty() && (data.lastOrNull() ?: "").isNotEmpty()) {
                    addData("")
                }
            }
        }

        companion object {
            const val maxCount = 2
        }
    }
}
