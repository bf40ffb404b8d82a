/*
 * A four-slot bottom bar that inflates a fixed layout, stores one Bean per slot and paints each
 * slot's icon and label according to its selection flag. Callers feed data through updateItems,
 * and the click handlers read dataList by fixed indices 0 to 3. A tap first asks the listener set
 * through setOnClickItemListenerReturn. Only a true answer moves the selection through selectItem,
 * which repaints the old slot as normal before marking the new one. mSelectPosition and the
 * isSelect flags inside dataList are shared state that selectItem and clearSelectItem keep in
 * step.
 */
package com.torlemex.shoes.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import com.torlemex.shoes.R

class ShoesBottomToolBarView constructor(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    /**
     * Icons and colours are resource ids. isSelect is flipped in place, so the Bean objects the
     * caller passed to updateItems change too.
     */
    data class Bean(
        val label: String,
        val normalIcon: Int,
        val selectIcon: Int,
        val normalTextColor: Int,
        val selectTextColor: Int,
        var isSelect: Boolean = false
    )

    private val dataList = mutableListOf<Bean>()
    /**
     * Insertion order fixes the positions: 0 service, 1 shopping cart, 2 order, 3 more. These line
     * up with dataList indices.
     */
    private val itemViews = mutableListOf<LinearLayoutCompat>()

    private lateinit var mItemService: LinearLayoutCompat
    private lateinit var mItemShoppingCart: LinearLayoutCompat
    private lateinit var mItemOrder: LinearLayoutCompat
    private lateinit var mItemMore: LinearLayoutCompat

    private var mListener:OnClickItemListener? = null
    /**
     * -1 means no slot is selected, so clearSelectItem has nothing to repaint.
     */
    private var mSelectPosition: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_tool_bar_shoes_bottom, this, true)

        mItemService = findViewById(R.id.ll_view_tool_bar_shoes_bottom_service)
        mItemShoppingCart = findViewById(R.id.ll_view_tool_bar_shoes_bottom_shopping_cart)
        mItemOrder = findViewById(R.id.ll_view_tool_bar_shoes_bottom_order)
        mItemMore = findViewById(R.id.ll_view_tool_bar_shoes_bottom_more)

        itemViews.add(mItemService)
        itemViews.add(mItemShoppingCart)
        itemViews.add(mItemOrder)
        itemViews.add(mItemMore)

        initEvent()
    }

    fun updateItems(list:List<Bean>){
        dataList.clear()
        dataList.addAll(list)
        // Only the first bean flagged isSelect is tracked as selected. With no flagged bean this
        // gives -1.
        mSelectPosition = dataList.indexOfFirst { it.isSelect }
        // Loops over dataList, so a list shorter than four leaves the remaining slots as inflated.
        for (i in (0 until dataList.size)){
            updateItem(itemViews[i],dataList[i])
        }
    }

    fun setClickPosition(@IntRange(from = 0,to = 3)position:Int){
        // Goes through the same click handler as a tap, so the selection moves only if the
        // listener returns true.
        itemViews[position].performClick()
    }

    // The bar always uses the fixed height from resources
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        var heightMeasureSpec = heightMeasureSpec
        val cHeight = context.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt()
        // EXACTLY discards whatever height the parent offered, including wrap_content.
        heightMeasureSpec  = MeasureSpec.makeMeasureSpec(cHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun initEvent(){
        mItemService.setOnClickListener {
            // With no listener registered, doItemClick is false and a tap leaves the selection
            // unchanged.
            val doItemClick = if(mListener != null){
                mListener!!.onClickItem(position = 0, dataList[0],view = it)
            }else{
                false
            }
            if(doItemClick){
                selectItem(0)
            }
        }

        mItemShoppingCart.setOnClickListener {
            val doItemClick = if(mListener != null){
                mListener!!.onClickItem(position = 1, dataList[1],view = it)
            }else{
                false
            }
            if(doItemClick){
                selectItem(1)
            }
        }

        mItemOrder.setOnClickListener {
            val doItemClick = if(mListener != null){
                mListener!!.onClickItem(position = 2, dataList[2],view = it)
            }else{
                false
            }
            if(doItemClick){
                selectItem(2)
            }
        }

        mItemMore.setOnClickListener {
            val doItemClick = if(mListener != null){
                mListener!!.onClickItem(position = 3, dataList[3],view = it)
            }else{
                false
            }
            if(doItemClick){
                selectItem(3)
            }
        }
    }

    private fun updateItem(viewGroup: ViewGroup,bean: Bean){
        val drawableRes = if(bean.isSelect) bean.selectIcon else bean.normalIcon
        val childCount = viewGroup.childCount
        // Only direct children are scanned. Every image child gets the icon, and every text child
        // gets the label and colour.
        for (i in (0 until childCount) ){
            val child = viewGroup[i]
            if(child is AppCompatImageView){
                // A selectIcon of -1 falls back to normalIcon, so a selected bean with selectIcon
                // -1 still shows its normal icon.
                child.setImageResource(if(drawableRes == -1) bean.normalIcon else drawableRes)
            }
            if(child is AppCompatTextView){
                val textColor = if(bean.isSelect) bean.selectTextColor else bean.normalTextColor

                child.text = bean.label

                // The colour fields are resolved as colour resource ids, not raw ARGB values.
                child.setTextColor(ContextCompat.getColor(context,textColor))
            }
        }
    }

    private fun clearSelectItem(position:Int){
        if(dataList.isEmpty() || itemViews.isEmpty()){
            return
        }
        // selectItem already returns early for this case, so this guard matters only for other
        // callers.
        if(position == mSelectPosition){
            return
        }
        if(mSelectPosition == -1){
            return
        }
        val bean = dataList[mSelectPosition]
        bean.isSelect = false
        updateItem(itemViews[mSelectPosition],bean)
    }

    /**
     * Example: with mSelectPosition 1, selectItem(3) sets bean 1 unselected and repaints it, then
     * selects and repaints bean 3 and stores 3. Calling this directly bypasses the listener.
     */
    fun selectItem(position:Int){
        if(dataList.isEmpty() || itemViews.isEmpty()){
            return
        }
        if(position == mSelectPosition){
            return
        }
        clearSelectItem(position)
        val bean = dataList[position]
        bean.isSelect = true
        updateItem(itemViews[position],bean)
        mSelectPosition = position
    }

    interface OnClickItemListener{

        // Returning true marks the clicked item as selected
        fun onClickItem(position:Int,bean: Bean,view: View) : Boolean{
            return true
        }
    }

    /**
     * Replaces any earlier listener; the lambda's Boolean decides whether the clicked slot becomes
     * selected.
     */
    fun setOnClickItemListenerReturn(listener:(position:Int,bean: Bean,view: View) -> Boolean){
        this.mListener = object : OnClickItemListener{
            override fun onClickItem(position: Int, bean: Bean, view: View): Boolean {
                return listener(position,bean,view)
            }
        }
    }
}
