// Stand-in for NiceRatingBar (com.kaelli.niceratingbar, not served): five stars filled up to the rating,
// in half-star steps; the rating starts at the layout tag's nrb_rating attribute, 0 without it. Once a
// rating listener is set the bar is editable: a tap or drag sets the rating and reports it.
package com.kaelli.niceratingbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class NiceRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var rating = 0f
        set(value) {
            field = value.coerceIn(0f, STARS.toFloat())
            invalidate()
        }

    private var listener: OnRatingChangedListener? = null
    private val density = resources.displayMetrics.density
    private val gap = 4 * density
    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val star = Path()

    init {
        val id = resources.getIdentifier("nrb_rating", "attr", context.packageName)
        if (attrs != null && id != 0) context.obtainStyledAttributes(attrs, intArrayOf(id)).run { rating = getFloat(0, 0f); recycle() }
    }

    fun setOnRatingChangedListener(listener: OnRatingChangedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (16 * density).toInt()
        setMeasuredDimension(
            resolveSize((size * STARS + gap * (STARS - 1)).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    private fun starSize() = min(
        (height - paddingTop - paddingBottom).toFloat(),
        (width - paddingLeft - paddingRight - gap * (STARS - 1)) / STARS
    ).coerceAtLeast(0f)

    override fun onDraw(canvas: Canvas) {
        val size = starSize()
        for (i in 0 until STARS) {
            val left = paddingLeft + i * (size + gap)
            starPath(left, paddingTop.toFloat(), size)
            canvas.drawPath(star, empty)
            val fill = (rating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(left, paddingTop.toFloat(), left + size * fill, paddingTop + size)
                canvas.drawPath(star, filled)
                canvas.restore()
            }
        }
    }

    private fun starPath(left: Float, top: Float, size: Float) {
        star.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        for (p in 0 until 10) {
            val r = if (p % 2 == 0) size / 2 else size / 5
            val angle = Math.toRadians(-90.0 + p * 36)
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = listener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            val size = starSize()
            val stars = ((event.x - paddingLeft) / (size + gap)).coerceIn(0f, STARS.toFloat())
            val picked = (ceil(stars * 2) / 2).coerceAtLeast(0.5f)
            if (picked != rating) {
                rating = picked
                listener.onRatingChanged(picked)
            }
        }
        return true
    }

    fun interface OnRatingChangedListener {
        fun onRatingChanged(rating: Float)
    }

    private companion object {
        const val STARS = 5
    }
}
