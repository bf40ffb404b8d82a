/*
 * Wraps a RightButtonEditText from R.layout.view_search_edit as a search box and forwards its text
 * and focus changes to one OnEditListener. The view listens to its own field. afterTextChanged
 * passes on each edit. onFocusChange first runs the field's earlier focus listener and then
 * notifies the outside listener.
 */
package com.torlemex.user.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.user.R

class SearchEditView(context: Context,attributeSet: AttributeSet?) : ConstraintLayout(context,attributeSet),TextWatcher, View.OnFocusChangeListener {

    private var mOnEditListener: OnEditListener?=null
    private var mInnerFocusListener: View.OnFocusChangeListener?=null
    val editView: RightButtonEditText
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_edit,this,true)
        editView = findViewById(R.id.et_view_search_edit)
        // This assignment replaces the whole input type with only the no-suggestions flag.
        editView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editView.addTextChangedListener(this)
        // Wraps the field's own focus listener, which shows its clear icon; outside code receives
        // focus changes through OnEditListener.
        mInnerFocusListener = editView.onFocusChangeListener
        // The earlier listener must be read before this assignment, or it would be lost.
        editView.onFocusChangeListener = this
    }

    fun setOnEditListener(listener: OnEditListener){
        // Only one listener is kept, so a later call replaces the earlier one.
        mOnEditListener= listener
    }

    fun setHint(hint: String){
        editView.hint = hint
    }

    fun setText(text: String){
        editView.setText(text)
    }

    fun getText(): String{
        // Leading and trailing spaces are trimmed, and null text gives an empty string.
        return editView.text?.toString()?.trim() ?:""
    }

    fun hideSoftKeyboard(){
        SoftKeyboardUtil.hideSoftKeyboard(context,editView)
    }
    fun showSoftKeyboard(){
        SoftKeyboardUtil.showSoftKeyboard(context,editView)
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        mOnEditListener?.onAfterTextChanged(s)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The inner listener runs first, so the field reacts before outside code hears of the
        // change.
        mInnerFocusListener?.onFocusChange(v, hasFocus)
        mOnEditListener?.onFocusChange(hasFocus)
    }

    interface OnEditListener{
        fun onAfterTextChanged(s: Editable?)
        fun onFocusChange(hasFocus: Boolean)
    }
}
