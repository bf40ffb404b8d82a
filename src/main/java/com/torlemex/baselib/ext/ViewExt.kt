/*
 * Resolves a color resource to a color int against the view's context and applies it to an
 * AppCompatTextView.
 */
package com.torlemex.baselib.ext

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 设置字体颜色
 */
fun AppCompatTextView.fastSetTextColor(@ColorRes resColor: Int) {
    this.setTextColor(ContextCompat.getColor(context, resColor))
}

/**
 * 设置字体颜色，textView 由调用方传入
 */
@JvmName("fastSetTextColorOf")
fun fastSetTextColor(textView: AppCompatTextView, @ColorRes resColor: Int) {
    // Java callers see this function as fastSetTextColorOf.
    textView.fastSetTextColor(resColor)
}
