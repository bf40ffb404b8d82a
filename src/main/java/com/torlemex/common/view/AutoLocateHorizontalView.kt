package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 自动居中定位的横向列表
 *
 * Shows VISIBLE_ITEM_COUNT items across its width, each width / VISIBLE_ITEM_COUNT wide. The item
 * in the middle is the selected one: when a scroll or fling ends, the nearest item snaps to the
 * middle and becomes selected. The first and last items can reach the middle too, because the list
 * is padded by half its width less half an item on both sides.
 *
 * The adapter must implement [IAutoLocateHorizontalView]: the view sizes the row that the adapter
 * hands out from getItemView() right after creating it, and tells the adapter through
 * onViewSelected which rows are (de)selected, whenever a row is bound and whenever the selection
 * moves.
 */
class AutoLocateHorizontalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemWidth = 0
    private var selectedPosition = 0
    private var wrapperAdapter: WrapperAdapter? = null
    private var selectedPositionChangedListener: ((position: Int) -> Unit)? = null
    private val snapHelper = LinearSnapHelper()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateSelectedFromSnap()
                }
            }
        })
    }

    /**
     * 选中的条目变化时回调，参数为条目位置
     */
    fun setOnSelectedPositionChangedListener(listener: (position: Int) -> Unit) {
        selectedPositionChangedListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter == null) {
            wrapperAdapter = null
            super.setAdapter(null)
            return
        }
        require(adapter is IAutoLocateHorizontalView) {
            "The adapter of AutoLocateHorizontalView must implement IAutoLocateHorizontalView"
        }
        selectedPosition = 0
        val wrapper = WrapperAdapter(adapter as Adapter<ViewHolder>, adapter)
        wrapperAdapter = wrapper
        super.setAdapter(wrapper)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w == oldw) return
        itemWidth = w / VISIBLE_ITEM_COUNT
        val sidePadding = (w - itemWidth) / 2
        setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)
        // Rows made before the width was known get it now; the selected one goes to the middle.
        post {
            wrapperAdapter?.notifyDataSetChanged()
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(selectedPosition, 0)
        }
    }

    private fun updateSelectedFromSnap() {
        val manager = layoutManager ?: return
        val snapView = snapHelper.findSnapView(manager) ?: return
        val position = getChildAdapterPosition(snapView)
        if (position == NO_POSITION || position == selectedPosition) return
        val oldPosition = selectedPosition
        selectedPosition = position
        wrapperAdapter?.let { wrapper ->
            findViewHolderForAdapterPosition(oldPosition)?.let { holder ->
                wrapper.callback.onViewSelected(false, oldPosition, holder, itemWidth)
            }
            findViewHolderForAdapterPosition(position)?.let { holder ->
                wrapper.callback.onViewSelected(true, position, holder, itemWidth)
            }
        }
        selectedPositionChangedListener?.invoke(position)
    }

    /**
     * Passes everything through to the app's adapter; it only sizes new rows and reports the
     * selection state of bound rows on top.
     */
    private inner class WrapperAdapter(
        private val adapter: Adapter<ViewHolder>,
        val callback: IAutoLocateHorizontalView
    ) : Adapter<ViewHolder>() {

        private val observer = object : AdapterDataObserver() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                for (i in 0 until itemCount) notifyItemMoved(fromPosition + i, toPosition + i)
            }
        }

        init {
            setHasStableIds(adapter.hasStableIds())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder = adapter.onCreateViewHolder(parent, viewType)
            val itemView: View = callback.getItemView() ?: holder.itemView
            if (itemWidth > 0) {
                val params = itemView.layoutParams
                    ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.width = itemWidth
                itemView.layoutParams = params
            }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            adapter.onBindViewHolder(holder, position)
            bindSelection(holder, position)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            adapter.onBindViewHolder(holder, position, payloads)
            bindSelection(holder, position)
        }

        private fun bindSelection(holder: ViewHolder, position: Int) {
            if (itemWidth > 0 && holder.itemView.layoutParams?.width != itemWidth) {
                holder.itemView.layoutParams?.width = itemWidth
            }
            callback.onViewSelected(position == selectedPosition, position, holder, itemWidth)
        }

        override fun getItemCount(): Int = adapter.itemCount

        override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position)

        override fun getItemId(position: Int): Long = adapter.getItemId(position)

        override fun onViewRecycled(holder: ViewHolder) = adapter.onViewRecycled(holder)

        override fun onFailedToRecycleView(holder: ViewHolder): Boolean = adapter.onFailedToRecycleView(holder)

        override fun onViewAttachedToWindow(holder: ViewHolder) = adapter.onViewAttachedToWindow(holder)

        override fun onViewDetachedFromWindow(holder: ViewHolder) = adapter.onViewDetachedFromWindow(holder)

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.registerAdapterDataObserver(observer)
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
            adapter.unregisterAdapterDataObserver(observer)
        }
    }

    /**
     * 适配器需要实现的接口
     */
    interface IAutoLocateHorizontalView {
        /**
         * 刚创建的条目 View（用来设置条目宽度）
         */
        fun getItemView(): View?

        /**
         * 条目选中状态
         *
         * @param isSelected 是否选中（位于中间）
         * @param pos        条目位置
         * @param holder     条目的 ViewHolder
         * @param itemWidth  条目宽度(px)
         */
        fun onViewSelected(isSelected: Boolean, pos: Int, holder: ViewHolder?, itemWidth: Int)
    }

    companion object {
        private const val VISIBLE_ITEM_COUNT = 5
    }
}
