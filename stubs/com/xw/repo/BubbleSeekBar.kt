// Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served): the platform SeekBar, configured
// through its config builder (the maximum).
package com.xw.repo

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class BubbleSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    val configBuilder: ConfigBuilder
        get() = ConfigBuilder(this)

    class ConfigBuilder internal constructor(private val bar: BubbleSeekBar) {
        private var max = bar.max.toFloat()

        fun max(max: Float) = apply { this.max = max }

        fun build() {
            bar.max = max.toInt().coerceAtLeast(0)
        }
    }
}
