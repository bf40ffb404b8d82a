/*
 * Collapses a TextView's text to a set number of lines and appends a styled trailing label, or
 * shows the text in full. The work runs in a one-shot global layout listener because it needs the
 * view's measured width, which is not known before layout; the listener removes itself after its
 * first call. The width budget is the content width times the line count, minus a rough estimate
 * of the label's width. TextUtils.ellipsize then cuts the text to that budget, and the label is
 * added with color and size spans only if the text was actually shortened.
 */
package com.torlemex.common.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat

/**
 * Describe：展开、收起
 */
object ExtendShrinkTextViewUtil {


    /**
     * 修改TextView文本展开收起功能
     *
     * [context]      上下文
     * [textView]     显示文本的控件
     * [minLines]     显示的最大行数
     * [originText]   原始文本
     * [endText]      文本结尾
     * [endColorId]   结尾文本颜色
     * [endTextSize]  结尾文本大小
     * [isExpand]     是否展开
     */
    @JvmStatic
    fun toggleEllipsize(
        context: Context?,
        textView: TextView,
        minLines: Int,
        originText: String,
        endText: String,
        endColorId: Int,
        endTextSize: Int,
        isExpand: Boolean
    ) {
        // Empty text or a null context returns before any listener is registered, so the view
        // keeps whatever text it already had.
        if (TextUtils.isEmpty(originText)) {
            return
        }
        if (context == null) {
            return
        }
        textView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isExpand) {
                    textView.text = originText
                } else {
                    val paddingLeft = textView.paddingLeft
                    val paddingRight = textView.paddingRight
                    //可用宽度为控件内容宽度*行数，再减去结尾文本所占宽度
                    val paint = textView.paint
                    // The label's width is estimated as one text-size per character plus one spare
                    // character, e.g. a 42px text size and a 2-character label reserve 126px.
                    val moreTextWidth =
                        textView.textSize * (endText.length + 1)
                    // All lines are treated as one long line, e.g. width 1080, padding 30 and 30,
                    // minLines 3 gives 1020*3 - 126 = 2934px; word wrapping is not accounted for.
                    val availableTextWidth =
                        (textView.width - paddingLeft - paddingRight) * minLines - moreTextWidth
                    //打印日志
                    println("moreText=[$moreTextWidth],paddingLeft=[$paddingLeft],paddingRight=[$paddingRight],availableTextWidth=[${availableTextWidth}]")
                    val ellipsize =
                        TextUtils.ellipsize(originText, paint, availableTextWidth, TextUtils.TruncateAt.END)
                    // A shorter result means the text did not fit and was cut with an ellipsis, so
                    // the label goes after the ellipsis; otherwise the plain text is shown.
                    if (ellipsize.length < originText.length) {
                        val newStr = ellipsize.toString() + endText
                        // Both spans cover only the last endText.length characters, which is
                        // exactly the appended label.
                        val builder = SpannableStringBuilder(newStr)
                        //设置收起的颜色
                        builder.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, endColorId)),
                            newStr.length - endText.length, newStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        //设置收起弹大小
                        builder.setSpan(
                            AbsoluteSizeSpan(endTextSize),
                            newStr.length - endText.length, newStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        textView.text = builder
                    } else {
                        textView.text = originText
                    }
                }
                //在ViewTreeObserver视图树中移除监听
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
