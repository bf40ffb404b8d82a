// Stand-in for MagicIndicator's LinePagerIndicator (com.github.hackware1993:MagicIndicator, not served): a
// rounded line along the bottom that slides from tab to tab with the pager. With MODE_EXACTLY it is
// lineWidth wide and centred under the tab; otherwise it spans the tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = 0
    var lineHeight = 3 * resources.displayMetrics.density
    var lineWidth = 10 * resources.displayMetrics.density
    var roundRadius = 0f
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()

    private var colors = intArrayOf()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var tabEdges: List<Pair<Float, Float>> = emptyList()
    private var position = 0
    private var offset = 0f

    fun setColors(vararg colors: Int) {
        this.colors = colors
        invalidate()
    }

    /** Left and right edges of each tab, in this view's coordinates. */
    internal fun setTabEdges(edges: List<Pair<Float, Float>>) {
        tabEdges = edges
        invalidate()
    }

    internal fun moveTo(position: Int, offset: Float) {
        this.position = position
        this.offset = offset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (tabEdges.isEmpty()) return
        val from = lineEdges(position.coerceIn(0, tabEdges.lastIndex))
        val to = lineEdges((position + 1).coerceIn(0, tabEdges.lastIndex))
        rect.set(
            from.first + (to.first - from.first) * startInterpolator.getInterpolation(offset),
            height - lineHeight,
            from.second + (to.second - from.second) * endInterpolator.getInterpolation(offset),
            height.toFloat()
        )
        paint.color = when {
            colors.isEmpty() -> 0
            else -> ArgbEvaluator().evaluate(offset, colors[position.mod(colors.size)], colors[(position + 1).mod(colors.size)]) as Int
        }
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    private fun lineEdges(index: Int): Pair<Float, Float> {
        val (left, right) = tabEdges[index]
        // Any mode but MODE_EXACTLY spans the tab's full edges in this stub, whereas the library's
        // MODE_WRAP_CONTENT follows the title's content width.
        if (mode != MODE_EXACTLY) return left to right
        val centre = (left + right) / 2
        return centre - lineWidth / 2 to centre + lineWidth / 2
    }

    companion object {
        const val MODE_EXACTLY = 2
    }
}
