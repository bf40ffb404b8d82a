/*
 * Marks where the addresses with isAllow() equal to 0 begin in a RecyclerView list by drawing a
 * title band above the first entry of each such run. getItemOffsets reserves mTitleHeight pixels
 * above those rows, and onDraw paints the band and a fixed title string into that space. Both use
 * the same test, so the band lands only where a gap was made. Rows before mHeadItemCount are
 * header rows with no entry in mData and are skipped.
 */
package com.torlemex.common.decoration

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
import com.torlemex.baselib.api.AddressManageListBean

/**
 * mData is read by layout position minus mHeadItemCount, so it must hold one entry for each
 * adapter row after the headers, or indexing throws.
 */
class ChooseConfirmOrderAddressDialogItemDecoration(context: Context, private val mData: List<AddressManageListBean>) : RecyclerView.ItemDecoration() {
    /**
     * Header rows get negative indices after the subtraction and get no decoration.
     */
    private var mHeadItemCount = 0

    @Px
    private var mTitleHeight: Int

    @ColorInt
    private var titleBgColor: Int

    @ColorInt
    private var titleTextColor: Int

    @Px
    private var mTitleTextSize: Int

    /**
     * 0 means the text starts at the RecyclerView's own left padding.
     */
    @Px
    private var paddingLeft = 0
    private val mBounds = Rect()
    private val mPaint by lazy { Paint().apply { isAntiAlias = true } }

    init {
        // 30dp converted to pixels, e.g. 90px at density 3.
        mTitleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, context.resources.displayMetrics).toInt()
        titleBgColor = Color.parseColor("#FFFFFF")
        titleTextColor = Color.parseColor("#999999")
        mTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, context.resources.displayMetrics).toInt()
    }

    fun setTitleHeight(@Px height: Int) {
        this.mTitleHeight = height
    }

    fun setTitleBgColor(@ColorInt color: Int) {
        this.titleBgColor = color
    }

    fun setTitleColor(@ColorInt color: Int) {
        this.titleTextColor = color
    }

    fun setTitleSize(@Px size: Int) {
        this.mTitleTextSize = size
        // drawTitle sets the text size again on every draw, so this only keeps the paint current
        // between draws.
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    fun setPaddingLeft(@Px px: Int) {
        this.paddingLeft = px
    }

    fun setHeadItemCount(count: Int) {
        mHeadItemCount = count
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (this.mData.isEmpty()) {
            return
        }
        //修正paddingLeft
        val paddingLeft = if (paddingLeft == 0) parent.paddingLeft else paddingLeft
        // The band's right edge; it starts at x 0, so it covers the left padding.
        val paddingRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // For example, with one header row, a child at layout position 3 reads mData[2].
                val viewLayoutPosition = params.viewLayoutPosition - mHeadItemCount
                if (viewLayoutPosition > -1) {
                    val itemBean = mData[viewLayoutPosition]
                    if (itemBean.isAllow() == 0) {
                        // A title goes only where an isAllow() == 0 run begins: at index 0 or
                        // after an entry with a different value. This must match getItemOffsets.
                        if (viewLayoutPosition != 0) {
                            val lastBean = mData[viewLayoutPosition - 1]
                            if (itemBean.isAllow() != lastBean.isAllow()) {
                                drawTitle(c, paddingLeft, paddingRight, child, params)
                            }
                        } else {
                            drawTitle(c, paddingLeft, paddingRight, child, params)
                        }
                    }
                }
            }
        }
    }

    private fun drawTitle(
        c: Canvas,
        paddingLeft: Int,
        paddingRight: Int,
        child: View,
        params: RecyclerView.LayoutParams
    ) {
        mPaint.color = titleBgColor
        // Fills the mTitleHeight strip just above the child's top margin, which is the gap
        // getItemOffsets reserved.
        c.drawRect(
            0f,
            (child.top - params.topMargin).toFloat() - mTitleHeight,
            paddingRight.toFloat(),
            child.top.toFloat() - params.topMargin,
            mPaint
        )
        // 画标题文字
        val title = "以下地址超出服务范围"
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(title, 0, title.length, mBounds)
        // Centres the text bounds in the band with integer halves; for example, with a height of
        // 90 and a text height of 30, the baseline sits 45 - 15 = 30px above the band's bottom.
        c.drawText(
            title,
            paddingLeft.toFloat(),
            (child.top - params.topMargin).toFloat() - (mTitleHeight / 2 - mBounds.height() / 2),
            mPaint
        )
    }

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
        if (mData.isEmpty()) {
            return
        }
        //获取Item在列表中的角标
        //若角标为0 或与前一个Item分组不同 则显示标题栏
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Same index mapping as onDraw, so inset and drawing refer to the same entry.
        val index = layoutParams.viewLayoutPosition - mHeadItemCount

        if (index > -1) {
            val itemBean = mData[index]
            if (itemBean.isAllow() == 0) {
                if (index != 0) {
                    val lastBean = mData[index - 1]
                    if (itemBean.isAllow() != lastBean.isAllow()) {
                        // Top inset only; the band is drawn inside it.
                        outRect.set(0, mTitleHeight, 0, 0)
                    }
                } else {
                    outRect.set(0, mTitleHeight, 0, 0)
                }
            } else {
                // Rows with other isAllow() values get no inset. isAllow() == 0 rows inside a run
                // keep what super set.
                outRect.set(0, 0, 0, 0)
            }
        }
    }


}
