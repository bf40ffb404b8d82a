/*
 * Groups a bank list by each entry's firstLetter, with null treated as "#", and draws a title band
 * for each group. getItemOffsets reserves mTitleHeight above the first item of every group. onDraw
 * paints a title into that gap, and onDrawOver paints a sticky title for the group of the first
 * visible item. The sticky title is pushed upward as the next group's title arrives. Every method
 * subtracts mHeadItemCount from the layout position, so header views are skipped and the rest map
 * straight onto mData indices.
 */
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
import com.torlemex.user.api.BankListBean

/**
 * mData must follow the adapter's item order after the header views, and entries sharing a
 * firstLetter must be adjacent, because a title is drawn wherever the letter differs from the
 * previous entry.
 */
class BankListTitleItemDecoration(
    context: Context,// 根据字母分类将名称分组后的数据集合
    private val mData: List<BankListBean>
) :
    RecyclerView.ItemDecoration() {
    // 如果RecyclerView有Header，请设置headItemCount
    private var mHeadItemCount = 0

    // 界面左边距
    private var paddingLeft = 0

    /**
     * 标题文字的边界
     */
    private val mBounds = Rect()

    /**
     * 懒加载
     */
    private val mPaint: Paint by lazy {
         Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * Y轴补位 Title高度
     */
    private var mTitleHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        30f,
        context.resources.displayMetrics
    ).toInt()

    /**
     * 背景色
     */
    private var titleBgColor = Color.parseColor("#FFDFDFDF")

    /**
     * title颜色
     */
    private var titleTextColor = Color.parseColor("#FF000000")

    /**
     * title大小
     */
    private var mTitleTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        12f,
        context.resources.displayMetrics
    ).toInt()

    /**
     * The drawn title reads the new height on the next frame, but the reserved gap only changes
     * when getItemOffsets runs again on the next layout.
     */
    fun setTitleHeight(@Px titleHeight: Int) {
        mTitleHeight = titleHeight
    }

    fun setTitleBgColor(@ColorInt color: Int) {
        titleBgColor = color
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleTextColor = color
    }

    /**
     * Also updates the shared paint right away, because onDrawOver draws text without setting the
     * size itself.
     */
    fun setTitleSize(@Px textSize: Int) {
        mTitleTextSize = textSize
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    fun setPaddingLeft(@Px paddingLeft: Int) {
        this.paddingLeft = paddingLeft
    }

    fun setHeadItemCount(headItemCount: Int) {
        mHeadItemCount = headItemCount
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        var left = parent.paddingLeft
        // A nonzero custom padding replaces the RecyclerView's own left padding for the text
        // position only; the background in drawTitle still starts at x = 0.
        if (paddingLeft != 0) {
            left = paddingLeft
        }
         val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // Only attached children are visited, so titles are drawn just for groups on screen.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Converts a layout position into an mData index; with 2 header views, layout position
            // 2 maps to mData[0].
            val position = params.viewLayoutPosition - mHeadItemCount
            // 过滤HeaderView
            if (position <= -1) {
                continue
            }
            if (position == 0) {
                drawTitle(c, left, right, child, params, position)
            } else {
                /*跟前一个Item比较 如果不相等 则绘制*/
                val preFirstLetter = mData[position].firstLetter ?: "#"
                // Compares mData[position] with mData[position - 1] and draws only where the
                // letter changes, matching the gap reserved in getItemOffsets.
                val currentFirstLetter = mData[position - 1].firstLetter ?: "#"
                if (preFirstLetter != currentFirstLetter) {
                    drawTitle(c, left, right, child, params, position)
                }
            }
        }
    }

    /*绘制Title*/
    private fun drawTitle(
        c: Canvas,
        left: Int,
        right: Int,
        child: View,
        params: RecyclerView.LayoutParams,
        position: Int
    ) {

        val currentCategory = mData[position].firstLetter ?: "#"

        // The band fills the gap getItemOffsets added above the child, ending at its top margin
        // and starting mTitleHeight above that.
        val top =
            child.top - params.topMargin.toFloat() - mTitleHeight.toFloat()
        val bottom = child.top - params.topMargin.toFloat()

        /*绘制标题背景*/
        mPaint.color = titleBgColor
        c.drawRect(0f, top, right.toFloat(), bottom, mPaint)

        /*绘制标题文字*/
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(
            currentCategory, 0, currentCategory.length,
            mBounds
        )

        // The baseline sits (mTitleHeight / 2 - textHeight / 2) above the gap's bottom; with a
        // 90px title and 30px-tall text, it is 30px up, which centres the glyphs.
        c.drawText(
            currentCategory,
            left.toFloat(),
            child.top - params.topMargin.toFloat() - (mTitleHeight / 2 - mBounds.height() / 2).toFloat(),
            mPaint
        )
    }

    /**
     * Draws after the children, so the sticky title covers them; with any layout manager other
     * than LinearLayoutManager, nothing is drawn.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        val linearLayoutManager = layoutManager as? LinearLayoutManager
            ?: return

        /*1.获取屏幕可显示的第一个数据的位置*/
        var position =
            linearLayoutManager.findFirstVisibleItemPosition() - mHeadItemCount
        /*当前列表处于Header状态*/
        if (position < 0) {
            // A header view is still the first visible item, so no sticky title is shown.
            return
        }
        /*获取首字母，判断View是否位于列表顶部，以及下一个是否与当前不同*/
        val currentCategory = mData[position].firstLetter ?: "#"

        /*获取View底部距离recyclerview顶部的距离 如果小于Title的高度 表明下一个Category的cell已经接近了Title的底端（重叠）*/
        val viewHolder = parent.findViewHolderForLayoutPosition(position + mHeadItemCount)
            ?: return
        val view = viewHolder.itemView
            ?: return
        val preCategory: String
        /*判断是否需要偏移*/
        var needRestore = true
        var offset = 0f
        // The push-up effect needs a following entry, so the title of the last entry never shifts.
        if (position + 1 < mData.size) {
            preCategory = mData[position + 1].firstLetter ?: "#"
            // Shifts only when the next entry starts a new group and the first visible item's
            // bottom (top + height) is above the title's bottom edge, where the next group's title
            // would overlap it.
            if (currentCategory != preCategory && view.height + view.top < mTitleHeight) {
                // This save is balanced by the restore at the end, which runs only while
                // needRestore stays true.
                c.save() //保存画布当前的偏移位置
                // With a 90px title and the item's bottom at 50px, the offset is 50 - 90 = -40, so
                // the sticky title moves up 40px.
                offset =
                    (view.height + view.top - mTitleHeight).toFloat()
                /*目的是将title挤上去 这样就产生了切换的效果*/
                c.translate(0f, offset)
            } else {
                needRestore = false
            }
        } else {
            needRestore = false
        }


        /*绘制标题背景*/
        var left = paddingLeft
        if (paddingLeft == 0) {
            left = parent.paddingLeft
        }
        mPaint.color = titleBgColor
        // The band spans between the parent's paddings and starts at paddingTop, regardless of the
        // custom left padding used for the text.
        c.drawRect(
            parent.paddingLeft.toFloat(),
            parent.paddingTop.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            mTitleHeight + parent.paddingTop.toFloat(),
            mPaint
        )

        /*绘制标题文字*/
        mPaint.color = titleTextColor

        // Uses whatever text size is already on the shared paint, set by setTitleSize or by an
        // earlier drawTitle call.
        mPaint.getTextBounds(
            currentCategory,
            0,
            currentCategory.length,
            mBounds
        )
        // Uses the same centring as drawTitle, measured from the band's bottom at mTitleHeight +
        // paddingTop.
        c.drawText(
            currentCategory
            , left.toFloat(),
            (mTitleHeight + parent.paddingTop - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat()
            , mPaint
        )
        if (needRestore) {
            c.restore()
        }
    }


    /**
     * Reserves the space that onDraw paints into: mTitleHeight above each group's first item,
     * nothing above other items, and no offset for header views.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition - mHeadItemCount
        // 过滤HeaderView
        if (position <= -1) {
            return
        }
        /*如果item是第一个或者其分类与前一个不一致，就将item的top撑大，留出绘制分组标题的高度*/
        if (position == 0) {
            // Kotlin's indexed assignment calls Rect.set(left, top, right, bottom), so only the
            // top inset is set.
            outRect[0, mTitleHeight, 0] = 0
        } else {
            // Uses the same "#" fallback as the drawing code, so the reserved gaps line up with
            // the drawn titles.
            val currentCategory = mData[position].firstLetter ?: "#"
            val oldCategory = mData[position - 1].firstLetter ?: "#"
            if (currentCategory != oldCategory) {
                outRect[0, mTitleHeight, 0] = 0
            } else {
                /*每条ItemView 的间隔*/
                outRect[0, 0, 0] = 0
            }
        }
    }
}
