/*
 * Shows a share dialog with a cancel button and three share targets. Each target button closes the
 * dialog, then calls the matching method on the optional listener; cancel only closes it.
 */
package com.torlemex.common.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

class ShareDialogFragment : BaseDialogFragment() {

    /**
     * The caller sets this; while it is null, the target buttons only close the dialog.
     */
    var listener: OnDialogShareListener? = null

    /**
     * Only the height is set here; the width and gravity come from BaseDialogFragment.
     */
    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_200).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_share
    }

    override fun afterLayout(view: View) {
        initEvent()
    }

    /**
     * The !! lookups throw if the view or any id is missing, so the layout must contain all four
     * buttons.
     */
    private fun initEvent() {
        // 取消按钮
        val cancel = view?.findViewById<AppCompatTextView>(R.id.btn_dialog_share_cancel)!!
        cancel.setOnClickListener {
            dismiss()
        }
        // 微信
        val wechat = view?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat)!!
        wechat.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the listener acts with the
            // dialog already closing.
            dismiss()
            listener?.onWeChat()
        }
        // 朋友圈
        val pyq = view?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat_pyq)!!
        pyq.setOnClickListener {
            dismiss()
            listener?.onWeChatPyq()
        }
        // QQ
        val qq = view?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_qq)!!
        qq.setOnClickListener {
            dismiss()
            listener?.onQQ()
        }
    }

    interface OnDialogShareListener {
        fun onWeChat()
        fun onWeChatPyq()
        fun onQQ()
    }

}
