package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.cos

/**
 * 字母索引侧边栏（#、A-Z）
 *
 * The letters are spread evenly over the height along the right edge. While a finger is on the
 * bar the letters near it bow out to the left like a wave, the touched one is highlighted and
 * shown large in a bubble left of the finger, and the listener hears each new letter as the finger
 * moves onto it. The view should be wide enough for the bubble (about 80dp).
 */
class WaveSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters: List<String> = listOf("#") + ('A'..'Z').map { it.toString() }

    private var touchLetterChangeListener: OnTouchLetterChangeListener? = null

    /** Index of the touched letter, or -1 while nothing is touched. */
    private var choose = -1

    /** y of the finger, the middle of the wave. */
    private var touchY = 0f

    private val textSize = sp(12f)
    private val bubbleTextSize = sp(24f)
    private val bubbleRadius = dp(24f)
    private val waveRadius = dp(20f)
    private val waveHeight = dp(60f)
    private val textColor = Color.parseColor("#FF666666")
    private val selectTextColor = Color.WHITE
    private val bubbleColor = Color.parseColor("#FFF14849")

    private val letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = this@WaveSideBar.textSize
    }
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = bubbleColor
    }
    private val bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = bubbleTextSize
        color = selectTextColor
    }

    /**
     * 手指移到新的字母上时回调，参数为该字母
     */
    fun setOnTouchLetterChangeListener(listener: (letter: String) -> Unit) {
        this.touchLetterChangeListener = object : OnTouchLetterChangeListener {
            override fun onLetterChange(letter: String) {
                listener(letter)
            }
        }
    }

    private val letterHeight: Float
        get() = (height - paddingTop - paddingBottom).toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = letterHeight
        if (itemHeight <= 0f) return
        val centerX = width - paddingRight - letterPaint.textSize
        val fontMetrics = letterPaint.fontMetrics
        val baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        for ((index, letter) in letters.withIndex()) {
            val centerY = paddingTop + itemHeight * index + itemHeight / 2
            letterPaint.color = if (index == choose) bubbleColor else textColor
            letterPaint.isFakeBoldText = index == choose
            canvas.drawText(letter, centerX - waveOffset(centerY), centerY + baselineOffset, letterPaint)
        }
        if (choose in letters.indices) {
            val bubbleX = centerX - waveRadius - bubbleRadius * 2
            val bubbleY = touchY.coerceIn(bubbleRadius, height - bubbleRadius)
            canvas.drawCircle(bubbleX, bubbleY, bubbleRadius, bubblePaint)
            val bubbleMetrics = bubbleTextPaint.fontMetrics
            val bubbleBaseline = (bubbleMetrics.bottom - bubbleMetrics.top) / 2 - bubbleMetrics.bottom
            canvas.drawText(letters[choose], bubbleX, bubbleY + bubbleBaseline, bubbleTextPaint)
        }
    }

    /**
     * How far a letter at y moves left: waveRadius right at the finger, falling off along a cosine
     * to 0 at waveHeight away, and 0 when nothing is touched.
     */
    private fun waveOffset(y: Float): Float {
        if (choose == -1) return 0f
        val distance = abs(y - touchY)
        if (distance >= waveHeight) return 0f
        return (waveRadius * (1 + cos(Math.PI * distance / waveHeight)) / 2).toFloat()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val itemHeight = letterHeight
        if (itemHeight <= 0f) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The bar takes the whole gesture, so a parent list does not scroll meanwhile.
                parent?.requestDisallowInterceptTouchEvent(true)
                touchY = event.y
                val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, letters.size - 1)
                if (index != choose) {
                    choose = index
                    touchLetterChangeListener?.onLetterChange(letters[index])
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                choose = -1
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    interface OnTouchLetterChangeListener {
        fun onLetterChange(letter: String)
    }
}
