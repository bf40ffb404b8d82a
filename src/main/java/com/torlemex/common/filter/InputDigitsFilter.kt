/*
 * Input filter that keeps only characters present in the allow-list string; LoginFilter calls
 * isAllowed once per character and each verdict is logged.
 */
package com.torlemex.common.filter

import android.text.LoginFilter

import com.blankj.utilcode.util.LogUtils

/**
 * @describe：自定义输入字符过滤器，只允许 mAllowedDigits 中的字符
 */

class InputDigitsFilter(private val mAllowedDigits: String) : LoginFilter.UsernameFilterGeneric() {

    override fun isAllowed(c: Char): Boolean {
        // A character counts as allowed when indexOf finds it anywhere in mAllowedDigits.
        return (mAllowedDigits.indexOf(c) != -1).also {
            LogUtils.d("输入字符是否合格：$it")
        }
    }
}
