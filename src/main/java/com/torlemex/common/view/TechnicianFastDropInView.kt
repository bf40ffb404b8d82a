/*
 * Shows a fixed-size badge made of two text views, filled from a layout and given default texts at
 * construction. setLeftText and setRightText overwrite those texts. Measurement ignores the size
 * that the parent offers.
 */
package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.common.R

class TechnicianFastDropInView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    private lateinit var leftText: AppCompatTextView
    private lateinit var rightText: AppCompatTextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_technician_fast_drop_in, this, true)
        leftText = findViewById(R.id.tv_view_technician_fast_drop_left)
        rightText = findViewById(R.id.tv_view_technician_fast_drop_right)

        // These defaults stay until a caller replaces them.
        setLeftText("最近可约")
        setRightText("1小时")
    }

    /**
     * Both specs are EXACTLY, taken from the dp_102 and dp_21 dimension resources, so layout_width
     * and layout_height have no effect.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_102).toInt(),
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                resources.getDimension(R.dimen.dp_21).toInt(),
                View.MeasureSpec.EXACTLY
            )
        )
    }

    fun setLeftText(str: String) {
        leftText.text = str
    }

    fun setRightText(str: String) {
        rightText.text = str
    }
}
