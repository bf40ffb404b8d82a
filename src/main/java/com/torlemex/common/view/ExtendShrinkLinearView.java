/*
 * A vertical layout that shows text collapsed to a maximum line count and expands or collapses it
 * when the whole layout is clicked. The text view is built in code. An optional bottom view can be
 * added from a layout resource. The collapse label, its color resource and its size are kept in
 * fields and passed to ExtendShrinkTextViewUtil each time the text is set or the state is toggled.
 * Call setTextString after the setters so that the new values take effect.
 */
package com.torlemex.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.torlemex.common.R;
import com.torlemex.common.utils.ExtendShrinkTextViewUtil;

/**
 * @description: 实现业务需求：延伸收起
 * 实现：maxLine 、展开收缩后的文本、展开收缩的文本色值和字体大小
 * extendBottomView设置开关，展开状态下文本内容超出maxLine时显示extendBottomView
 *
 */

public class ExtendShrinkLinearView extends LinearLayoutCompat {

    // 布局里的控件
    private View extendBottomView;

    private AppCompatTextView textView;

    private String textString = ""; //文本内容

    private boolean isExtend = false; //是否延伸

    private int maxLine = 3; //显示最大行数

    private String shrinkStr = "展开全部";

    private int shrinkStrColor = R.color.color_F14849;

    private int shrinkTextSize;

    public ExtendShrinkLinearView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExtendShrinkLinearView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //垂直排列，添加textView
        setOrientation(LinearLayoutCompat.VERTICAL);
        LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView = new AppCompatTextView(getContext());
        addView(textView, textViewParams);
        textView.setMaxLines(maxLine);
        // The label size defaults to the text view's current size in pixels, read once at
        // construction.
        shrinkTextSize = (int) textView.getTextSize();

        // A click anywhere on the layout toggles the state. The line limit is switched first, then
        // the flag is flipped, so the util receives the new state.
        setOnClickListener(view -> {

            if (isExtend) {
                textView.setMaxLines(maxLine);
            } else {
                textView.setMaxLines(Integer.MAX_VALUE);
            }

            isExtend = !isExtend;

            // The stored text is passed instead of the text view's current text, so each toggle
            // starts again from the content given to setTextString.
            ExtendShrinkTextViewUtil.toggleEllipsize(getContext(), textView, maxLine, textString, shrinkStr, shrinkStrColor, shrinkTextSize, isExtend);

            //布局完成后获取行数
            textView.post(() -> {
                // Inside post, this runs after the new text has been laid out, so the line count
                // reflects the expanded text. The bottom view shows only when the view is expanded
                // and the text needs more than maxLine lines.
                int lineCount = textView.getLineCount();

                if (extendBottomView != null) {
                    //延伸状态显示
                    extendBottomView.setVisibility(lineCount > maxLine && isExtend ? View.VISIBLE : View.GONE);
                }
            });

        });
    }

    /**
     * 添加底部view
     *
     * @param layoutResId 布局id
     */
    @SuppressLint("InflateParams")
    public void setExtendViewResId(@LayoutRes int layoutResId) {
        // Each call inflates and appends another view. The field keeps only the latest one, so
        // earlier views stay in the layout but are no longer shown or hidden by clicks.
        extendBottomView = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
        LayoutParams extendViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(extendBottomView, extendViewParams);
        extendBottomView.setVisibility(View.GONE);
    }

    /**
     * This sets only the line limit. The displayed text is not rebuilt until the next
     * setTextString or click.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        textView.setMaxLines(maxLine);
    }

    public void setTextSize(int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    public void setTextColor(int colorRes) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * New text always starts collapsed, and the bottom view is hidden until a click expands the
     * text again.
     */
    public void setTextString(@NonNull String textString) {
        this.textString = textString;
        isExtend = false; //设置文字内容时重置为收缩状态

        textView.setMaxLines(maxLine);
        if (extendBottomView != null) {
            extendBottomView.setVisibility(View.GONE);
        }

        ExtendShrinkTextViewUtil.toggleEllipsize(getContext(), textView, maxLine, textString, shrinkStr, shrinkStrColor, shrinkTextSize, isExtend);

    }

    public void setShrinkStr(String shrinkStr) {
        this.shrinkStr = shrinkStr;
    }

    public void setShrinkStrColor(int shrinkStrColor) {
        this.shrinkStrColor = shrinkStrColor;
    }

    /**
     * The value is in pixels, matching the default read from getTextSize.
     */
    public void setShrinkTextSize(int shrinkTextSize) {
        this.shrinkTextSize = shrinkTextSize;
    }
}
