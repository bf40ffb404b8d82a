package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.torlemex.common.filter.InputDigitsFilter
import com.torlemex.common.utils.PhoneUtil

/**
 * 手机号输入框：按 3-4-4 分段显示（138 1234 5678）
 *
 * Only digits can be typed, at most 11 of them; the spaces are put in (and taken out) as the text
 * changes, pasted text included, and the cursor stays after the same digit. phoneText is the
 * number without spaces. The listener hears the number and whether it is complete (11 digits)
 * after every change.
 */
class PhoneEditText @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatEditText(context, attributeSet), TextWatcher {

    private var phoneTextChangedListener: OnPhoneTextChanged? = null

    /** True while afterTextChanged writes the formatted text back. */
    private var isFormatting = false

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        val list = mutableListOf<InputFilter>()
        list.addAll(filters)
        // 11 digits and the two spaces between the groups.
        list.add(InputFilter.LengthFilter(PHONE_LENGTH + 2))
        list.add(InputDigitsFilter("0123456789 "))
        filters = list.toTypedArray()
        addTextChangedListener(this)
    }

    /**
     * 不带空格的手机号
     */
    @get:JvmName("phoneText")
    val phoneText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    /**
     * 不带空格的手机号
     */
    fun getPhoneText(): String = phoneText

    fun setOnPhoneTextChangedListener(listener: (phone: String, isEnabled: Boolean) -> Unit) {
        this.phoneTextChangedListener = object : OnPhoneTextChanged {
            override fun onPhoneTextChanged(phone: String, isEnabled: Boolean) {
                listener(phone, isEnabled)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun afterTextChanged(s: Editable?) {
        if (isFormatting || s == null) return
        val digits = s.toString().replace(" ", "").take(PHONE_LENGTH)
        val formatted = PhoneUtil.formatToSpace(digits)
        if (formatted != s.toString()) {
            // The cursor goes back after as many digits as stood before it.
            val cursor = selectionEnd.coerceIn(0, s.length)
            val digitsBeforeCursor = s.subSequence(0, cursor).count { it != ' ' }
            isFormatting = true
            s.replace(0, s.length, formatted)
            isFormatting = false
            setSelection(cursorAfterDigits(formatted, digitsBeforeCursor))
        }
        phoneTextChangedListener?.onPhoneTextChanged(digits, digits.length == PHONE_LENGTH)
    }

    /**
     * The index just after the n-th digit of formatted (0 for n = 0).
     */
    private fun cursorAfterDigits(formatted: String, n: Int): Int {
        if (n <= 0) return 0
        var seen = 0
        for ((index, c) in formatted.withIndex()) {
            if (c != ' ') seen++
            if (seen == n) return index + 1
        }
        return formatted.length
    }

    interface OnPhoneTextChanged {
        /**
         * @param phone     不带空格的手机号
         * @param isEnabled 是否已输入完整的11位手机号
         */
        fun onPhoneTextChanged(phone: String, isEnabled: Boolean)
    }

    companion object {
        private const val PHONE_LENGTH = 11
    }
}
