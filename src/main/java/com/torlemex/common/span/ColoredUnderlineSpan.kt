package com.torlemex.common.span

import android.os.Build
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.annotation.ColorInt

/**
 * 带颜色的下划线
 *
 * Underlines the spanned text in [underlineColor] (a colour value, not a resource id), whatever the
 * text colour is. From Android 10 the paint takes the underline colour directly; before that the
 * hidden TextPaint.setUnderlineText(int, float) is tried, and if it is missing the text gets a plain
 * underline in its own colour.
 */
class ColoredUnderlineSpan(@ColorInt private val underlineColor: Int) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tp.underlineColor = underlineColor
            tp.isUnderlineText = true
            return
        }
        val applied = try {
            TextPaint::class.java
                .getMethod("setUnderlineText", Int::class.javaPrimitiveType, Float::class.javaPrimitiveType)
                .invoke(tp, underlineColor, tp.textSize / UNDERLINE_THICKNESS_DIVISOR)
            true
        } catch (e: ReflectiveOperationException) {
            false
        }
        if (!applied) {
            tp.isUnderlineText = true
        }
    }

    companion object {
        /** The platform draws its own underline about 1/18 of the text size thick. */
        private const val UNDERLINE_THICKNESS_DIVISOR = 18f
    }
}
