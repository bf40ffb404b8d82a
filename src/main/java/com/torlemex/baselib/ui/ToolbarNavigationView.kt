/*
 * A fixed-height toolbar built from one inflated layout, holding a title, a back button with an
 * image, a background view, a bottom split line and an optional right-hand text button. The init
 * block inflates the layout, looks up each child view and then pushes the default field values
 * through the same fluent setters callers use, each of which returns this for chaining. The fields
 * bgColor, bgTransparent and bottomLineVisibility are shared state: setBgColor,
 * setBottomLineVisibility and setBottomLineColor all read bgTransparent. Calling setBgTransparent
 * before the colour and line setters therefore decides whether those values reach the views.
 */
package com.torlemex.baselib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.torlemex.baselib.R

@SuppressLint("ResourceAsColor")
class ToolbarNavigationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {
    /**
     * Callback used by addOnBackListener; it receives the clicked back view.
     */
    interface OnBackListener {
        fun onBack(view: View)
    }

    /**
     * These defaults are applied in init by setUpdDefault; afterwards only bgColor, bgTransparent
     * and bottomLineVisibility are updated by their setters, and the other fields keep these
     * initial values.
     */
    private var title: CharSequence? = ""
    private var titleColor: Int = ContextCompat.getColor(context, android.R.color.white)
    private var backVisibility = true
    private var backResId: Int = R.mipmap.iv_back_white
    private var bgColor = ContextCompat.getColor(context, R.color.color_toolbar_navigation)
    private var bgTransparent = false
    private var bottomLineVisibility = true
    private var bottomLineColor = ContextCompat.getColor(context, R.color.color_toolbar_navigation)
    private lateinit var titleView: AppCompatTextView
    private lateinit var backView: View
    private lateinit var backImageView: AppCompatImageView
    private lateinit var bgView: View
    private lateinit var bottomLineView: View
    private lateinit var btnRight: AppCompatTextView

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true)
        titleView = findViewById(R.id.tv_common_toolbar_title)
        backView = findViewById(R.id.btn_common_toolbar_back)
        backImageView = findViewById(R.id.iv_common_toolbar_back)
        bgView = findViewById(R.id.bg_common_toolbar)
        bottomLineView = findViewById(R.id.v_common_toolbar_split_line)
        btnRight = findViewById(R.id.btn_common_toolbar_right)

        // This must run after the lookups, because every setter dereferences the lateinit views.
        setUpdDefault()
    }

    /**
     * The parent's height spec is ignored and replaced by an exact height equal to the theme's
     * actionBarSize, read on every measure pass; if the theme lacks it, getDimension returns the
     * 0F default and the bar measures zero high.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mHeightMeasureSpec = heightMeasureSpec
        val attrs = intArrayOf(android.R.attr.actionBarSize)
        val values = context.obtainStyledAttributes(attrs)
        val toolbarHeight = values.getDimension(0, 0F)
        values.recycle()
        mHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(toolbarHeight.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }

    private fun setUpdDefault() {
        // setBgTransparent(false) with the flag already false changes nothing, so the background
        // keeps the layout's own colour, while the bottom line gets bottomLineColor and the right
        // button starts hidden with no listener.
        this.setTitle(title)
            .setTitleColor(titleColor)
            .setBackImageView(backResId)
            .setBackVisibility(backVisibility)
            .setBgTransparent(bgTransparent)
            .setBottomLineColor(bottomLineColor)
            .setBtnRightText("")
            .setBtnRightClickListener(null)
    }

    fun setTitle(title: CharSequence? = ""): ToolbarNavigationView {
        titleView.text = title
        return this
    }

    fun setTitleColor(@ColorInt titleColor: Int): ToolbarNavigationView {
        titleView.setTextColor(titleColor)
        return this
    }

    fun setBackImageView(@DrawableRes resId: Int): ToolbarNavigationView {
        backImageView.setImageResource(resId)
        return this
    }

    fun setBackVisibility(visibility: Boolean): ToolbarNavigationView {
        backView.visibility = if (visibility) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Background colour and bottom line are reapplied when the flag is true or turns false; when it
     * stays false the views keep whatever they last had.
     */
    fun setBgTransparent(bgTransparent: Boolean): ToolbarNavigationView {
        // While the flag is true, setBgColor paints transparent and setBottomLineVisibility forces
        // the line INVISIBLE whatever the stored flag says.
        val turnedOff = this.bgTransparent && !bgTransparent
        this.bgTransparent = bgTransparent
        return if (bgTransparent || turnedOff) {
            setBgColor(bgColor)
                .setBottomLineVisibility(bottomLineVisibility)
        } else this
    }

    /**
     * While bgTransparent is set, the given colour is stored and transparent is used; the colour
     * shows once the flag turns false.
     */
    fun setBgColor(@ColorInt bgColor: Int): ToolbarNavigationView {
        this.bgColor = bgColor
        if (this.bgTransparent) {
            bgView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
        } else {
            bgView.setBackgroundColor(bgColor)
        }
        return this
    }

    /**
     * The stored flag is kept even while transparency hides the line, so setBgTransparent(false)
     * can restore it; INVISIBLE keeps the line's space in the layout.
     */
    fun setBottomLineVisibility(visibility: Boolean): ToolbarNavigationView {
        bottomLineView.visibility =
            if (visibility && !bgTransparent) View.VISIBLE else View.INVISIBLE
        bottomLineVisibility = visibility
        return this
    }

    /**
     * The colour is not stored: when the background is transparent or the line is hidden the call
     * has no effect, and setBgTransparent does not reapply it later.
     */
    fun setBottomLineColor(@ColorInt lineColor: Int): ToolbarNavigationView {
        if (!bgTransparent && bottomLineVisibility)
            bottomLineView.setBackgroundColor(lineColor)
        return this
    }


    /**
     * This replaces any earlier click listener on the back view; the check reads the
     * backVisibility field, which setBackVisibility does not change.
     */
    fun addOnBackListener(onBackListener: OnBackListener): ToolbarNavigationView {
        if (backVisibility) {
            backView.setOnClickListener {
                onBackListener.onBack(it)
            }
        }
        return this
    }

    /**
     * An empty string hides the button and clears its listener, so after showing it again with
     * text, setBtnRightClickListener must be called again.
     */
    fun setBtnRightText(str: String): ToolbarNavigationView {
        btnRight.text = str
        btnRight.visibility = if (str.isEmpty()) View.GONE else View.VISIBLE
        if (str.isEmpty()) {
            btnRight.setOnClickListener(null)
        }
        return this
    }

    fun setBtnRightTextColor(color: Int): ToolbarNavigationView {
        btnRight.setTextColor(color)
        return this
    }

    fun setBtnRightClickListener(click: OnClickListener?): ToolbarNavigationView {
        btnRight.setOnClickListener(click)
        return this
    }
}
