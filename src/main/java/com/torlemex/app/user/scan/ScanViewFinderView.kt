package com.torlemex.app.user.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * The bank card scanner's viewfinder: a card-shaped frame in the middle of the preview.
 */
class ScanViewFinderView(context: Context) : View(context) {
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A bank card is 85.6 mm by 54 mm.
        val frameWidth = width * 0.85f
        val frameHeight = frameWidth * 54f / 85.6f
        val left = (width - frameWidth) / 2
        val top = (height - frameHeight) / 2
        canvas.drawRect(left, top, left + frameWidth, top + frameHeight, framePaint)
    }
}
