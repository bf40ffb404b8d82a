/*
 * A bottom tool bar with four tappable items, each painted from a Bean with an icon, a label and a
 * label color that depend on whether the bean is selected. Callers pass the beans to updateItems,
 * which copies them in order and paints them. A tap sends the item's position and bean to the
 * listener, and only a true answer moves the selection. The move clears the old bean, marks the
 * new one and repaints both, with mSelectPosition tracking which item is marked. Beans must be
 * supplied before any tap, since each click handler reads dataList at its own index.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import com.torlemex.common.R

class CMBottomToolBarView(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {
    /**
     * When no listener is set, taps never change the selection, because the click handlers treat a
     * null answer as false.
     */
    private var mListener: OnClickItemListener? = null
    /**
     * These are color resource ids, resolved to colors each time an item is painted.
     */
    private val selectTextColor = R.color.color_text_F14849
    private val normalTextColor = R.color.color_text_666666
    private val dataList = arrayListOf<Bean>()
    private val itemViews = arrayListOf<LinearLayoutCompat>()
    /**
     * A value of -1 means no item is selected, which clearSelectItem checks before it touches
     * dataList.
     */
    private var mSelectPosition = -1
    private var mItemHome: LinearLayoutCompat
    private var mItemDropIn: LinearLayoutCompat
    private var mItemOrder: LinearLayoutCompat
    private var mItemMine: LinearLayoutCompat

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_chu_mo_bottom_tool_bar, this, true)
        mItemHome = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_home)
        mItemDropIn = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_drop_in)
        mItemOrder = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_order)
        mItemMine = findViewById(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        // The order added here fixes positions 0 to 3, which must match the hard-coded indices in
        // initEvent and the order of beans in updateItems.
        itemViews.add(mItemHome)
        itemViews.add(mItemDropIn)
        itemViews.add(mItemOrder)
        itemViews.add(mItemMine)
        initEvent()
    }

    /**
     * The lambda's Boolean is the veto: true lets the tapped item become selected, false keeps the
     * current highlight.
     */
    fun setOnClickItemListenerReturn(listener: (position: Int, bean: Bean) -> Boolean) {
        this.mListener = object : OnClickItemListener {
            override fun onClickItem(position: Int, bean: Bean): Boolean {
                return listener(position, bean)
            }
        }
    }

    /**
     * Bean i styles itemViews[i], so the list order must match the item order. The highlight shown
     * comes from each bean's isSelect; mSelectPosition follows the first selected bean, or -1.
     */
    fun updateItems(list: List<Bean>) {
        dataList.clear()
        dataList.addAll(list)
        // For beans with isSelect false, true, false, false this gives 1, and with none selected
        // it gives -1.
        mSelectPosition = dataList.indexOfFirst { it.isSelect }
        dataList.forEachIndexed { index, itemData ->
            updateItem(itemViews[index], itemData)
        }
    }

    /**
     * 模拟点击指定位置的条目
     * */
    fun setClickPosition(@IntRange(from = 0, to = 3) position: Int) {
        // This runs the same handler as a real tap, so the selection still moves only if the
        // listener returns true.
        itemViews[position].performClick()
    }

    /**
     * 获取文字资源对应条目的位置，未找到返回 -1
     * */
    fun getLabelResPosition(@StringRes labelId: Int): Int {
        // The resolved string is compared with each bean's label, and the first match wins, so
        // with duplicate labels the lower index is returned.
        val label = this.resources.getString(labelId)
        dataList.forEachIndexed { index, bean ->
            if (bean.label == label)
                return index
        }
        return -1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to the dimension exactly, whatever the parent offers, while the
        // width spec passes through unchanged.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                this.context.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }

    private fun initEvent() {
        mItemHome.setOnClickListener {
            val b = mListener?.onClickItem(0, dataList[0])?: false
            if (b) {
                selectItem(0)
            }
        }
        mItemDropIn.setOnClickListener {
            val b = mListener?.onClickItem(1, dataList[1])?: false
            if (b) {
                selectItem(1)
            }
        }
        mItemOrder.setOnClickListener {
            val b = mListener?.onClickItem(2, dataList[2])?: false
            if (b) {
                selectItem(2)
            }
        }
        mItemMine.setOnClickListener {
            val b = mListener?.onClickItem(3, dataList[3])?: false
            if (b) {
                selectItem(3)
            }
        }
    }

    private fun updateItem(viewGroup: ViewGroup, bean: Bean) {
        // A selected bean shows selectIcon and an unselected one shows normalIcon, with the label
        // color following the same flag.
        val resId = if (bean.isSelect) bean.selectIcon else bean.normalIcon
        // Only direct children are scanned: every image view gets the icon, and every text view
        // gets the label and the color.
        for (index in 0 until viewGroup.childCount) {
            val child = viewGroup[index]
            if (child is AppCompatImageView)
                child.setImageResource(resId)
            if (child is AppCompatTextView) {
                val color = if (bean.isSelect) selectTextColor else normalTextColor
                child.text = bean.label
                child.setTextColor(ContextCompat.getColor(this.context,color))
            }
        }
    }

    private fun clearSelectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) return
        // Tapping the already selected item, or having nothing selected, leaves nothing to clear.
        if (position == mSelectPosition) return
        if (mSelectPosition == -1) return
        dataList[mSelectPosition].let { itemData ->
            itemData.isSelect = false
            updateItem(itemViews[mSelectPosition], itemData)
        }
    }

    private fun selectItem(position: Int) {
        if (dataList.isEmpty() || itemViews.isEmpty()) return
        if (position == mSelectPosition) return
        // The old bean is cleared first, while mSelectPosition still points at it, and the new
        // position is stored only after the repaint.
        clearSelectItem(position)
        dataList[position].let { itemData ->
            itemData.isSelect = true
            updateItem(itemViews[position], itemData)
            mSelectPosition = position
        }

    }

    interface OnClickItemListener {
        /**
         * The default answer is true, so an implementation that does not override this lets every
         * tap select its item.
         */
        fun onClickItem(position: Int, bean: Bean): Boolean = true
    }


    /**
     * isSelect is mutable and flipped in place by selectItem and clearSelectItem, so the caller's
     * bean objects, which updateItems stores by reference, change too.
     */
    data class Bean(
        val label: String,
        val normalIcon: Int,
        val selectIcon: Int,
        var isSelect: Boolean = false

    )
}
