/*
 * Shows a progress bar with a dot at the current position and a percentage label centered over the
 * dot; each progress change reruns the positioning, which nests post callbacks so the bar, dot and
 * label have measured widths before offsets are computed.
 */
package com.torlemex.activitylib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.activitylib.R

/**
 * description: 礼遇进度条（带文字展示）
 */
class CustomInvitePoliteTypeServiceTextProgress constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val mProgressBar by lazy { findViewById<ProgressBar>(R.id.pb_invite_polite_type_service_text_progress_custom) }
    private val mDot by lazy { findViewById<View>(R.id.dot_invite_polite_type_service_text_progress_custom) }
    private val mTextView by lazy { findViewById<AppCompatTextView>(R.id.tv_invite_polite_type_service_text_progress_custom) }

    /** 进度条最大值 */
    var max: Int = 0
        set(value) {
            // Changing max alone does not reposition the dot or label.
            field = value
            mProgressBar.max = value
        }

    /** 当前进度值 */
    var progress: Int = 0
        set(value) {
            field = if (value > max) max else value
            mProgressBar.progress = value
            updateDotOrTextOffset()
        }

    init {
        // Must come before setupDefault: the lazy views find children of this layout on first use,
        // and the initializers above set backing fields without calling setters.
        LayoutInflater.from(context).inflate(R.layout.view_invite_polite_type_service_text_progress_custom, this, true)
        setupDefault()
    }

    private fun setupDefault() {
        max = 100
        updateDotOrTextOffset()
    }

    /** 按当前进度定位圆点，并让百分比文字跟随圆点居中（不超出左右边界） */
    private fun updateDotOrTextOffset() {
        // Avoids dividing by a zero max.
        if (max == 0 || progress < 0) {
            return
        }
        val dot_separations: Float = resources.getDimension(R.dimen.dp_2)
        val scale: Float = progress.toFloat() / max.toFloat()
        mProgressBar?.post {
            val startX = mProgressBar.x
            val totalLength = mProgressBar.width
            val dotStartX = startX + dot_separations
            mDot?.post {
                val dotWidth = mDot.width
                // Right edge of the filled part minus spacing and dot width: with bar x 0, width
                // 200, spacing 4, dot 8 and scale 0.5, this is 100 - 4 - 8 = 88.
                val dotXOffset: Float = totalLength * scale + startX - dot_separations - dotWidth
                mDot.apply {
                    // At low progress the offset falls left of the start, so the dot is parked at
                    // the start and hidden.
                    if (dotXOffset < dotStartX) {
                        visibility = View.INVISIBLE
                        x = dotStartX
                    } else {
                        visibility = View.VISIBLE
                        x = dotXOffset
                    }
                }

                // Truncates: scale 0.337 shows 33%.
                mTextView.text = "${(scale * 100).toInt()}%"

                val dotCenterX: Float = dotXOffset + dotWidth / 2
                mTextView?.post {
                    val textWidth = mTextView.measuredWidth
                    // Continuing, center 88 + 4 = 92 and a 40-px label give 72; the when keeps the
                    // label within this view's width.
                    val textXOffset: Float = dotCenterX - textWidth / 2
                    val viewWidth = width
                    when {
                        textXOffset < 0f -> {
                            mTextView.x = 0f
                            println("updateTextXOffset：到达边距了 左边")
                        }
                        textXOffset + textWidth >= viewWidth -> {
                            println("updateTextXOffset：到达边距了 右边")
                            mTextView.x = (viewWidth - textWidth).toFloat()
                        }
                        else -> {
                            mTextView.x = textXOffset
                        }
                    }
                }
            }
        }

    }

}
