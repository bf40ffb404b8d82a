/*
 * Inflates the subclass layout from attachLayoutRes in onCreate, then calls initViews, so the
 * views exist when initViews runs.
 */
package com.torlemex.baselib.ui

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog

abstract class BaseDialog : AppCompatDialog {
    /**
     * A themeResId of 0 lets AppCompatDialog pick the theme from the context.
     */
    constructor(context: Context, themeResId: Int = 0) : super(
        context,
        themeResId
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initViews()
    }

    /**
     * 使用layoutRes
     */
    protected abstract fun attachLayoutRes(): Int

    /**
     * 初始化
     */
    protected abstract fun initViews()
}
