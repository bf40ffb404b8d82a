/*
 * Wraps a RightButtonEditText inflated from a layout and passes its text edits and focus changes
 * on to an optional OnEditListener. During setup it saves the focus listener already on the edit
 * field, which the field installs for itself, before putting its own in place. Every focus change
 * calls that saved listener first, so the right icon keeps updating, and only then tells the outer
 * listener. Text is read back trimmed.
 */
package com.torlemex.common.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.R

class SearchEditView (context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet,),
    TextWatcher,
    View.OnFocusChangeListener
{

    private var mOnEditListener: OnEditListener? = null

    private var mInnerFocusListener: View.OnFocusChangeListener? = null

    val editView: RightButtonEditText


    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_edit,this,true)
        // The layout must contain a RightButtonEditText with this id, or this lookup fails during
        // construction.
        editView = findViewById<RightButtonEditText>(R.id.et_view_search_edit)
        editView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editView.addTextChangedListener(this)
        // This must be read before the next line replaces the listener, or the field's own icon
        // handling would be lost.
        mInnerFocusListener = editView.onFocusChangeListener
        editView.onFocusChangeListener = this
    }

    fun setOnEditListener(listener: OnEditListener) {
        mOnEditListener = listener
    }

    fun setHint(hint: String) {
        editView.hint = hint
    }

    fun setText(text: String) {
        editView.setText(text)
    }

    // Returns an empty string when the field has no text; surrounding spaces are removed.
    fun getText(): String {
        return editView.getText()?.toString()?.trim() ?: ""
    }



    fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, editView)
    }

    fun showSoftKeyboard() {
        SoftKeyboardUtil.showSoftKeyboard(context, editView)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Only the after-change event is passed on; the other two callbacks do nothing.
    override fun afterTextChanged(s: Editable?) {
        mOnEditListener?.onAfterTextChanged(s)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The saved inner listener runs first, so the icon state is already updated when the outer
        // listener runs.
        mInnerFocusListener?.onFocusChange(v, hasFocus)
        mOnEditListener?.onFocusChange(hasFocus)
    }

    interface OnEditListener {
        fun onAfterTextChanged(s: Editable?)
        fun onFocusChange(hasFocus: Boolean)
    }
}
