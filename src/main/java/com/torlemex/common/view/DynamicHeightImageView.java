/*
 * A view that sizes its height from its measured width whenever a positive height ratio is set,
 * and otherwise measures like a normal image view.
 */
package com.torlemex.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @description: 动态高度(按拉伸比)的ImageView
 */

public class DynamicHeightImageView extends AppCompatImageView {
    private double mHeightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    /**
     * The layout is requested only when the ratio actually changes, so repeated equal values cost
     * nothing.
     */
    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less falls back to the normal measurement. The height spec is then
        // ignored, so a width of 300 and a ratio of 0.75 give a height of 225.
        if (mHeightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
