/*
 * Provides a general text-input screen opened through its ARouter path. start passes title,
 * initial value, hint and an optional maximum length as extras, and opens the screen for a result.
 * afterLayout builds the toolbar, wires the submit button and fills the edit text. On submit, the
 * screen hides the keyboard, trims the text, returns it under result_data with RESULT_OK and
 * finishes. Touches that no view consumes also hide the keyboard.
 */
package com.torlemex.user.ui.input

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.utils.InputFilters
import com.torlemex.common.view.AbelEditText
import com.torlemex.user.R
import com.jaeger.library.StatusBarUtil

/**
 * 文本输入框，返回值在result_data的key中
 */
@Route(path = "/user/activity/textInput")
class InputActivity : BaseActivity() {

    /**
     * The extra keys are private, and only result_data is public, so callers read the returned
     * text with that key.
     */
    companion object {
        private const val parameter_title = "parameter_title"
        private const val parameter_value = "parameter_value"
        private const val parameter_hint = "parameter_hint"
        private const val parameter_input_max_count = "parameter_input_max_count"

        const val result_data = "result_data"

        /**
         * The default inputMaxCount of 0 means no length limit is applied. The requestCode makes
         * the navigation start the screen for a result, so the calling activity receives the text
         * in its onActivityResult.
         */
        fun start(activity: BaseActivity, title: String, value: String, hint: String, inputMaxCount: Int = 0, requestCode: Int) {
            // This path has to match the @Route annotation on the class, or the navigation finds
            // no target.
            ARouter.getInstance()
                .build("/user/activity/textInput")
                .withString(parameter_title, title)
                .withString(parameter_value, value)
                .withString(parameter_hint, hint)
                .withInt(parameter_input_max_count, inputMaxCount)
                .navigation(activity, requestCode)
        }
    }

    override fun setStatusBarColor() {
        // A white status bar is paired with light mode so that the status bar icons stay visible
        // against it.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_input

    override fun afterLayout() {
        // A missing extra falls back to an empty title.
        val title = (intent.extras?.getString(parameter_title, "") ?: "")
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_input)
        setToolbarNavigationTitle(
            toolbarView = toolbar,
            title = title,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1),
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineVisibility = true
        )
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_input_submit).setOnClickListener {
            hideSoftKeyboard()
            finishResult()
        }
    }

    private fun setupDefault() {
        val value = intent.extras?.getString(parameter_value, "") ?: ""
        val hint = intent.extras?.getString(parameter_hint, "") ?: ""
        val inputMaxCount = intent.extras?.getInt(parameter_input_max_count, 0) ?: 0

        val editText = findViewById<AbelEditText>(R.id.et_input).apply {
            setText(value)
            setHint(hint)
        }
        // With a limit of 0 or less, neither the emoji filter nor the length filter is added. With
        // a limit of 20, the existing filters, the emoji filter if one is created, and a
        // LengthFilter of 20 are applied.
        if (inputMaxCount > 0) {
            // filter
            val inputFilterList: ArrayList<InputFilter> = ArrayList()
            // The edit text's current filters are copied first, so setting the array below adds to
            // them instead of replacing them.
            inputFilterList.addAll(editText.filters)
            InputFilters.createInputFilters()?.let { inputFilterList.add(it.emojiInputFilter) }
            inputFilterList.add(InputFilter.LengthFilter(inputMaxCount))
            editText.filters = inputFilterList.toTypedArray()
        }
    }

    /**
     * Only the submit button reaches this method, so leaving by back returns no data and the
     * default cancelled result.
     */
    private fun finishResult() {
        // The text is trimmed, so "  abc " returns "abc" and input made only of spaces returns an
        // empty string.
        val result = getInputText()
        val resultIntent = Intent()
        resultIntent.putExtra(result_data, result)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun getInputText(): String {
        return (findViewById<AbelEditText>(R.id.et_input).text.toString()).trim()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_input))
    }

    /**
     * An activity only gets touches that its views did not consume, so tapping blank space hides
     * the keyboard before the normal handling runs.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
