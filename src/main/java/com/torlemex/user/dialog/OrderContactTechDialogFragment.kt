/*
 * Shows a centered, fixed-size dialog with a phone number, offering cancel or call. The number
 * travels only through the fragment arguments: show puts it into a Bundle, and the setArguments
 * override copies it into a field. afterLayout then writes that field into the text view and uses
 * it for dialing.
 */
package com.torlemex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.user.R

/**
 * 联系技师时弹窗，打电话
 */
class OrderContactTechDialogFragment : BaseDialogFragment() {

    override fun settingHeight() = resources.getDimension(R.dimen.dp_310).toInt()
    override fun settingWidth() = resources.getDimension(R.dimen.dp_300).toInt()
    override fun settingGravity() = Gravity.CENTER
    override fun settingAnimation() = R.style.dialog_fade_animation
    override fun afterLayoutRes() = R.layout.dialog_order_contact_tech

    companion object {
        /**
         * Bundle key used by both show and setArguments, so the two always agree.
         */
        private const val parameter_secret_phone = ""

        /**
         * Each call creates a new fragment, tagged with the class name.
         */
        fun show(fm: FragmentManager, secretPhone: String){
            val fragment = OrderContactTechDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(parameter_secret_phone, secretPhone)
            }
            fragment.show(fm, OrderContactTechDialogFragment::class.java.name)
        }
    }

    private var secretPhone = ""
    /**
     * Reads the number whenever arguments are assigned, so it is in place before afterLayout.
     * Missing arguments or a missing key leave an empty string.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        secretPhone = args?.getString(parameter_secret_phone, "") ?: ""
    }

    override fun afterLayout(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_order_contact_tech_phone).run {
            text = secretPhone
        }

        view.findViewById<AppCompatTextView>(R.id.btn_dialog_order_contact_tech_cancel).run {
            setOnClickListener { dismiss() }
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_order_contact_tech_call_phone).run {
            setOnClickListener {
                // Hands the number to PhoneUtils.dial and then closes the dialog whether or not
                // dialing goes ahead.
                PhoneUtils.dial(secretPhone)
                dismiss()
            }
        }
    }

}
