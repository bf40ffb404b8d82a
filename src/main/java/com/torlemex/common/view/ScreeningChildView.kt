/*
 * Inflates a row of a label, an image and a spacer, and offers setters that style or resize them.
 * Each setter finds its child by id on every call rather than caching it. The size setters change
 * the existing layout params in place and assign them back so that a new layout pass is requested.
 * setViewSize needs this view to already hold layout params, such as those given when it was added
 * to a parent.
 */
package com.torlemex.common.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.common.R

class ScreeningChildView(context: Context) : LinearLayoutCompat(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_child_screening, this, true)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    fun setLabel(label: String) {
        findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label).text = label

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden image also gives up its space.
     */
    fun setScreeningVisibility(visibility: Boolean = true) {
        findViewById<AppCompatImageView>(R.id.iv_view_child_screening).visibility =
            if (visibility) View.VISIBLE
            else View.GONE
    }

    fun setScreeningImageResource(@DrawableRes res: Int) {
        findViewById<AppCompatImageView>(R.id.iv_view_child_screening).setImageResource(res)
    }

    fun setScreeningImageSize(@Px viewWidth: Int, @Px viewHeight: Int) {
        val view = findViewById<AppCompatImageView>(R.id.iv_view_child_screening)
        // Assigning the params back is what triggers the relayout; changing the fields alone would
        // not.
        view.layoutParams = view.layoutParams.apply {
            this.width = viewWidth
            this.height = viewHeight
        }
    }

    /**
     * With the default 0 by 0, the spacer collapses entirely.
     */
    fun setSpaceSize(@Px viewWidth: Int = 0, @Px viewHeight: Int = 0) {
        val space = findViewById<Space>(R.id.space_view_child_screening)
        space.layoutParams = space.layoutParams.apply {
            width = viewWidth
            height = viewHeight
        }
    }

    fun setLabelColor(color: Int) {
        findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label).apply {
            fastSetTextColor(color)
        }
    }

    fun setViewSize(@Px viewWidth: Int, @Px viewHeight: Int) {
        // The params must already exist here, since this view does not create any of its own.
        layoutParams.apply {
            height = viewHeight
            width = viewWidth
            setLayoutParams(this)
        }
    }
}
