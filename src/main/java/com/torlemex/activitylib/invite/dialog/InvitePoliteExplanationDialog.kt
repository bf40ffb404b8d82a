/*
 * Shows a centred dialog with a title, scrollable content and a close button. show packs both
 * strings into arguments, and the overridden setArguments copies them into fields as soon as they
 * are assigned, before afterLayout reads them. After the first layout pass, the scroll area is
 * capped at half the screen height.
 */
package com.torlemex.activitylib.invite.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.torlemex.activitylib.R
import com.torlemex.baselib.ui.BaseDialogFragment

class InvitePoliteExplanationDialog : BaseDialogFragment() {
    private var _title = ""
    private var _content = ""

    companion object {
        private const val parameter_title = "parameter_title"
        private const val parameter_content = "parameter_content"

        /**
         * A null title or content is stored as null. getString with a default then turns it back
         * into "" on read.
         */
        fun show(fm: FragmentManager, title: String?, content: String?) {
            InvitePoliteExplanationDialog().apply {
                arguments = Bundle().apply {
                    putString(parameter_title, title)
                    putString(parameter_content, content)
                }
            }.show(fm, "javaClass")
        }
    }

    /**
     * The width is the screen width minus dp_28 on each side. For example, with a 1080 px screen
     * and dp_28 at 84 px, the width is 1080 - 168 = 912 px.
     */
    override fun settingWidth(): Int = (resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_28) * 2).toInt()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun afterLayout(view: View) {
        getView()?.findViewById<AppCompatTextView>(R.id.tv_dialog_invite_polite_explanation_title)?.text = _title
        getView()?.findViewById<AppCompatTextView>(R.id.tv_dialog_invite_polite_explanation_content)?.text = _content
        getView()?.findViewById<AppCompatImageView>(R.id.btn_dialog_invite_polite_explanation_close)?.setOnClickListener {
            dismiss()
        }

        // Limit the scroll area to half of the screen height
        getView()?.findViewById<NestedScrollView>(R.id.nsv_dialog_invite_polite_explanation)?.post {
            val height = getView()?.findViewById<NestedScrollView>(R.id.nsv_dialog_invite_polite_explanation)?.height ?: 0
            // Despite its name, this value is half the screen height. With heightPixels 2000 the
            // cap is 1000: content measuring 1300 is set to 1000, while 800 keeps its wrapped
            // height.
            val screenHeight = resources.displayMetrics.heightPixels / 2
            if (height > screenHeight) {
                val layoutParams = getView()?.findViewById<NestedScrollView>(R.id.nsv_dialog_invite_polite_explanation)?.layoutParams
                layoutParams?.height = screenHeight
                getView()?.findViewById<NestedScrollView>(R.id.nsv_dialog_invite_polite_explanation)?.layoutParams = layoutParams
            }
        }
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_invite_polite_explanation

    /**
     * This runs when show assigns arguments, which fills the fields before the view exists.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _title = args?.getString(parameter_title, "") ?: ""
        _content = args?.getString(parameter_content, "") ?: ""
    }
}
