/*
 * Shows a grid of image cells backed by dataList, with new images added at the front and an extra
 * trailing insert cell that calls the insert listener when tapped. The maxCount and the
 * isImageSizeMeet flag decide whether that trailing cell exists: a full grid drops it, and a
 * maxCount of -1 never shows it. Inserts and deletes update the flag and choose between a targeted
 * notify and a full refresh, because adding or removing the trailing cell changes more than one
 * row. Each holder shows either a Bean through setValue or the inflated placeholder look through
 * emptyValue, and sends its delete taps to the adapter's shared delete listener.
 */
package com.torlemex.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.R

class GridImage1Adapter(
    private val maxCount: Int? = 10,
    @Px var itemHeight: Int = -1
) : RecyclerView.Adapter<GridImage1Adapter.ViewHolder>() {
    private val defaultIntValue = -1

    val dataList = mutableListOf<GridImage1Adapter.Bean>()

    private var onInsertImageListener: OnInsertImageListener? = null

    private var onClickImageListener: OnClickImageListener? = null

    /**
     * True when dataList holds exactly maxCount items, which hides the trailing insert cell;
     * getItemCount and onBindViewHolder both read it, so it must be current before the next layout
     * pass.
     */
    private var isImageSizeMeet = false

    /**
     * The lambda is called from inside an object expression.
     */
    fun setOnInsertImageListener(listener: () -> Unit) {
        onInsertImageListener = object : OnInsertImageListener {
            override fun onInsertImage() {
                listener()
            }
        }
    }

    fun setOnInsertImageListener(onInsertImageListener: OnInsertImageListener) {
        this.onInsertImageListener = onInsertImageListener
    }

    fun setOnClickImageListener(onClickImageListener: OnClickImageListener) {
        this.onClickImageListener = onClickImageListener
    }

    fun insertImage(
        id: Int,
        name: String,
        path: String,
        httpPath: String,
        deleteVisibility: Boolean = true
    ) {
        // The newest image goes to index 0, so the insert cell stays in the last position.
        dataList.add(0, Bean(id, name, path, httpPath, deleteVisibility))
        // With a maxCount of -1 there is no insert cell, so the flag is left as it is and the
        // whole list is refreshed.
        if (maxCount == defaultIntValue) {
            notifyDataSetChanged()
        } else {
            // Example with maxCount 10: at 9 images the count is 10, including the insert cell;
            // the tenth image sets the flag and the count stays 10 while the insert cell vanishes,
            // so a single notifyItemInserted would not match the change and a full refresh is
            // used.
            isImageSizeMeet = maxCount != null && dataList.size == maxCount
            if (isImageSizeMeet) {
                notifyDataSetChanged()
            } else {
                // Below the limit the insert cell remains, so exactly one row is added at the
                // front.
                notifyItemInserted(0)
            }
        }
    }

    /**
     * Replaces the whole list with the given beans, recomputes the flag from the new size and
     * always refreshes everything.
     */
    fun insertImages(paths: List<Bean>, deleteVisibility: Boolean = true) {
        dataList.clear()
        paths.forEach {
            dataList.add(it)
        }
        isImageSizeMeet = (maxCount == defaultIntValue)
                || (maxCount != null && dataList.size == maxCount)
        notifyDataSetChanged()
    }

    /**
     * False only when maxCount is -1; a null maxCount keeps the insert cell, and because the flag
     * then never becomes true, that cell never goes away.
     */
    private fun isInsertItem(): Boolean {
        return maxCount == null || maxCount != -1
    }

    /**
     * One instance is shared by every holder; it removes the bean at the position the holder
     * reports when its delete button is tapped.
     */
    private val mOnDeleteListener = object : OnDeleteListener {
        override fun onDelete(view: View, position: Int) {
            val bean = dataList[position]

            dataList.remove(bean)
            // If the grid was full, removing one image brings the insert cell back, so the row
            // count does not change and a full refresh is needed; otherwise exactly one row is
            // removed.
            if (isImageSizeMeet) {
                notifyDataSetChanged()
            } else {
                notifyItemRemoved(position)
            }
            isImageSizeMeet = maxCount != null && dataList.size == maxCount
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewHolder.getView(parent, itemHeight))
    }

    /**
     * Adds one for the insert cell unless maxCount is -1 or the grid is full; for example,
     * maxCount 10 with 4 images gives 5.
     */
    override fun getItemCount() = if (isInsertItem()) {
        if (isImageSizeMeet) {
            dataList.size
        } else {
            dataList.size + 1
        }
    } else {
        dataList.size
    }

    private fun setUpOnClickImageDefault(view: View, position: Int) {
        // Forwards the tapped image view and its position to the click listener, if one is set.
        onClickImageListener?.onClick(view, position)
        val imageList = mutableListOf<String>()
        dataList.forEach {
            if (it.path.isNotEmpty()) {
                imageList.add(it.path)
            }
        }
    }

    private fun getItemBean(position: Int) = dataList[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isInsertItem()) {
            if (isImageSizeMeet) {
                holder.setValue(getItemBean(position))
                // layoutPosition is read when the tap happens rather than capturing position, so
                // the index stays correct after inserts or deletes shift the rows.
                holder.itemView.setOnClickListener {
                    setUpOnClickImageDefault(
                        holder.itemImageView,
                        holder.layoutPosition
                    )
                }
                holder.setOnDeleteListener(mOnDeleteListener)
            } else {
                // When the grid is not full, the last position is the insert cell; clearing the
                // delete hook keeps a holder reused from an image cell from deleting anything
                // here.
                if (position == itemCount - 1) {
                    holder.emptyValue()
                    holder.setOnDeleteListener(null)
                    holder.itemView.setOnClickListener {
                        onInsertImageListener?.onInsertImage()
                    }
                } else {
                    holder.setValue(getItemBean(position))
                    holder.itemView.setOnClickListener {
                        setUpOnClickImageDefault(
                            holder.itemImageView,
                            holder.layoutPosition
                        )
                    }
                    holder.setOnDeleteListener(mOnDeleteListener)
                }
            }
        } else {
            // With a maxCount of -1 the delete hook is cleared, so the delete button in these
            // cells does nothing.
            holder.setValue(getItemBean(position))
            holder.itemView.setOnClickListener {
                setUpOnClickImageDefault(
                    holder.itemImageView,
                    holder.layoutPosition
                )
            }
            holder.setOnDeleteListener(null)
        }
    }

    interface OnInsertImageListener {
        fun onInsertImage()
    }

    interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }

    /**
     * One grid image; an empty path makes setValue hide the delete button and leave the rest of
     * the cell as it was.
     */
    data class Bean(
        var qualificationId: Int,
        var name: String,
        var path: String,
        var httpPath: String,
        var deleteVisibility: Boolean
    )

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var onDeleteListener: OnDeleteListener? = null

        fun setOnDeleteListener(onDeleteListener: OnDeleteListener?) {
            this.onDeleteListener = onDeleteListener
        }

        companion object {
            /**
             * Inflates one cell and sets its height: -1 uses the dp_109 dimension, and any other
             * value is taken as pixels.
             */
            fun getView(viewGroup: ViewGroup, @Px itemHeight: Int): View {
                val context = viewGroup.context
                val layoutInflater = LayoutInflater.from(context)
                return layoutInflater.inflate(R.layout.grid_item_image_1, viewGroup, false).apply {
                    this.layoutParams.apply {
                        // -1 means: use the default item height
                        val _itemHeight = when (itemHeight) {
                            -1 -> {
                                val dimension = context.resources.getDimension(R.dimen.dp_109)
                                dimension.toInt()
                            }
                            else -> itemHeight
                        }
                        this.height = _itemHeight
                    }
                }
            }
        }

        private val imageView: AppCompatImageView by lazy {
            itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_image)
        }
        private val deleteView: View by lazy {
            itemView.findViewById<View>(R.id.btn_grid_list_image_delete)
        }
        private val nameTv: AppCompatTextView by lazy {
            itemView.findViewById<AppCompatTextView>(R.id.zzzj_name_tv)
        }
        val itemImageView: AppCompatImageView
            get() = imageView

        // The insert cell look as inflated, kept so a recycled holder can show it again.
        private val emptyDrawable = imageView.drawable
        /**
         * These are read while the holder is being built, which resolves the lazy views, so they
         * capture the layout's look before any setValue call.
         */
        private val emptyScaleType = imageView.scaleType
        private val emptyName = nameTv.text

        fun setValue(bean: GridImage1Adapter.Bean) {
            // Only a non-empty path changes the image and name; otherwise the previous content
            // stays and only the delete button is hidden.
            if (bean.path.isNotEmpty()) {
                imageView.visibility = View.VISIBLE
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.glideLoader(view = itemView, url = bean.path)
                nameTv.text = bean.name
                deleteView.visibility = if (!bean.deleteVisibility) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                deleteView.visibility = View.GONE
            }
            // Set again on every setValue; on tap it reports the holder's layoutPosition to
            // whichever delete listener the adapter last assigned.
            deleteView.setOnClickListener(View.OnClickListener {
                onDeleteListener?.onDelete(it, layoutPosition)
            })
        }

        /**
         * Restores the placeholder look captured at construction, so a holder reused from an image
         * cell shows the insert cell again.
         */
        fun emptyValue() {
            deleteView.visibility = View.GONE
            imageView.scaleType = emptyScaleType
            imageView.setImageDrawable(emptyDrawable)
            nameTv.text = emptyName
        }


    }

    interface OnDeleteListener {
        fun onDelete(view: View, position: Int)
    }

}
