// Stand-in for MagicIndicator's CommonNavigator (com.github.hackware1993:MagicIndicator, not served): lays
// out the adapter's titles in a row (spread evenly in adjust mode, otherwise side by side and scrollable,
// keeping the selected one at scrollPivotX of the width), the adapter's indicator over them, and tells the
// titles and the indicator where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import kotlin.math.abs

class CommonNavigator(context: Context?) : FrameLayout(context) {
    var adapter: CommonNavigatorAdapter? = null
    var isAdjustMode = false
    var adjustMode: Boolean
        get() = isAdjustMode
        @JvmName("setAdjustModeValue") set(value) { isAdjustMode = value }
    var scrollPivotX = 0.5f

    private val titles = mutableListOf<IPagerTitleView>()
    private var closeness = FloatArray(0)
    private var indicator: LinePagerIndicator? = null
    private var scroller: HorizontalScrollView? = null
    private var selected = 0
    private var scrollState = ViewPager.SCROLL_STATE_IDLE
    private var lastPosition = 0f

    /** Builds the tabs from the adapter; called when this navigator is put into a MagicIndicator. */
    internal fun attach() {
        removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        val count = adapter.getCount()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        for (i in 0 until count) {
            val title = adapter.getTitleView(context, i)
            titles.add(title)
            val params = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            row.addView(title as View, params)
        }
        val content = FrameLayout(context)
        content.addView(row, LayoutParams(if (isAdjustMode) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // An indicator that is not a LinePagerIndicator is dropped in this stub, unlike
        // MagicIndicator, which shows any IPagerIndicator the adapter returns.
        indicator = adapter.getIndicator(context) as? LinePagerIndicator
        indicator?.let { content.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        val scroll = HorizontalScrollView(context).apply {
            isFillViewport = true
            isHorizontalScrollBarEnabled = false
            addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        scroller = scroll
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        row.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            indicator?.setTabEdges((0 until row.childCount).map { row.getChildAt(it).let { v -> v.left.toFloat() to v.right.toFloat() } })
            scrollTo(lastPosition)
        }
        closeness = FloatArray(count) { -1f }
        selected = selected.coerceIn(0, maxOf(0, count - 1))
        snapTo(selected)
    }

    internal fun detach() {
        removeAllViews()
        titles.clear()
        indicator = null
        scroller = null
    }

    internal fun onPageScrolled(position: Int, positionOffset: Float) {
        if (titles.isEmpty()) return
        val current = position + positionOffset
        val leftToRight = current >= lastPosition
        lastPosition = current
        for (i in titles.indices) {
            val c = (1 - abs(i - current)).coerceIn(0f, 1f)
            if (c == closeness[i]) continue
            if (c > closeness[i]) titles[i].onEnter(i, titles.size, c, leftToRight)
            else titles[i].onLeave(i, titles.size, 1 - c, leftToRight)
            closeness[i] = c
        }
        indicator?.moveTo(position, positionOffset)
        scrollTo(current)
    }

    internal fun onPageSelected(position: Int) {
        selected = position
        // Only SimplePagerTitleView titles are told which tab is selected in this stub, unlike
        // MagicIndicator, which calls onSelected and onDeselected on every IPagerTitleView.
        titles.forEachIndexed { i, title -> (title as? SimplePagerTitleView)?.showSelected(i == position) }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) snapTo(position)
    }

    internal fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        if (state == ViewPager.SCROLL_STATE_IDLE) snapTo(selected)
    }

    private fun snapTo(position: Int) {
        if (titles.isEmpty()) return
        lastPosition = position.toFloat()
        titles.forEachIndexed { i, title ->
            val c = if (i == position) 1f else 0f
            if (c != closeness[i]) {
                if (c == 1f) title.onEnter(i, titles.size, 1f, true) else title.onLeave(i, titles.size, 1f, true)
                closeness[i] = c
            }
            (title as? SimplePagerTitleView)?.showSelected(i == position)
        }
        indicator?.moveTo(position, 0f)
        scrollTo(lastPosition)
    }

    private fun scrollTo(position: Float) {
        val scroll = scroller ?: return
        if (isAdjustMode || titles.isEmpty()) return
        val index = position.toInt().coerceIn(0, titles.lastIndex)
        val next = (index + 1).coerceAtMost(titles.lastIndex)
        fun centre(i: Int) = (titles[i] as View).let { (it.left + it.right) / 2f }
        val centre = centre(index) + (centre(next) - centre(index)) * (position - index)
        scroll.scrollTo((centre - scroll.width * scrollPivotX).toInt(), 0)
    }
}
