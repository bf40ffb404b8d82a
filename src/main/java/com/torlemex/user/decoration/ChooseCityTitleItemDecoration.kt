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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlemex.user.adapter.ChooseCityAdapter

/**
 * Draws alphabetical group headers for a city list. getItemOffsets reserves mTitleHeight above
 * each data row whose firstLetter differs from the previous row's, and onDraw paints a header band
 * with that letter into the gap. onDrawOver paints a sticky header for the first visible row at
 * the top of the list and pushes it up as the next group arrives. Layout positions are shifted by
 * mHeadItemCount so leading head rows get no header, and a missing firstLetter is treated as "#".
 * The adapter is cast to ChooseCityAdapter in every pass.
 */
class ChooseCityTitleItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    //标题栏高度
    private var mTitleHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics
    ).toInt()
    //标题栏背景色
    private var titleBgColor = Color.parseColor("#FFDFDFDF")
    //标题栏文字颜色
    private var titleTextColor = Color.parseColor("#FF000000")
    //顶部【热门城市】【定位城市】item的个数
    private var mHeadItemCount = 0
    //标题栏文字字号
    private var mTitleTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics
    ).toInt()
    // 字体距离左边距
    private var paddingLeft = 0
    private val mBounds = Rect()
    /**
     * One lazily created paint is shared by all drawing, and its color is overwritten before each
     * rectangle or text.
     */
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
        // onDrawOver never sets textSize itself, so its text uses whatever size this setter or
        // drawTitle last left on the shared paint.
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
        // A nonzero custom left padding overrides the RecyclerView's own left padding for the
        // text. A value of 0 falls back to the parent's padding.
        val parentLeft = if (this.paddingLeft == 0) parent.paddingLeft else this.paddingLeft
        val parentRight = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // This cast throws if the RecyclerView holds any other adapter type.
        val adapter = parent.adapter as ChooseCityAdapter
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            // Converts a layout position to a data index. With 2 head rows, layout position 2
            // becomes index 0, and the head rows give negative values and are skipped.
            val position = params.viewLayoutPosition - mHeadItemCount;
            if (position > -1) {
                val firstPinyin = (adapter.getItem(position).firstLetter
                    ?: "#")
                // This mirrors getItemOffsets so each header fills the gap reserved for it. For
                // letters "A", "A", "B", headers are drawn above index 0 and index 2.
                if (position == 0) {
                    drawTitle(c, parentLeft, parentRight, view, params, firstPinyin)
                } else {
                    val frontPinyin =
                        adapter.getItem(position - 1).firstLetter ?: "#"
                    if (firstPinyin != frontPinyin) {
                        drawTitle(c, parentLeft, parentRight, view, params, firstPinyin)
                    }
                }
            }
        }
    }

    /**
     * Paints a band mTitleHeight tall ending at the child's top minus its top margin, which is the
     * space getItemOffsets reserved. The text baseline sits above the band bottom by half the band
     * minus half the text height, so for a band of 90 and text bounds of 30 the baseline is 30 px
     * up. The values use integer division.
     */
    private fun drawTitle(
        c: Canvas, left: Int, right: Int,
        child: View, params: RecyclerView.LayoutParams, label: String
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
        // The reused mBounds receives the label's measured size, so no Rect is allocated per draw.
        mPaint.getTextBounds(label, 0, label.length, mBounds)
        c.drawText(
            label,
            left.toFloat(),
            child.top - params.topMargin
                .toFloat() - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(),
            mPaint
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager != null) {
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            if (linearLayoutManager != null) {
                // Index of the first visible data row. A negative value means the first visible row
                // is a head item, so no sticky title is drawn.
                val pos = linearLayoutManager.findFirstVisibleItemPosition() - mHeadItemCount
                if (pos < 0) {//头部的item
                    return
                }
                // If the first visible row has no laid-out view holder, no sticky header is drawn
                // this frame.
                val holder = parent.findViewHolderForLayoutPosition(pos + mHeadItemCount) ?: return
                val view: View = holder.itemView ?: return
                val adapter = parent.adapter as ChooseCityAdapter
                val pinyin = (adapter.getItem(pos).firstLetter
                    ?: "#")
                var translated = false
                // The push-up applies only when a next item exists and starts a new letter. If the
                // current row's bottom (top + height) is above mTitleHeight, the canvas shifts up
                // by the difference. For example, with a height of 100, a top of -50 and a title
                // of 90, it shifts by 50 - 90 = -40.
                if (pos + 1 < adapter.data.size) {
                    val nextLetter = adapter.getItem(pos + 1)
                        .firstLetter ?: "#"
                    val hasTitle = (pinyin == nextLetter) //当前城市和下一个城市的拼音首字母是否相同
                    if (!hasTitle && view.height + view.top < mTitleHeight) { //标题即将要和下一个标题重叠
                        c.save()
                        c.translate(
                            0f,
                            (view.height + view.top).toFloat() - mTitleHeight
                        )
                        translated = true
                    }
                }
                //绘制背景色
                mPaint.color = titleBgColor
                // The sticky band always starts at the parent's top padding and spans its
                // horizontal padding. Any push-up comes only from the translation above.
                c.drawRect(
                    parent.paddingLeft
                        .toFloat(),
                    parent.paddingTop.toFloat(),
                    parent.right - parent.paddingRight.toFloat(),
                    (parent.paddingTop + mTitleHeight).toFloat(),
                    mPaint
                )
                //绘制文字
                mPaint.color = titleTextColor
                mPaint.getTextBounds(pinyin, 0, pinyin.length, mBounds)
                c.drawText(
                    pinyin, (if (this.paddingLeft == 0) parent.paddingLeft else this.paddingLeft).toFloat(), (parent.paddingTop + mTitleHeight).toFloat() - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(), mPaint
                )
                // restore is called only when save was called above, which keeps the canvas save
                // stack balanced.
                if (translated) {
                    c.restore()
                }
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams

        // Head rows give a negative index, so their outRect is left as super set it.
        var position = params.viewLayoutPosition - mHeadItemCount
        val adapter = parent.adapter as ChooseCityAdapter
        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                //当前item的拼音
                val lastPinyin = adapter.getItem(position).firstLetter
                val letter = lastPinyin ?: "#"
                //上一个item的拼音
                val nextPinyin = adapter.getItem(position - 1).firstLetter
                // A null letter on either row compares as "#", so two rows without letters share
                // one group.
                if (letter != (nextPinyin
                        ?: "#")
                ) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }

}
