/*
 * Custom view that fills a triangle pointing up, down, left or right, with its color and direction
 * read from XML attributes. The constructor reads the attributes and sets up the paint. onMeasure
 * stores the pixel width and height, and onDraw reads them to place the three vertices on every
 * frame. setColor changes the paint at runtime and asks for a redraw.
 */
package com.torlemex.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torlemex.common.R

/**
 * 三角形
 */

class TriangleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * The paint and path are reused across draws, and onDraw resets the path at its start each
     * time.
     */
    private val mPaint by lazy { Paint() }
    private val mPath by lazy { Path() }
    /**
     * Pixel size chosen in onMeasure, which onDraw needs to place the vertices.
     */
    private var mHeight = 0
    private var mWidth = 0
    private var mColor = DEFAULT_COLOR
    /**
     * One of TOP, BOTTOM, LEFT or RIGHT; any other integer from XML matches no branch, so the path
     * stays empty and nothing is filled.
     */
    private var mDirection = TOP

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView)
        mColor = a.getColor(R.styleable.TriangleView_trv_color, DEFAULT_COLOR)
        mDirection = a.getInt(R.styleable.TriangleView_trv_direction, TOP)
        a.recycle()
        // Runs after the attributes are read, so the paint picks up the XML color rather than the
        // default.
        initPaint()
    }

    private fun initPaint() {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.color = mColor
    }

    /**
     * 决绝处理 wrap_content 情况下值为0的情况
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMide = MeasureSpec.getMode(heightMeasureSpec)
        // Only an EXACTLY spec keeps the parent's size; AT_MOST (wrap_content), UNSPECIFIED or a
        // zero size falls back to 10 by 6 dp, e.g. 30 by 18 px at density 3.
        if (mWidth == 0 || widthMode != MeasureSpec.EXACTLY) {
            mWidth = dp2Px(DEFAULT_WIDTH)
        }
        if (mHeight == 0 || heightMide != MeasureSpec.EXACTLY) {
            mHeight = dp2Px(DEFAULT_HEIGHT)
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    /**
     * 实现三角形
     */
    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        // Coordinates start at the top-left corner and the FILL style closes the path; for TOP in
        // a 30 by 18 box the vertices are (0,18), (30,18), (15,0), giving a base on the bottom
        // edge and an apex at top centre.
        when (mDirection) {
            TOP -> {
                mPath.moveTo(0f, mHeight * 1f)
                mPath.lineTo(mWidth * 1f, mHeight * 1f)
                mPath.lineTo(mWidth / 2f, 0f)
            }
            BOTTOM -> {
                mPath.moveTo(0f, 0f)
                mPath.lineTo(mWidth / 2f, mHeight * 1f)
                mPath.lineTo(mWidth * 1f, 0f)
            }
            LEFT -> {
                mPath.moveTo(0f, mHeight / 2f)
                mPath.lineTo(mWidth * 1f, mHeight * 1f)
                mPath.lineTo(mWidth * 1f, 0f)
            }
            RIGHT -> {
                mPath.moveTo(0f, 0f)
                mPath.lineTo(0f, mHeight * 1f)
                mPath.lineTo(mWidth * 1f, mHeight / 2f)
            }
        }
        canvas.drawPath(mPath, mPaint)
        canvas.save()
    }

    private fun dp2Px(dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 2.75 gives
        // 16.5 + 0.5 = 17.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Expects a color resource id, not a color int; ContextCompat resolves it, and postInvalidate
     * lets this be called off the UI thread.
     */
    fun setColor(color: Int) {
        mColor = ContextCompat.getColor(context, color)
        mPaint.color = mColor
        postInvalidate()
    }

    companion object {
        private const val TOP = 0
        private const val BOTTOM = 1
        private const val LEFT = 2
        private const val RIGHT = 3
        private const val DEFAULT_COLOR = Color.WHITE
        private const val DEFAULT_HEIGHT = 6
        private const val DEFAULT_WIDTH = 10
    }
}
