package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private const val UNSET = -1

/**
 * 线性列表间距装饰（竖向、横向都可以用，方向取自 LinearLayoutManager）
 *
 * The spacing goes between neighbouring items along the list; callers pass it by position or
 * name it itemW or bottomSpacing. The first headCount adapter positions are header rows and get
 * no spacing at all. The edge spacings are the gaps between the list's own edges and the items:
 * in a vertical list left/right apply to every item and bottom follows the last one; in a
 * horizontal list left precedes the first item, right follows the last one and bottom applies to
 * every item.
 *
 * With topSpacing the first item also gets the spacing before it (above it in a vertical list, on
 * its left in a horizontal one). firstSpacing, once set, replaces that leading gap of the first
 * item, and lastSpacing adds a trailing gap after the last item.
 *
 * Callers use both the property syntax (headCount = 1) and the setters (setHeadCount(1)), so each
 * setting is a property and a set function; the property setters get other JVM names so the two
 * do not clash.
 */
class CMMainLinearItemDecoration(
    @Px spacing: Int = 0,
    @Px itemW: Int = UNSET,
    @Px bottomSpacing: Int = UNSET,
) : RecyclerView.ItemDecoration() {

    @Px
    private val itemSpacing: Int = when {
        itemW != UNSET -> itemW
        bottomSpacing != UNSET -> bottomSpacing
        else -> spacing
    }

    /**
     * 头部数量，这些条目不加间距
     */
    @set:JvmName("headCount")
    var headCount: Int = 0

    /**
     * 第一个条目之前是否也加上间距
     */
    @set:JvmName("topSpacing")
    var topSpacing: Boolean = false

    /**
     * 同 topSpacing
     */
    @set:JvmName("isTopSpacing")
    var isTopSpacing: Boolean
        get() = topSpacing
        set(value) {
            topSpacing = value
        }

    /**
     * 第一个条目之前的间距，设置后代替 topSpacing 的间距
     */
    @Px
    @set:JvmName("firstSpacing")
    var firstSpacing: Int = UNSET

    /**
     * 最后一个条目之后的间距
     */
    @Px
    @set:JvmName("lastSpacing")
    var lastSpacing: Int = UNSET

    /**
     * 左边距
     */
    @Px
    @set:JvmName("leftEdgeSpacing")
    var leftEdgeSpacing: Int = 0

    /**
     * 右边距
     */
    @Px
    @set:JvmName("rightEdgeSpacing")
    var rightEdgeSpacing: Int = 0

    /**
     * 底边距
     */
    @Px
    @set:JvmName("bottomEdgeSpacing")
    var bottomEdgeSpacing: Int = 0

    fun setHeadCount(headCount: Int) {
        this.headCount = headCount
    }

    fun setTopSpacing(topSpacing: Boolean) {
        this.topSpacing = topSpacing
    }

    fun setFirstSpacing(@Px firstSpacing: Int) {
        this.firstSpacing = firstSpacing
    }

    fun setLastSpacing(@Px lastSpacing: Int) {
        this.lastSpacing = lastSpacing
    }

    fun setLeftEdgeSpacing(@Px leftEdgeSpacing: Int) {
        this.leftEdgeSpacing = leftEdgeSpacing
    }

    fun setRightEdgeSpacing(@Px rightEdgeSpacing: Int) {
        this.rightEdgeSpacing = rightEdgeSpacing
    }

    fun setBottomEdgeSpacing(@Px bottomEdgeSpacing: Int) {
        this.bottomEdgeSpacing = bottomEdgeSpacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION while the item is being removed; it keeps no offsets for that pass.
        if (position == RecyclerView.NO_POSITION || position < headCount) {
            return
        }
        val itemCount = parent.adapter?.itemCount ?: state.itemCount
        val isFirst = position == headCount
        val isLast = position == itemCount - 1

        val leading = when {
            !isFirst -> itemSpacing
            firstSpacing != UNSET -> firstSpacing
            topSpacing -> itemSpacing
            else -> 0
        }
        val trailing = if (isLast && lastSpacing != UNSET) lastSpacing else 0

        val manager = parent.layoutManager
        val horizontal = manager is LinearLayoutManager && manager.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.left = leading + if (isFirst) leftEdgeSpacing else 0
            outRect.right = trailing + if (isLast) rightEdgeSpacing else 0
            outRect.bottom = bottomEdgeSpacing
        } else {
            outRect.top = leading
            outRect.bottom = trailing + if (isLast) bottomEdgeSpacing else 0
            outRect.left = leftEdgeSpacing
            outRect.right = rightEdgeSpacing
        }
    }
}
