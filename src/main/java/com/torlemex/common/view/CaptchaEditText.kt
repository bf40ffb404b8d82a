/*
 * A numeric code entry field that replaces the standard EditText look with its own drawing:
 * maxCount underline segments along the bottom, with each typed digit centered above its segment.
 * XML attributes set the segment count, gap, line thickness and color, and these are read before
 * the input filters and paints are built. Input is limited to digits and to maxCount characters,
 * and the listener receives the full text once that length is reached. onSizeChanged works out the
 * segment width, and onTextChanged records how many characters to draw and requests a redraw.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.torlemex.common.R
import com.torlemex.common.filter.InputDigitsFilter

class CaptchaEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {

    /**
     * This stays null until setOnCaptchaEditListener is called, so reaching maxCount before then
     * does nothing.
     */
    private var captchaEditListener: OnCaptchaEditListener? = null
    private var divideLineWidth = 0f
    private var maxCount = 4
    private var divideLineSpacing = this.resources.getDimension(R.dimen.dp_10)
    private var divideLineHeight = this.resources.getDimension(R.dimen.dp_1)
    private var divideLineColor =
        ContextCompat.getColor(context, R.color.colorPrimaryDark)
    private val divideLinePaint by lazy {
        Paint()
    }
    /**
     * This is the count of characters to draw, starting at -1 so nothing is drawn before the first
     * text change.
     */
    private var inputPosition = -1

    init {
        // The order matters: setupDefault and initPath use maxCount and the line values that
        // initAttr may override.
        initAttr(attributeSet)
        setupDefault()
        initPath()
    }

    /**
     * The callback receives the whole entered text each time its length reaches maxCount.
     */
    fun setOnCaptchaEditListener(listener: (String) -> Unit) {
        captchaEditListener = object : OnCaptchaEditListener {
            override fun onInputComplete() {
                listener(this@CaptchaEditText.text.toString())
            }
        }
    }

    private fun initAttr(attributeSet: AttributeSet?) {
        if (attributeSet == null) return
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.CaptchaEditText)
        maxCount = typedArray.getInteger(
            R.styleable.CaptchaEditText_abel_edit_captcha_max_count,
            maxCount
        )
        divideLineSpacing = typedArray.getDimension(
            R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_spacing,
            divideLineSpacing
        )
        divideLineHeight = typedArray.getDimension(
            R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_height,
            divideLineHeight
        )
        divideLineColor = typedArray.getColor(
            R.styleable.CaptchaEditText_abel_edit_captcha_divide_line_color,
            divideLineColor
        )
        typedArray.recycle()
    }

    private fun setupDefault() {
        inputType = InputType.TYPE_CLASS_PHONE

        setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.holo_red_dark
            )
        )
        // The cursor is hidden, and draw skips the base drawing, so only the segments and
        // characters are visible.
        isCursorVisible = false
        setFilters()
        addTextChangedListener(this)
    }

    private fun setFilters() {
        val array = arrayListOf<InputFilter>()
        // Any existing filters are kept, and the length and digit filters are appended after them.
        array.addAll(filters)
        array.add(InputFilter.LengthFilter(maxCount))
        array.add(InputDigitsFilter("0123456789"))
        filters = array.toTypedArray()
    }

    private fun initPath() {
        divideLinePaint.run {
            style = Paint.Style.STROKE
            strokeWidth = divideLineHeight
            color = divideLineColor
            isAntiAlias = true
        }
        val textSize = this.textSize
        // This is the view's own text paint, reused by drawText, and center alignment makes each x
        // position the middle of a character.
        paint.run {
            this.textSize = textSize
            color = currentTextColor
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 分割线的宽度
        this.divideLineWidth = (width - (maxCount - 1) * divideLineSpacing) / maxCount
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // The caret is pinned to the end of the text, so typing and deleting always happen at the
        // last position.
        setSelection(this.text?.length ?: 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The length filter stops the text from growing past maxCount, so this fires when the last
        // digit is entered.
        if (s?.length == maxCount) {
            captchaEditListener?.onInputComplete()
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This is the end of the changed span: typing a third digit gives start 2 and lengthAfter
        // 1, so three characters are drawn.
        this.inputPosition = (start + lengthAfter)
        postInvalidate()
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        if (canvas == null)
            return
        drawDivideLine(canvas)
        drawText(canvas)
        canvas.save()
    }

    private fun drawDivideLine(canvas: Canvas) {
        for (i in 0 until maxCount) {
            // Segment i starts after i segments and i gaps: with a width of 67.5 and a gap of 10,
            // segment 1 spans 77.5 to 145.
            val startX = i * divideLineWidth + i * divideLineSpacing
            val endX = startX + divideLineWidth
            canvas.drawLine(
                startX,
                height - divideLineHeight,
                endX,
                height - divideLineHeight,
                divideLinePaint
            )
        }
    }

    private fun drawText(canvas: Canvas) {
        if (inputPosition < 1) return
        val fm: Paint.FontMetrics = paint.fontMetrics
        // This shifts the baseline down by half the font's full height minus its descent, which
        // centers the glyph vertically around startY.
        val offY = (fm.bottom - fm.top) / 2 - fm.bottom
        val startY = height / 2 + offY
        this.text.toString().apply {
            for (i in 0 until this@CaptchaEditText.inputPosition) {
                // This x is the right end of segment i, so subtracting half a segment below
                // centers the digit: for i = 1 it gives 145 - 33.75 = 111.25.
                val startX = i * divideLineWidth + i * divideLineSpacing + divideLineWidth
                val textW = this[i].toString()
                val textWidth = Rect().apply {
                    Paint().getTextBounds(
                        textW, 0, textW.length, this
                    )
                }.width()
                canvas.drawText(
                    textW, startX - divideLineWidth / 2,
                    startY,
                    paint
                )
            }
        }
    }

    private interface OnCaptchaEditListener {
        /**
         * 输入完成
         * */
        fun onInputComplete()
    }
}
