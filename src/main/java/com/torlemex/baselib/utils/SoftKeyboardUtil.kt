/*
 * Shows and hides the soft keyboard through the system InputMethodManager. A null context or view
 * makes either call do nothing.
 */
package com.torlemex.baselib.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘显示与隐藏
 */
object SoftKeyboardUtil {

    @JvmStatic
    fun hideSoftKeyboard(context: Context?, vararg views: View?) {
        // The keyboard is hidden once for the window token of each non-null view, and null views
        // are skipped.
        views.forEach { view -> view?.let { inputMethodManager(context)?.hideSoftInputFromWindow(it.windowToken, 0) } }
    }

    @JvmStatic
    fun showSoftKeyboard(context: Context?, view: View?) {
        view ?: return
        // The view takes focus first, so the keyboard has a view to type into.
        view.requestFocus()
        inputMethodManager(context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun inputMethodManager(context: Context?) =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
