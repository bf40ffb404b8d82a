/*
 * Provides an edit field whose right compound drawable acts as a button that is shown only while
 * the field is enabled for it, focused and non-empty. Construction reads the styled attributes
 * first, then falls back to a default close icon and registers the view as its own focus listener.
 * Focus changes and text changes both go through setRightIconVisibility, which rebuilds the right
 * drawable from the visibility flag, focus and text length. A tap released inside the icon clears
 * the text, or toggles a flag passed to a listener once one is set.
 */
package com.torlemex.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.torlemex.common.R

open class RightButtonEditText(context: Context, attributeSet: AttributeSet?) :
    AbelEditText(context, attributeSet),
    View.OnFocusChangeListener {

    /**
     * Holds bounds that are already set; null when the right button is disabled by attribute.
     */
    private var mRightDrawable: Drawable? = null
    private var mRightVisibility = true
    /**
     * A size of 0 means the next created drawable supplies its intrinsic size, and that size then
     * stays for later icons.
     */
    private var mRightIconWidth = 0f
    private var mRightIconHeight = 0f
    protected var hasFocus = false
    private var onRightListener: OnRightButtonListener? = null
    /**
     * Flips on each icon tap while a listener is set, so the first tap reports true and the second
     * false.
     */
    private var mRightButtonClick = false


    /**
     * initAttr must run first so an attribute icon and explicit sizes exist before init falls back
     * to the default icon.
     */
    init {
        initAttr(attributeSet)
        init()
    }

    /**
     * Once a listener is set, icon taps no longer clear the text.
     */
    fun setOnRightButtonListener(listener: (flag: Boolean) -> Unit) {
        this.onRightListener = object : OnRightButtonListener {
            override fun onClick(flag: Boolean) {
                listener(flag)
            }
        }
    }

    fun shakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 1000
        return translateAnimation
    }

    fun setRightButtonIcon(@DrawableRes res: Int) {
        createRightDrawable(res)
        // While unfocused the icon stays hidden, and the new drawable appears on the next focus
        // gain.
        if (hasFocus && this.text != null)
            setRightIconVisibility()

    }

    private fun initAttr(attrs: AttributeSet?) {
        // With no attributes, the defaults stay: visible, sized from the drawable.
        attrs ?: return

        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.RightButtonEditText
        )
        this.mRightVisibility =
            typedArray.getBoolean(
                R.styleable.RightButtonEditText_abel_edit_right_visibility,
                mRightVisibility
            )
        // When the button is disabled, the size and icon attributes are not read, and
        // createRightDrawable later leaves the drawable null.
        if (this.mRightVisibility) {
            mRightIconWidth = typedArray.getDimension(
                R.styleable.RightButtonEditText_abel_edit_right_width,
                mRightIconWidth
            )
            mRightIconHeight = typedArray.getDimension(
                R.styleable.RightButtonEditText_abel_edit_right_height,
                mRightIconHeight
            )
            val rightIcon = typedArray.getResourceId(
                R.styleable.RightButtonEditText_abel_edit_right_icon,
                -1
            )
            if (rightIcon != -1)
                createRightDrawable(rightIcon)
        }
        typedArray.recycle()
    }

    private fun init() {
        if (mRightDrawable == null) {
            createRightDrawable(R.mipmap.icon_edit_close)
        } else {
            val d = mRightDrawable!!
            if (mRightIconWidth == 0f) mRightIconWidth = d.intrinsicWidth.toFloat()
            if (mRightIconHeight == 0f) mRightIconHeight = d.intrinsicHeight.toFloat()
            d.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
        }
        setRightIconVisibility()
        onFocusChangeListener = this
    }



    /**
     * Bounds are required because setCompoundDrawables draws each drawable at its own bounds.
     */
    private fun createRightDrawable(@DrawableRes res: Int) {
        if (mRightVisibility) {
            mRightDrawable = ContextCompat.getDrawable(context, res)
            mRightDrawable?.let { d ->
                if (mRightIconWidth == 0f) mRightIconWidth = d.intrinsicWidth.toFloat()
                if (mRightIconHeight == 0f) mRightIconHeight = d.intrinsicHeight.toFloat()
                d.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
            }
        } else mRightDrawable = null
    }


    protected fun setRightIconVisibility() {
        var r: Drawable? =
            if (mRightVisibility)
                // The icon shows only if the button is enabled, the field has focus and the text
                // has at least one character; otherwise the right slot is cleared.
                if (hasFocus) if ((text?.length ?: 0) > 0) mRightDrawable else null else null
            else
                null

        // Slots 0, 1 and 3 keep the existing left, top and bottom drawables.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], r, compoundDrawables[3])
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mRightVisibility && compoundDrawables[2] != null && event != null) {
            val buttonStart: Float
            val buttonEnd: Float
            var isRightIconTouched = false
            // totalPaddingRight covers the padding, the drawable and its gap, so the icon spans
            // from buttonStart to buttonEnd; for example, width 300, paddingRight 10 and
            // totalPaddingRight 42 give 258 to 290.
            buttonStart = (width - totalPaddingRight).toFloat()
            buttonEnd = (width - paddingRight).toFloat()

            isRightIconTouched = event.x > buttonStart && event.x < buttonEnd

            // Only the release counts, and the event still reaches super so normal cursor and
            // focus handling continues.
            if (isRightIconTouched && event.action == MotionEvent.ACTION_UP) {
                if (onRightListener == null)
                    setText("")
                else {
                    mRightButtonClick = !mRightButtonClick
                    onRightListener?.onClick(mRightButtonClick)
                }
            }
        }
        return super.onTouchEvent(event)
    }


    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // When unfocused the icon is already hidden, so there is nothing to update.
        if (hasFocus)
            setRightIconVisibility()
    }


    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        setRightIconVisibility()
    }

    interface OnRightButtonListener {
        fun onClick(flag: Boolean)
    }
}
