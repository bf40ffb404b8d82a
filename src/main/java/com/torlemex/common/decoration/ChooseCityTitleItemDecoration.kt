/*
 * Draws letter group titles for a city list backed by ChooseCityAdapter. getItemOffsets reserves a
 * title-height band above each item whose firstLetter differs from the previous item's, and onDraw
 * paints the title into that band. onDrawOver paints a sticky title for the first visible item at
 * the top, which is pushed up as the next group arrives. All three skip the first mHeadItemCount
 * rows and treat a null firstLetter as "#". The parent's adapter must be a ChooseCityAdapter, or
 * the casts throw.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.common.ui.city.adapter.ChooseCityAdapter

/**
 * 选择城市分组title装饰
 */
class ChooseCityTitleItemDecoration(context: Context) :
    RecyclerView.ItemDecoration() {
    private var mTitleHeight: Int                  //title的高度
    private var titleBgColor: Int                  //title背景颜色
    private var titleTextColor: Int                //title字体颜色
    private var mTitleTextSize: Int                //title字体大小
    private var paddingLeft: Int = 0               //title  paddingLeft
    private var mHeadItemCount: Int = 0//头部item的数量(排除title)
    private val mBounds = Rect()
    /**
     * Both draw passes share this paint, so the color is set before each draw.
     */
    private val mPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * The title height defaults to 30dp (60px at density 2) and the text size to 12sp; the setters
     * below replace these with pixel values.
     */
    init {
        mTitleHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
        ).toInt()
        titleBgColor = Color.parseColor("#FFDFDFDF")
        titleTextColor = Color.parseColor("#FF000000")
        mTitleTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * set title height
     *
     * @param mHeight
     */
    fun setTitleHeight(@Px mHeight: Int) {
        mTitleHeight = mHeight
    }

    /**
     * set title bg color
     *
     * @param titleBgColor
     */
    fun setTitleBgColor(@ColorInt titleBgColor: Int) {
        this.titleBgColor = titleBgColor
    }

    /**
     * set title color
     *
     * @param titleTextColor
     */
    fun setTitleColor(@ColorInt titleTextColor: Int) {
        this.titleTextColor = titleTextColor
    }

    /**
     * set title size
     *
     * @param textSize
     */
    fun setTitleSize(@Px textSize: Int) {
        this.mTitleTextSize = textSize
        this.mPaint.textSize = mTitleTextSize.toFloat()
    }

    /**
     * set text padding left
     *
     * @param left
     */
    fun setPaddingLeft(@Px left: Int) {
        this.paddingLeft = left
    }

    /**
     * 头部item的数量(排除title)
     *
     * @param mHeadItemCount
     */
    fun setHeadItemCount(mHeadItemCount: Int) {
        this.mHeadItemCount = mHeadItemCount
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // A non-zero custom padding takes the place of the RecyclerView's own left padding.
        val left = if (paddingLeft == 0) parent.paddingLeft else paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        val adapter = parent.adapter as ChooseCityAdapter
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Layout position minus the head rows gives the adapter index. With 2 head rows,
            // layout position 2 maps to item 0, while the head rows come out negative and are
            // skipped.
            val position = params.viewLayoutPosition - mHeadItemCount
            if (position > -1) {
                val groupId = adapter.getItem(position).firstLetter ?: "#"
                if (position == 0) {//绘制第一个GroupHeader
                    drawTitle(c, left, right, child, params, groupId)
                } else {
                    val preGroupId = adapter.getItem(position - 1).firstLetter ?: "#"
                    // This uses the same rule as getItemOffsets, so titles are drawn only where a
                    // band was reserved.
                    if (groupId != preGroupId) {
                        //绘制其它GroupHeader
                        drawTitle(c, left, right, child, params, groupId)
                    }
                }
            }
        }
    }

    private fun drawTitle(
        c: Canvas,
        left: Int,
        right: Int,
        child: View,
        params: RecyclerView.LayoutParams,
        label: String
    ) {
        // The background runs from x 0 to right and fills the band from mTitleHeight above the
        // child's top margin down to that margin.
        mPaint.color = titleBgColor
        c.drawRect(
            0f,
            child.top - params.topMargin - mTitleHeight.toFloat(),
            right.toFloat(),
            child.top - params.topMargin.toFloat(), mPaint
        )
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(label, 0, label.length, mBounds)
        // The baseline sits h/2 − textHeight/2 above the band's bottom; with h 60 and text 20 high
        // it is 20px above, which centres the text in the band.
        c.drawText(
            label,
            left.toFloat(),
            child.top - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(),
            mPaint
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager ?: return
        if (manager !is LinearLayoutManager) {
            return
        }
        // This is the adapter index of the first visible row; when that row is the last head row
        // (index -1), no sticky title is drawn.
        val pos = manager.findFirstVisibleItemPosition() - mHeadItemCount
        if (pos == -1) {
            return
        }
        val holder = parent.findViewHolderForLayoutPosition(pos + mHeadItemCount)
        val view = holder?.itemView ?: return
        val adapter = parent.adapter as ChooseCityAdapter
        val groupId = adapter.getItem(pos).firstLetter ?: "#"

        var flag = false
        if (pos + 1 < adapter.data.size) {
            val nextGroupId = adapter.getItem(pos + 1).firstLetter ?: "#"
            if (groupId != nextGroupId) {
                // When the next item starts a new group and this row's bottom is above the title
                // height, the sticky title is shifted up by the gap. With h 60, top -30 and height
                // 70, the bottom is at 40, so the title moves up 20px.
                if (view.height + view.top < mTitleHeight) {
                    c.save()
                    flag = true
                    c.translate(0f, (view.height + view.top - mTitleHeight).toFloat())
                }
            }
        }
        mPaint.color = titleBgColor
        // This is drawn at the parent's top padding, inside its horizontal padding, and over the
        // item views.
        c.drawRect(
            parent.paddingLeft.toFloat(),
            parent.paddingTop.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            parent.paddingTop + mTitleHeight.toFloat(), mPaint
        )
        mPaint.color = titleTextColor
        mPaint.getTextBounds(groupId, 0, groupId.length, mBounds)
        c.drawText(
            groupId,
            view.paddingLeft.toFloat(),
            parent.paddingTop + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(),
            mPaint
        )
        if (flag) {
            c.restore()
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // This uses the same head-row offset as onDraw; head rows keep the offsets that super
        // sets.
        val position =
            (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition - mHeadItemCount
        val adapter = parent.adapter as ChooseCityAdapter
        if (position > -1) {
            if (position == 0) {
                // The first item always gets a band; later items get one only when their letter
                // differs from the one before.
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                val groupId = adapter.getItem(position).firstLetter ?: "#"
                val preGroupId = adapter.getItem(position - 1).firstLetter ?: "#"
                if (groupId != preGroupId) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }
}
