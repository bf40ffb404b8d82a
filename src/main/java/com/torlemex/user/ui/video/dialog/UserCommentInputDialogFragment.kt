/*
 * Shows a bottom input dialog for typing a comment and hands the trimmed text back to a
 * caller-supplied lambda. The companion show builds the arguments Bundle, wraps the lambda in an
 * OnViewClickListener and shows the fragment. setArguments copies hint and content into fields the
 * moment they are assigned. afterLayout then fills the edit text from those fields and listens for
 * the keyboard's done or send action, which is the only way text leaves this dialog.
 */
package com.torlemex.user.ui.video.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.AbelEditText
import com.torlemex.user.R

class UserCommentInputDialogFragment : BaseDialogFragment() {

    /**
     * Set only by show; if null, the editor action still validates and dismisses but delivers
     * nothing.
     */
    private var onViewClickListener: OnViewClickListener? = null

    companion object {
        /**
         * Uses the class name as the fragment tag, so every instance shown this way shares one
         * tag.
         */
        fun show(
            fm: FragmentManager,
            hint: String = "",
            content: String = "",
            callback: (String) -> Unit
        ) {
            val bundle = Bundle()
            bundle.putString(parameter_hint, hint)
            bundle.putString(parameter_content, content)
            val fragment = UserCommentInputDialogFragment()
            fragment.arguments = bundle
            fragment.onViewClickListener = object : OnViewClickListener {
                override fun onClickRelease(content: String) {
                    callback(content)
                }
            }
            fragment.show(fm, fragment.javaClass.name)
        }

        /** Parameter：String，输入框提示 */
        private const val parameter_hint = "parameter_hint"
        /** Parameter：String，输入内容 */
        private const val parameter_content = "parameter_content"
    }

    /** 输入框提示 */
    private var _hint: String = ""

    /** 输入内容 */
    private var _content: String = ""

    /**
     * Overridden so that assigning arguments in show already fills _hint and _content; a null
     * Bundle or missing key leaves both as empty strings.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _hint = args?.getString(parameter_hint, "") ?: ""
        _content = args?.getString(parameter_content, "") ?: ""
    }

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_80).toInt()

    @LayoutRes
    override fun afterLayoutRes(): Int = R.layout.dialog_user_comment_input

    /**
     * All three calls look up the same edit text by id, so the layout must contain
     * et_dialog_user_comment_input or requireView lookups fail here.
     */
    override fun afterLayout(view: View) {
        requireView().findViewById<AbelEditText>(R.id.et_dialog_user_comment_input).setText(_content)
        requireView().findViewById<AbelEditText>(R.id.et_dialog_user_comment_input).hint = _hint
        requireView().findViewById<AbelEditText>(R.id.et_dialog_user_comment_input).setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any other action returns false, so the edit text keeps its default handling for
                // it.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    // The keyboard is hidden before validation, so it also closes when the
                    // empty-content toast is shown.
                    hideSoftKeyboard()

                    // getContent trims, so input of only spaces, e.g. "   ", becomes "" and is
                    // rejected while the dialog stays open.
                    if ("" == getContent()) {
                        showToast("评论内容不能为空")
                        return true
                    }

                    // The listener gets the trimmed text and runs before dismiss.
                    onViewClickListener?.onClickRelease(getContent())
                    dismiss()
                    return true
                }
                return false
            }
        })
    }

    /** 获取评论内容 */
    private fun getContent(): String {
        val text = requireView().findViewById<AbelEditText>(R.id.et_dialog_user_comment_input).text.toString()
        return text.trim()
    }

    /** 隐藏软键盘 */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, requireView().findViewById<AbelEditText>(R.id.et_dialog_user_comment_input))
    }

    /** 控件点击监听 */
    interface OnViewClickListener {
        /**
         * 点击了发送按钮
         */
        fun onClickRelease(content: String)
    }

}
