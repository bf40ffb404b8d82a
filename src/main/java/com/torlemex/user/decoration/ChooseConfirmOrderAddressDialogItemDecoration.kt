package com.torlemex.user.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

import com.torlemex.user.api.AddressManageListBean

/**
 * Inserts a single kind of header reading "The following addresses are outside the service range"
 * above address rows with isAllow == 0. getItemOffsets reserves mTitleHeight above such a row when
 * it is the first data row or its predecessor's isAllow differs, and onDraw paints the band and
 * label into that gap. Rows are looked up in mData by layout position minus mHeadItemCount, so
 * mData must match the adapter's data rows index for index. If the list is ordered with allowed
 * entries first, as ChooseConfirmOrderAddressComparator does, only one header appears.
 */
class ChooseConfirmOrderAddressDialogItemDecoration(
    context: Context,
    private val mData: MutableList<AddressManageListBean>
) : RecyclerView.ItemDecoration() {
    //标题栏高度
    private var mTitleHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
    ).toInt()
    //标题栏背景色
    private var titleBgColor = Color.parseColor("#FFFFFF")
    //标题栏文字颜色
    private var titleTextColor = Color.parseColor("#999999")
    //顶部item的个数
    private var mHeadItemCount = 0
    //标题栏文字字号
    private var mTitleTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics
    ).toInt()
    // 字体距离左边距
    private var paddingLeft = 0
    private val mBounds = Rect()
    private val mPaint by lazy{Paint().apply {
        isAntiAlias=true
    }}

    fun setTitleHeight(@Px height: Int) {
        mTitleHeight = height
    }

    fun setTitleBgColor(@ColorInt color: Int) {
        titleBgColor = color
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleTextColor = color
    }

    fun setTitleSize(@Px size: Int) {
        mTitleTextSize = size
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    fun setPaddingLeft(@Px px:Int){
        paddingLeft=px
    }

    fun setHeadItemCount(count: Int) {
        mHeadItemCount = count
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // An empty list draws nothing, and this check also keeps the mData[position] lookup below
        // from running on it.
        if(mData.isEmpty()){
            return
        }
        val parentLeft = if (this.paddingLeft == 0) parent.paddingLeft else this.paddingLeft
        val parentRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            // With 1 head row, layout position 1 maps to mData[0], and the head row itself is
            // skipped.
            val position = params.viewLayoutPosition - mHeadItemCount;
            if (position > -1) {
                val data=mData[position]
                // Only out-of-range rows can get the header. For flags 1, 1, 0, 0 it is drawn
                // above index 2 only.
                if(data.isAllow==0){
                    if (position == 0) {
                        drawTitle(c, parentLeft, parentRight, view, params)
                    } else {
                        val nextData=mData[position-1]
                        if(data.isAllow!=nextData.isAllow){
                            drawTitle(c, parentLeft, parentRight, view, params)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same band and baseline geometry as the city header, but the label is fixed text and
     * no letter is passed in.
     */
    private fun drawTitle(
        c: Canvas, left: Int, right: Int,
        child: View, params: RecyclerView.LayoutParams,
    ) {
        mPaint.color = titleBgColor
        c.drawRect(
            0f,
            child.top - params.topMargin - mTitleHeight.toFloat(),
            right.toFloat(),
            child.top - params.topMargin.toFloat(),
            mPaint
        )
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        val label="以下地址超出服务范围"
        mPaint.getTextBounds(label, 0, label.length, mBounds)
        c.drawText(
            label,
            left.toFloat(),
            child.top - params.topMargin
                .toFloat() - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(),
            mPaint
        )
    }

    /**
     * No sticky header is drawn here, so this override only delegates to the base class.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Leaves the offsets as the base class set them when there is no data, which matches
        // onDraw drawing nothing.
        if (mData.isEmpty()){
            return
        }
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition - mHeadItemCount
        if (position > -1) {
            val data=mData[position]
            // An out-of-range row whose predecessor has the same flag keeps the outRect that super
            // set.
            if(data.isAllow==0){
                if (position == 0) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    val nextData=mData[position-1]
                    if(data.isAllow!=nextData.isAllow){
                        outRect.set(0, mTitleHeight, 0, 0)
                    }
                }
            }else{
                // Allowed rows never reserve header space.
                outRect.set(0, 0, 0, 0)
            }

        }


    }

}
