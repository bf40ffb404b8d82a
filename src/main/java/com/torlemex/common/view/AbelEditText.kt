/*
 * An EditText that acts as its own TextWatcher and forwards each text-change event to lambdas the
 * caller supplies. Construction reads optional XML flags, attaches the watcher and appends the
 * matching emoji, char and Chinese input filters to any existing ones, then sets isCreate so
 * forwarding starts only once setup is done. setOnTextWatcherListener swaps in new lambdas, and
 * any argument left out resets that callback to a no-op.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlemex.common.R
import com.torlemex.common.utils.InputFilters

open class AbelEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet), TextWatcher {
    /**
     * The emoji filter is on by default and the other two are off, and XML attributes can override
     * any of them.
     */
    private var isEmoji: Boolean = true
    private var isChar: Boolean = false
    private var isChinese: Boolean = false
    private var mBeforeChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit =
        { _, _, _, _ -> }
    private var mTextChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit =
        { _, _, _, _ -> }
    private var mAfterChanged: (s: Editable?) -> Unit = {}
    /**
     * Overrides can run from the superclass constructor before these fields are set, when the
     * lambdas are still null, so this stays false until init finishes and callbacks are skipped
     * until then.
     */
    private var isCreate: Boolean = false

    init {
        initAttr(attributeSet)
        setupDefault()
        updatesFilters()
        isCreate = true
    }

    fun setOnTextWatcherListener(
        beforeChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { _, _, _, _ -> },
        textChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit = { _, _, _, _ -> },
        afterChanged: (s: Editable?) -> Unit = {},
    ) {
        mBeforeChanged = beforeChanged
        mTextChanged = textChanged
        mAfterChanged = afterChanged
    }

    private fun initAttr(attributeSet: AttributeSet?) {
        if (attributeSet == null) {
            return
        }

        // An attribute missing from XML keeps the field's current default, and the typed array is
        // recycled straight after reading.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.AbelEditText)
        array.apply {
            isEmoji =
                getBoolean(R.styleable.AbelEditText_Abel_edit_input_filter_emoji, isEmoji)
            isChar =
                getBoolean(R.styleable.AbelEditText_Abel_edit_input_filter_char, isChar)
            isChinese =
                getBoolean(R.styleable.AbelEditText_Abel_edit_input_filter_chinese, isChinese)
        }.recycle()
    }

    private fun setupDefault() {
        addTextChangedListener(this)
    }

    private fun updatesFilters() {
        // The existing filters, such as a maxLength from XML, are copied first so they are kept,
        // and the new ones are added after them.
        val originFilters = arrayListOf<InputFilter>()
        originFilters.addAll(filters)

        val createInputFilters = InputFilters.createInputFilters()
        // If no factory is returned, no filters are added, but the unchanged list is still
        // assigned back.
        if (createInputFilters != null) {
            if (isEmoji) {
                originFilters.add(createInputFilters.getEmojiInputFilter())
            }

            if (isChar) {
                originFilters.add(createInputFilters.getCharInputFilter())
            }

            if (isChinese) {
                originFilters.add(createInputFilters.getChineseInputFilter())
            }
        }

        filters = originFilters.toTypedArray()
    }

    override fun afterTextChanged(s: Editable?) {
        if (isCreate) {
            mAfterChanged.invoke(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (isCreate) {
            mBeforeChanged.invoke(s, start, count, after)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Calling super keeps TextView's own handling before the lambda is forwarded.
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (isCreate) {
            mTextChanged.invoke(text, start, lengthBefore, lengthAfter)
        }
    }
}
