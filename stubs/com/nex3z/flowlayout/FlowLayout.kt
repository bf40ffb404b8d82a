// Stand-in for nex3z's FlowLayout (com.nex3z:flow-layout, not served): lays its children out left to right
// and starts a new row when the next one doesn't fit. The spacing comes from the flChildSpacing and
// flRowSpacing attributes of the layout tag (a dimension; for flChildSpacing also "auto", which spreads each
// row's children across the width); without them it is 0.
package com.nex3z.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var childSpacing = 0
    private var autoChildSpacing = false
    private var rowSpacing = 0
    private val rows = mutableListOf<Row>()

    private class Row {
        val children = mutableListOf<View>()
        var width = 0
        var height = 0
    }

    init {
        if (attrs != null) {
            // Attributes other than flChildSpacing and flRowSpacing, such as flFlow, flMaxRows or
            // flRtl, are ignored in this stub, unlike nex3z's FlowLayout, which honours them.
            readSpacing(attrs, "flChildSpacing")?.let { if (it < 0) autoChildSpacing = true else childSpacing = it }
            // A row spacing of "auto" comes back as -1 and ends up 0 here, where nex3z's
            // FlowLayout spreads the rows over the height.
            readSpacing(attrs, "flRowSpacing")?.let { rowSpacing = max(0, it) }
        }
    }

    /** The attribute's size in pixels, -1 for a value that is not a dimension ("auto"), null when unset. */
    private fun readSpacing(attrs: AttributeSet, name: String): Int? {
        val id = resources.getIdentifier(name, "attr", context.packageName)
        if (id == 0) return null
        val values = context.obtainStyledAttributes(attrs, intArrayOf(id))
        try {
            val value = TypedValue()
            if (!values.getValue(0, value)) return null
            return if (value.type == TypedValue.TYPE_DIMENSION) values.getDimensionPixelSize(0, 0) else -1
        } finally {
            values.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val maxRowWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight
        val gap = if (autoChildSpacing) 0 else childSpacing
        rows.clear()
        var row = Row()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (row.children.isNotEmpty() && row.width + gap + w > maxRowWidth) {
                rows.add(row)
                row = Row()
            }
            row.width += (if (row.children.isEmpty()) 0 else gap) + w
            row.height = max(row.height, h)
            row.children.add(child)
        }
        if (row.children.isNotEmpty()) rows.add(row)
        val contentWidth = rows.maxOfOrNull { it.width } ?: 0
        val contentHeight = rows.sumOf { it.height } + rowSpacing * max(0, rows.size - 1)
        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(widthSize, contentWidth + paddingLeft + paddingRight)
            else -> contentWidth + paddingLeft + paddingRight
        }
        setMeasuredDimension(width, resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val available = r - l - paddingLeft - paddingRight
        var y = paddingTop
        for (row in rows) {
            val gap = when {
                !autoChildSpacing -> childSpacing
                row.children.size > 1 -> max(0, available - row.width) / (row.children.size - 1)
                else -> 0
            }
            var x = paddingLeft
            for (child in row.children) {
                val lp = child.layoutParams as MarginLayoutParams
                val left = x + lp.leftMargin
                val top = y + lp.topMargin
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                x += lp.leftMargin + child.measuredWidth + lp.rightMargin + gap
            }
            y += row.height + rowSpacing
        }
    }

    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = if (p is MarginLayoutParams) MarginLayoutParams(p) else MarginLayoutParams(p)
    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}
