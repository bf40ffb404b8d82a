/*
 * A centred call-confirmation dialog shows a phone number and a hint. Callers build it through
 * show, which packs both values into the arguments. The setArguments override copies them into
 * fields at once, with missing or null values becoming empty strings. When the layout is ready, an
 * empty number closes the dialog right away. Otherwise the buttons are wired, and the number, the
 * hint (or a default recording notice) and the dial label are filled in.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PhoneUtils
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**
 *简易拨打电话弹框
 *@param parameter_phone:电话号码
 * @param parameter_hint:提示    不填默认为:为保证服务质量，您的通话可能会被录音
 */
class CallPhoneDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val parameter_hint = "parameter_hint"
        /**
         * A null phone or hint is stored as null, but setArguments turns it into an empty string.
         * A call with no phone therefore opens and then closes the dialog at once.
         */
        fun show(fm: FragmentManager,phone:String?="",hint:String?=""){
            val bundle = Bundle()
            bundle.putString(parameter_phone,phone)
            bundle.putString(parameter_hint,hint)
            val callPhoneDialogFragment = CallPhoneDialogFragment()
            callPhoneDialogFragment.arguments=bundle
            // Every instance is added under the same fixed tag.
            callPhoneDialogFragment.show(fm,"javaClass")
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_270).toInt()
    }

    override fun settingWidth(): Int {
        val screenWidth = resources.displayMetrics.widthPixels
        // The dp_27_dot_5 margin is doubled before truncating to Int, so the fractional pixels of
        // both sides are summed first and then dropped once.
        val hMargin = (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
        return screenWidth - hMargin
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }


    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_call_phone
    }

    private var _phone: String = ""

    private var _hint: String = ""



    /**
     * The fields are filled when the arguments are assigned, so they are ready before afterLayout
     * reads them.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _phone = args?.getString(parameter_phone, "")?:""
        _hint = args?.getString(parameter_hint, "")?:""
    }

    override fun afterLayout(view: View) {
        if (_phone.isEmpty()){//没有电话号码则直接关闭
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent(){
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_cancel)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.setOnClickListener {
            // Tapping this hands _phone to PhoneUtils.dial, and the dialog stays open.
            PhoneUtils.dial(_phone)
        }
    }

    private fun setupDefault(){
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_number)?.text=_phone
        // An empty hint falls back to the default notice that the call may be recorded.
        val hintStr = if (_hint.isNotEmpty()) {
            _hint
        } else {
            "为保证服务质量，您的通话可能会被录音"
        }
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_phone_hint)?.text=hintStr
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_call_phone_dial)?.text="呼叫"
    }


}
