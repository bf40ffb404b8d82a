package com.torlemex.common.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.common.R

/**
 * 选择图片的网格适配器：已选图片 + 末尾的添加格
 *
 * Shows the picked pictures (local paths) followed by an add cell that asks the listener to pick
 * another one. Once maxCount pictures are picked the add cell goes away, and it comes back when
 * one is deleted. Each picture has a delete button that removes it and tells the delete listener.
 */
class GridImageAdapter(private val maxCount: Int) : RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    /**
     * 已选择的图片
     */
    @get:JvmName("dataList")
    val dataList: MutableList<Bean> = mutableListOf()

    /**
     * 已选择的图片
     */
    fun getDataList(): MutableList<Bean> = dataList

    private var onInsertImageListener: OnInsertImageListener? = null

    private var onDeleteListener: OnDeleteListener? = null

    /**
     * 点击添加格时回调
     */
    fun setOnInsertImageListener(listener: () -> Unit) {
        onInsertImageListener = object : OnInsertImageListener {
            override fun onInsertImage() {
                listener()
            }
        }
    }

    /**
     * 删除图片后回调，参数为被删图片原来的位置
     */
    fun setOnOnDeleteListener(listener: (position: Int) -> Unit) {
        onDeleteListener = object : OnDeleteListener {
            override fun onDelete(position: Int) {
                listener(position)
            }
        }
    }

    /**
     * 添加图片
     *
     * @param path    本地图片路径
     * @param isFirst true 放在最前面，false 放在已选图片的最后
     */
    @SuppressLint("NotifyDataSetChanged")
    fun insertImage(path: String, isFirst: Boolean = true) {
        if (isFull()) return
        val position = if (isFirst) 0 else dataList.size
        dataList.add(position, Bean(path))
        if (isFull()) {
            // The add cell turns into the new picture's cell, so the item count stays the same.
            notifyDataSetChanged()
        } else {
            notifyItemInserted(position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun deleteImage(position: Int) {
        if (position !in dataList.indices) return
        val wasFull = isFull()
        dataList.removeAt(position)
        if (wasFull) {
            // The add cell comes back, so the item count stays the same.
            notifyDataSetChanged()
        } else {
            notifyItemRemoved(position)
        }
        onDeleteListener?.onDelete(position)
    }

    private fun isFull(): Boolean = dataList.size >= maxCount

    private fun isInsertItem(position: Int): Boolean = !isFull() && position == dataList.size

    override fun getItemCount(): Int = if (isFull()) dataList.size else dataList.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.grid_item_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isInsertItem(position)) {
            holder.setInsertValue()
            holder.itemView.setOnClickListener { onInsertImageListener?.onInsertImage() }
        } else {
            holder.setValue(dataList[position])
            holder.itemView.setOnClickListener(null)
            holder.deleteView.setOnClickListener {
                // Read at click time: inserts and deletes move rows without rebinding them.
                deleteImage(holder.layoutPosition)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: AppCompatImageView = view.findViewById(R.id.iv_grid_item_image)
        val deleteView: View = view.findViewById(R.id.btn_grid_list_image_delete)

        fun setValue(bean: Bean) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.glideLoaderCenterCrop(view = itemView, url = bean.path)
            deleteView.visibility = View.VISIBLE
        }

        fun setInsertValue() {
            // A load still running for the picture this recycled cell showed would replace the icon.
            Glide.with(itemView).clear(imageView)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imageView.setImageResource(android.R.drawable.ic_input_add)
            deleteView.visibility = View.GONE
            deleteView.setOnClickListener(null)
        }
    }

    /**
     * 图片
     *
     * @param path 本地图片路径
     */
    data class Bean(val path: String)

    interface OnInsertImageListener {
        fun onInsertImage()
    }

    interface OnDeleteListener {
        fun onDelete(position: Int)
    }
}
