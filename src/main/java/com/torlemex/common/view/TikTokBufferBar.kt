/*
 * Draws a white bar that widens from the horizontal centre while fading out, driven by an 800 ms,
 * endlessly repeating 0-to-1 animator whose every frame invalidates the view. Attach, detach and
 * visibility changes all go through animate, so the animation runs only while the view is attached
 * and shown.
 */
package com.torlemex.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The buffering bar of a video: while it is shown, a light line grows from its middle out to both
 * edges, fading as it grows, and starts again.
 */
open class TikTokBufferBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply { color = Color.WHITE }

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 800
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        val fraction = animator.animatedValue as Float
        // At fraction 0.5 on a 200 px wide view, half is 50, so the rect spans 50 to 150 with
        // alpha 127.
        val half = width * fraction / 2
        paint.alpha = ((1 - fraction) * 255).toInt()
        canvas.drawRect(width / 2f - half, 0f, width / 2f + half, height.toFloat(), paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animate(visibility == VISIBLE)
    }

    override fun onDetachedFromWindow() {
        animate(false)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        animate(isAttachedToWindow && isShown)
    }

    private fun animate(run: Boolean) {
        if (run && !animator.isStarted) animator.start() else if (!run) animator.cancel()
    }
}
