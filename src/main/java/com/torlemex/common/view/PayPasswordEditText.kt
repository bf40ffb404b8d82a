/*
 * A fixed-length numeric password field that draws its own row of rounded boxes and shows a dot,
 * or the typed character, in each filled box. The init block runs in a fixed order: styled
 * attributes are read first, then the input filters and paints are built from them. onTextChanged
 * records how many characters are entered and requests a redraw. draw paints only the boxes and
 * that many marks, and onSelectionChanged keeps the cursor at the end. When the length reaches
 * maxCount the listener receives the full text.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.torlemex.common.R
import com.torlemex.common.filter.InputDigitsFilter

class PayPasswordEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {
    private var payPasswordEditListener: OnPayPasswordEditListener? = null

    //最大输入的数量
    private var maxCount: Int = 6

    //各个框框的间距
    private var bordSpacing: Float = resources.getDimension(R.dimen.dp_10)

    //框框线宽
    private var divideLineWidth: Float = resources.getDimension(R.dimen.dp_0_dot_5)

    //边框的大小，(边框是矩形，大小就是边长)
    private var bordSize: Float = resources.getDimension(R.dimen.dp_45)

    //边框圆角的弧度
    private var bordRadius: Float = resources.getDimension(R.dimen.dp_2)

    //边框的颜色
    private var bordColor: Int = ContextCompat.getColor(context, R.color.colorPrimaryDark)

    //黑点大小
    private var dotSize: Float = resources.getDimension(R.dimen.dp_10)

    //是否填充实心
    private var isBordFill = false

    //是否显示文本 true:显示输入内容  false：内容以原点显示
    private var isShowText = false

    private val bordPaint: Paint by lazy {
        Paint()
    }
    private val dotPaint: Paint by lazy {
        Paint()
    }
    /**
     * Count of entered characters used by drawing; -1 until the first text change.
     */
    private var inputPosition = -1

    /**
     * initAttr must come first because the length filter and paints use maxCount, colours and
     * sizes from attributes.
     */
    init {
        initAttr(attributeSet)
        setupDefault()
        initPath()
    }

    fun setOnPayPasswordEditListener(listener: (String) -> Unit) {
        this.payPasswordEditListener = object : OnPayPasswordEditListener {
            override fun onInputComplete() {
                // Reads the text when the callback fires, so it holds all maxCount digits.
                listener(text.toString())
            }
        }
    }

    private fun initAttr(attributeSet: AttributeSet?) {
        // Without attributes the defaults above stay in effect.
        if (attributeSet == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PayPasswordEditText)
        maxCount = typedArray.getInteger(R.styleable.PayPasswordEditText_abel_edit_pay_password_max_count, maxCount)
        bordSpacing =
            typedArray.getDimension(R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_spacing, bordSpacing)
        bordRadius =
            typedArray.getDimension(R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_radius, bordRadius)
        bordSize = typedArray.getDimension(R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_size, bordSize)
        bordColor = typedArray.getColor(R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_color, bordColor)
        divideLineWidth =
            typedArray.getDimension(R.styleable.PayPasswordEditText_abel_edit_pay_password_bord_line_width, divideLineWidth)
        dotSize = typedArray.getDimension(R.styleable.PayPasswordEditText_abel_edit_pay_password_dot_size, dotSize)
        isBordFill = typedArray.getBoolean(R.styleable.PayPasswordEditText_abel_edit_pay_password_is_bord_fill, isBordFill)
        isShowText = typedArray.getBoolean(R.styleable.PayPasswordEditText_abel_edit_pay_password_is_show_text, isShowText)
        typedArray.recycle()
    }

    private fun setupDefault() {
        maxLines = 1
        // Opens the phone keypad, while the digits filter below limits accepted characters to 0 to
        // 9.
        inputType = InputType.TYPE_CLASS_PHONE
        isCursorVisible = false

        setFilters()
        addTextChangedListener(this)
    }

    private fun setFilters() {
        val list: MutableList<InputFilter> = mutableListOf<InputFilter>()
        // Existing filters are kept and the length and digit filters appended after them.
        list.addAll(filters)
        list.add(InputFilter.LengthFilter(maxCount))
        list.add(InputDigitsFilter("0123456789"))
        filters = list.toTypedArray()
    }

    private fun initPath() {
        bordPaint.also {
            it.style = if (isBordFill) Paint.Style.FILL else Paint.Style.STROKE
            it.strokeWidth = divideLineWidth
            it.color = bordColor
            it.isAntiAlias = true
        }

        dotPaint.also {
            it.style = Paint.Style.FILL
            // The dot diameter comes from the stroke width; with a round cap, drawPoint renders a
            // circle of width dotSize.
            it.strokeWidth = dotSize
            it.color = currentTextColor
            it.isAntiAlias = true
            it.strokeCap = Paint.Cap.ROUND
        }

        paint.also {
            it.textSize = textSize
            it.color = currentTextColor
            it.textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Ignores the parent's specs; with defaults 45dp boxes, 10dp spacing, 0.5dp lines and 6 boxes
     * the width is 270+50+3 = 323dp and the height 45+1 = 46dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                ((bordSize * maxCount + bordSpacing * (maxCount - 1) + divideLineWidth * maxCount).toInt()),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(((bordSize + 2 * divideLineWidth).toInt()), MeasureSpec.EXACTLY)
        )
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Pins the cursor to the end so typing and deleting always act on the last box.
        setSelection(text?.length ?: 0)
    }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            // The length filter stops input past maxCount, so this fires whenever the text becomes
            // exactly full.
            if (it.length == maxCount) {
                payPasswordEditListener?.onInputComplete()
            }
        }
    }


    /**
     * 输入发生变化后刷新布局
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // With edits at the end this equals the text length: typing a third digit gives 2+1 = 3,
        // deleting it gives 2+0 = 2.
        inputPosition = start + lengthAfter
        postInvalidate()
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        // The superclass draw is not called, so the field's normal text rendering is replaced
        // entirely by the drawing below.
        canvas ?: return

        //画边框
        drawBord(canvas)

        //画文本或者原点
        if (isShowText) {
            drawText(canvas)
        } else {
            drawDot(canvas)
        }

        with(canvas) {
            save()
            scrollY = 0
        }
    }

    /**
     * 画边框
     */
    private fun drawBord(canvas: Canvas) {
        val count = maxCount
        if (count > 0) {
            var position = 0
            // The post-increment runs the body count times with start going 0 to count-1.
            while (position++ < count) {
                val rect = RectF().also {
                    val start = position - 1
                    // Each box is offset by its index times box size plus spacing; box 2 with
                    // defaults starts at 90+20+0.5 = 110.5dp.
                    it.left = start * bordSize + bordSpacing * start + divideLineWidth
                    it.top = divideLineWidth
                    it.bottom = bordSize - divideLineWidth
                    it.right = start * bordSize + bordSpacing * start + bordSize
                }
                canvas.drawRoundRect(rect, bordRadius, bordRadius, bordPaint)
            }
        }
    }

    /**
     * 画文本
     */
    private fun drawText(canvas: Canvas) {
        // Nothing is typed yet, so only the boxes are shown.
        if (inputPosition < 1) return

        val fontMetrics = paint.fontMetrics
        // (bottom - top) / 2 - bottom is the distance from a line's vertical centre to its
        // baseline, and adding half the height centres the glyph in the view.
        var baseLineY: Float = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        baseLineY += (height / 2)
        val text = text.toString()
        if (inputPosition > 0) {
            var position = 0
            while (position++ < inputPosition) {
                val start = position - 1
                // startX is the box's right edge; subtracting half a box gives its centre,
                // matching the CENTER text alignment.
                val startX: Float = start * bordSize + bordSpacing * start + bordSize
                val showText = text[start].toString()
                val rect = Rect()
                Paint().getTextBounds(showText, 0, showText.length, rect)
                val textWidth = rect.width()
                canvas.drawText(showText, startX - bordSize / 2, baseLineY, paint)
            }
        }
    }

    /**
     * 画原点
     */
    private fun drawDot(canvas: Canvas) {
        if (inputPosition < 1) return

        if (inputPosition > 0) {
            var position = -1
            // Draws at the centre of each box from 0 to inputPosition-1; box 1 with defaults is at
            // 90-22.5+10+0.5 = 78dp across and 23dp down.
            while (position++ < inputPosition - 1) {
                canvas.drawPoint(
                    (position + 1) * bordSize - bordSize / 2 + position * bordSpacing + divideLineWidth,
                    bordSize / 2 + divideLineWidth,
                    dotPaint
                )
            }
        }
    }


    /**
     * ======== interface =======
     */
    interface OnPayPasswordEditListener {
        /**
         * 输入完成
         */
        fun onInputComplete()
    }

    /**
     * Empty because TextWatcher requires it.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
