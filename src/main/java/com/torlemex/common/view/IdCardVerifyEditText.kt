package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.torlemex.common.filter.InputDigitsFilter

/**
 * 身份证号后6位输入框
 *
 * Draws MAX_COUNT boxes side by side over its width and one typed character centred in each,
 * instead of the normal EditText rendering. Only digits and X are accepted (a typed x becomes X,
 * the check character of an ID number), at most MAX_COUNT of them, always added or removed at the
 * end. The listener hears the text each time all boxes are filled.
 */
class IdCardVerifyEditText @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet), TextWatcher {

    private var idCardVerifyListener: OnIdCardVerifyEditTextListener? = null

    private val boxSpacing = dp(10f)
    private val boxLineWidth = dp(0.5f)
    private val boxRadius = dp(2f)

    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = boxLineWidth
        color = Color.parseColor("#FFE1E1E1")
    }

    init {
        maxLines = 1
        isCursorVisible = false
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        val list = mutableListOf<InputFilter>()
        list.addAll(filters)
        list.add(InputFilter.AllCaps())
        list.add(InputFilter.LengthFilter(MAX_COUNT))
        list.add(InputDigitsFilter("0123456789X"))
        filters = list.toTypedArray()
        addTextChangedListener(this)
    }

    /**
     * 输入满6位时回调，参数为输入的内容
     */
    fun setOnIdCardVerifyEditTextListener(listener: (idCard: String) -> Unit) {
        this.idCardVerifyListener = object : OnIdCardVerifyEditTextListener {
            override fun onInputComplete() {
                listener(text.toString())
            }
        }
    }

    private val boxSize: Float
        get() = ((width - boxSpacing * (MAX_COUNT - 1)) / MAX_COUNT).coerceAtLeast(0f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The boxes are square: the height follows the width unless the layout fixes it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            val size = ((measuredWidth - boxSpacing * (MAX_COUNT - 1)) / MAX_COUNT).toInt()
            setMeasuredDimension(measuredWidth, size.coerceAtLeast(measuredHeight))
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The caret is kept at the end, so box i always holds character i.
        val length = text?.length ?: 0
        if (selStart != length || selEnd != length) setSelection(length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        postInvalidate()
    }

    override fun afterTextChanged(s: Editable?) {
        if (s?.length == MAX_COUNT) {
            idCardVerifyListener?.onInputComplete()
        }
    }

    /**
     * super.draw is not called, so the platform text, background and cursor never show; only the
     * boxes and the characters do.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        val size = boxSize
        if (size <= 0f) return
        val top = (height - size) / 2
        val content = text?.toString().orEmpty()
        val textPaint = paint.apply {
            color = currentTextColor
            textAlign = Paint.Align.CENTER
        }
        val fontMetrics = textPaint.fontMetrics
        val baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        val half = boxLineWidth / 2
        for (i in 0 until MAX_COUNT) {
            val left = i * (size + boxSpacing)
            canvas.drawRoundRect(
                RectF(left + half, top + half, left + size - half, top + size - half),
                boxRadius, boxRadius, boxPaint
            )
            if (i < content.length) {
                canvas.drawText(content[i].toString(), left + size / 2, top + size / 2 + baselineOffset, textPaint)
            }
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    interface OnIdCardVerifyEditTextListener {
        /**
         * 输入完成
         */
        fun onInputComplete()
    }

    companion object {
        private const val MAX_COUNT = 6
    }
}
