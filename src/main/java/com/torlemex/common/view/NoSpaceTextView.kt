package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 去掉字体上下留白的 TextView
 *
 * TextView normally reserves the font's extra padding above the first line and below the last one
 * (room for accents). This one never does, whatever the XML says, so its height is the text's own
 * ascent to descent: a price set in a large size sits tight against the views around it and its
 * digits line up with the text next to it.
 */
class NoSpaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        super.setIncludeFontPadding(false)
    }

    /**
     * Font padding stays off; the call is ignored.
     */
    override fun setIncludeFontPadding(includepad: Boolean) {
        super.setIncludeFontPadding(false)
    }
}
