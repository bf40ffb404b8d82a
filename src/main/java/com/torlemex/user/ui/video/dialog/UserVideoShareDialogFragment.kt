/*
 * Shows a share sheet with a fixed height of dp_230 and routes each button tap to an
 * OnClickShareListener supplied through the companion show. Every layout pass logs a "Share"
 * analytics event through UMUtils. The WeChat, WeChat moments and QQ buttons each log their own
 * event name, call the matching listener method and then dismiss. The cancel button only
 * dismisses, with no callback or event.
 */
package com.torlemex.user.ui.video.dialog

import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R

class UserVideoShareDialogFragment: BaseDialogFragment() {

    /**
     * Held only in this field and not in arguments; null means taps still dismiss but notify no
     * one.
     */
    private var mClickShareListener: OnClickShareListener? = null

    companion object {
        fun show(fm: FragmentManager, listener: OnClickShareListener) {
            val fragment = UserVideoShareDialogFragment()
            fragment.mClickShareListener = listener
            fragment.show(fm, fragment.javaClass.name)
        }
    }

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_230).toInt()

    @LayoutRes
    override fun afterLayoutRes(): Int = R.layout.dialog_user_video_share

    override fun afterLayout(view: View) {
        // Logged when the layout is built, before any button is tapped.
        UMUtils.postUmCustomEvent(context, "Share")

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_user_video_share_we_chat).setOnClickListener {
            UMUtils.postUmCustomEvent(context, "ShareWechat")

            mClickShareListener?.onClickWeChat()
            dismiss()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_user_video_share_we_chat_pyq).setOnClickListener {
            UMUtils.postUmCustomEvent(context, "ShareWechatMoments")

            mClickShareListener?.onClickWeChatPyq()
            dismiss()
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_user_video_share_qq).setOnClickListener {
            UMUtils.postUmCustomEvent(context, "QQFriends")

            mClickShareListener?.onClickQQ()
            dismiss()
        }

        // INVISIBLE hides the QQ zone button but keeps its space in the layout.
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_user_video_share_qq_zone).apply {
            visibility = View.INVISIBLE
        }
        // Unlike the other share buttons, this handler logs no analytics event.
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_user_video_share_qq_zone).setOnClickListener {
            mClickShareListener?.onClickQQZone()
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_user_video_share_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface OnClickShareListener {
        fun onClickWeChat()
        fun onClickWeChatPyq()
        fun onClickQQ()
        fun onClickQQZone()
    }

}
